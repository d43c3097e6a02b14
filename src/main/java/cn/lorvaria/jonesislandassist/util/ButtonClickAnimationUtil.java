/*
 * Plays a tap effect that grows a view to double size while fading it out. When the effect ends,
 * the view is put back to normal and handed to a callback.
 */
package cn.lorvaria.jonesislandassist.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ButtonClickAnimationUtil {

	/**
	 * Callback run only after the tap animation has finished; it receives the view that was
	 * animated.
	 */
	public interface ClickAnimation{
		void onClick(View view);
	}
	
	/**
	 * 点击动画：放大并淡出，结束后恢复原状并回调
	 */
	public static void animateClickView(final View v,final ClickAnimation callback) {
		float scale = 2f;
        // Scale 2 and alpha 0 are end targets, so the view grows from its current scale to twice
        // its size while it becomes fully transparent.
        ViewPropertyAnimator.animate(v).scaleX(scale).scaleY(scale).alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is reset to scale 1 and alpha 1 before the callback runs, so callback
                // code sees it at normal size and visible; a null callback only skips the
                // notification.
                ViewHelper.setScaleX(v, 1);
                ViewHelper.setScaleY(v, 1);
                ViewHelper.setAlpha(v, 1);
                if (callback!=null) {
					callback.onClick(v);
				}
                super.onAnimationEnd(animation);
            }
        });
	}
}
