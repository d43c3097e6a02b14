/*
 * Shows a small label over a corner or the centre of another view. The constructor swaps the
 * target out of its parent for a new FrameLayout in the same slot, then stacks the target and the
 * badge inside it. show builds a rounded background once and positions the badge by gravity and
 * margins; hide makes it gone. The badge starts gone, and its own flag backs isShown.
 */
package cn.lorvaria.jonesislandassist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在目标控件角上的数字角标
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private static final int DEFAULT_MARGIN_DIP = 5;
	private static final int DEFAULT_CORNER_RADIUS_DIP = 8;

	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeMargin;
	/**
	 * Only read when show builds a new background drawable.
	 */
	private int badgeColor = Color.parseColor("#CCFF0000");
	private boolean isShown = false;

	public BadgeView(Context context, View target) {
		super(context);
		badgeMargin = dipToPixels(DEFAULT_MARGIN_DIP);
		int paddingPixels = dipToPixels(5);
		setTypeface(Typeface.DEFAULT_BOLD);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(Color.WHITE);
		setVisibility(View.GONE);
		applyTo(target);
	}

	/**
	 * 用一个 FrameLayout 替换目标控件，目标与角标都放进去
	 */
	private void applyTo(View target) {
		// The target must already sit inside a ViewGroup; its layout params and child index are
		// reused so the container takes exactly its place.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewGroup group = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		int index = group.indexOfChild(target);
		// A view can have only one parent, so the target is detached before it is added to the
		// container.
		group.removeView(target);
		group.addView(container, index, lp);
		container.addView(target);
		container.addView(this);
		group.invalidate();
	}

	public void show() {
		// The background is built lazily and kept; setBadgeBackgroundColor clears it so the next
		// show rebuilds it with the new colour.
		if (getBackground() == null) {
			int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
			// Eight values give the x and y radius of each of the four corners, all equal here.
			float[] outerR = new float[] { r, r, r, r, r, r, r, r };
			ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
			drawable.getPaint().setColor(badgeColor);
			setBackground(drawable);
		}
		applyLayoutParams();
		setVisibility(View.VISIBLE);
		isShown = true;
	}

	public void hide() {
		setVisibility(View.GONE);
		isShown = false;
	}

	/**
	 * Returns the badge's own flag rather than the framework check, which also looks at the
	 * visibility of ancestors.
	 */
	@Override
	public boolean isShown() {
		return isShown;
	}

	/**
	 * Takes effect on the next show, since layout params are only applied there.
	 */
	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
	}

	public void setBadgeBackgroundColor(int badgeColor) {
		this.badgeColor = badgeColor;
		setBackground(null);
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
			case POSITION_TOP_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				lp.setMargins(badgeMargin, badgeMargin, 0, 0);
				break;
			case POSITION_TOP_RIGHT:
				lp.gravity = Gravity.RIGHT | Gravity.TOP;
				lp.setMargins(0, badgeMargin, badgeMargin, 0);
				break;
			case POSITION_BOTTOM_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
				lp.setMargins(badgeMargin, 0, 0, badgeMargin);
				break;
			case POSITION_BOTTOM_RIGHT:
				lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				lp.setMargins(0, 0, badgeMargin, badgeMargin);
				break;
			// Any value other than the four corner constants, POSITION_CENTER included, centres
			// the badge with no margin.
			default:
				lp.gravity = Gravity.CENTER;
				break;
		}
		setLayoutParams(lp);
	}

	/**
	 * Example: at density 2.0, 5 dip becomes 10 pixels; fractions are truncated by the cast.
	 */
	private int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
}
