/*
 * Draws a bitmap drawable as a circle whose diameter is the view's shorter side, centred in the
 * view; any other drawable, or a view not yet sized, falls back to normal ImageView drawing.
 */
package cn.lorvaria.jonesislandassist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class RoundImageView extends ImageView {

	/**
	 * Reused on every draw; anti-aliasing smooths the circle's edge, and its shader is replaced on
	 * each pass.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// A zero width or height would give a zero diameter, which createScaledBitmap rejects.
		if (!(drawable instanceof BitmapDrawable) || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		// 把图片缩放到直径大小，画成圆
		int diameter = Math.min(getWidth(), getHeight());
		Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), diameter, diameter, true);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.save();
		// Example: a 200×100 view gives diameter 100, shifted 50 px right and 0 down.
		canvas.translate((getWidth() - diameter) / 2f, (getHeight() - diameter) / 2f);
		canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
		canvas.restore();
	}
}
