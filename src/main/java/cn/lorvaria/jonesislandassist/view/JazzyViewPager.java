/*
 * Pager that applies a chosen transition to the two pages around a swipe. On every scroll step all
 * children are reset to plain transforms, then the page at the current position and the one after
 * it are found by their left edge and transformed by the selected effect, optionally cross-faded.
 * The effect and options come from XML attributes, and an outline around each child can be drawn
 * after the children.
 */
package cn.lorvaria.jonesislandassist.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import cn.lorvaria.jonesislandassist.R;

/**
 * 带翻页动画的 ViewPager
 */
public class JazzyViewPager extends ViewPager {

	/** 翻页效果，顺序与属性 style 的取值一致 */
	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	/**
	 * Smallest scale used by the zoom-in and stack effects, and the extra scale zoom-out adds.
	 */
	private static final float ZOOM_MAX = 0.5f;
	/**
	 * Largest tilt in degrees for the rotate effects.
	 */
	private static final float ROT_MAX = 15.0f;

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mFadeEnabled = false;
	private boolean mOutlineEnabled = false;
	private int mOutlineColor = 0xFFFFFFFF;
	private Paint mOutlinePaint;

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
		// The integer attribute indexes the enum by declaration order, so 0 is Standard and 11 is
		// Accordion.
		mEffect = TransitionEffect.values()[ta.getInt(R.styleable.JazzyViewPager_style, 0)];
		mFadeEnabled = ta.getBoolean(R.styleable.JazzyViewPager_fadeEnabled, false);
		mOutlineEnabled = ta.getBoolean(R.styleable.JazzyViewPager_outlineEnabled, false);
		mOutlineColor = ta.getColor(R.styleable.JazzyViewPager_outlineColor, mOutlineColor);
		ta.recycle();

		mOutlinePaint = new Paint();
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(2);
		mOutlinePaint.setColor(mOutlineColor);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	/**
	 * 第 position 页的视图：ViewPager 把第 n 页摆在 n * (宽 + 页边距) 处
	 */
	private View findPage(int position) {
		// Example: width 1080 and margin 20 put page 3 at left 3300. Only an exact match counts,
		// so a page that is not laid out gives null.
		int left = position * (getWidth() + getPageMargin());
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLeft() == left) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Resetting every child first clears transforms left from the previous step, such as on a
		// page that was part of the last pair.
		for (int i = 0; i < getChildCount(); i++) {
			reset(getChildAt(i));
		}
		View left = findPage(position);
		View right = findPage(position + 1);
		// At offset 0 no swipe is in progress, so pages stay in their reset state.
		if (positionOffset > 0 && left != null && right != null) {
			animate(left, right, positionOffset, positionOffsetPixels);
			if (mFadeEnabled) {
				// Example: at offset 0.25 the left page is 0.75 opaque and the right 0.25.
				left.setAlpha(1 - positionOffset);
				right.setAlpha(positionOffset);
			}
		}
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	private void reset(View view) {
		view.setVisibility(View.VISIBLE);
		view.setAlpha(1);
		view.setRotation(0);
		view.setRotationX(0);
		view.setRotationY(0);
		view.setScaleX(1);
		view.setScaleY(1);
		view.setTranslationX(0);
	}

	private void animate(View left, View right, float offset, int offsetPixels) {
		int w = getWidth();
		int h = getHeight();
		// Pivots default to the page centre; some effects move them to an edge.
		left.setPivotX(w * 0.5f);
		left.setPivotY(h * 0.5f);
		right.setPivotX(w * 0.5f);
		right.setPivotY(h * 0.5f);
		switch (mEffect) {
			case Tablet:
				left.setRotationY(30.0f * offset);
				right.setRotationY(-30.0f * (1 - offset));
				break;
			case CubeIn:
			case CubeOut:
				// The left page pivots on its right edge and the right page on its left, so both
				// turn about their shared edge like cube faces; the two effects differ only in
				// sign.
				float cube = mEffect == TransitionEffect.CubeIn ? 90.0f : -90.0f;
				left.setPivotX(w);
				left.setRotationY(cube * offset);
				right.setPivotX(0);
				right.setRotationY(-cube * (1 - offset));
				break;
			case FlipVertical:
			case FlipHorizontal:
				float rot = 180.0f * offset;
				// Each page hides once turned past edge-on, so the left page shows below 90
				// degrees and the right one above.
				left.setVisibility(rot > 90.0f ? View.INVISIBLE : View.VISIBLE);
				right.setVisibility(rot < 90.0f ? View.INVISIBLE : View.VISIBLE);
				// These translations cancel the pager's scroll, keeping both pages in place on
				// screen while they rotate.
				left.setTranslationX(offsetPixels);
				right.setTranslationX(-w - getPageMargin() + offsetPixels);
				if (mEffect == TransitionEffect.FlipVertical) {
					left.setRotationX(rot);
					right.setRotationX(rot - 180.0f);
				} else {
					left.setRotationY(rot);
					right.setRotationY(rot - 180.0f);
				}
				break;
			case Stack:
				// Example: offset 0.5 gives scale 0.75; the right page grows from half size to
				// full while pinned over the left page.
				right.setScaleX((1 - ZOOM_MAX) * offset + ZOOM_MAX);
				right.setScaleY((1 - ZOOM_MAX) * offset + ZOOM_MAX);
				right.setTranslationX(-w - getPageMargin() + offsetPixels);
				break;
			case ZoomIn:
			case ZoomOut:
				boolean in = mEffect == TransitionEffect.ZoomIn;
				// Example at offset 0.5: ZoomIn scales both pages to 0.75, ZoomOut to 1.25.
				float leftScale = in ? ZOOM_MAX + (1 - ZOOM_MAX) * (1 - offset) : 1 + ZOOM_MAX * offset;
				float rightScale = in ? ZOOM_MAX + (1 - ZOOM_MAX) * offset : 1 + ZOOM_MAX * (1 - offset);
				left.setScaleX(leftScale);
				left.setScaleY(leftScale);
				right.setScaleX(rightScale);
				right.setScaleY(rightScale);
				break;
			case RotateUp:
			case RotateDown:
				float dir = mEffect == TransitionEffect.RotateUp ? 1 : -1;
				float pivotY = mEffect == TransitionEffect.RotateUp ? 0 : h;
				left.setPivotY(pivotY);
				right.setPivotY(pivotY);
				left.setRotation(dir * ROT_MAX * offset);
				// The right page starts at minus ROT_MAX and reaches 0 at offset 1 while the left
				// page tilts to ROT_MAX, pivoting on the top edge for RotateUp and the bottom for
				// RotateDown.
				right.setRotation(dir * (ROT_MAX * offset - ROT_MAX));
				break;
			case Accordion:
				left.setPivotX(w);
				// The left page squeezes toward its right edge while the right page widens from
				// its left edge; together they span one page width.
				left.setScaleX(1 - offset);
				right.setPivotX(0);
				right.setScaleX(offset);
				break;
			// Standard has no case here, so it keeps plain sliding plus the optional fade.
			default:
				break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after super so the outlines sit above the pages; they follow each child's layout
		// bounds, not its transformed shape.
		if (mOutlineEnabled) {
			// 每页画一圈边框
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), mOutlinePaint);
			}
		}
	}
}
