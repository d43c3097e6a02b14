package cn.lorvaria.jonesislandassist.dialog;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 对话框出现时的动画效果
 */
public enum Effectstype {
	Fadein {
		@Override
		Animator[] animators(View view) {
			return new Animator[] { ObjectAnimator.ofFloat(view, "alpha", 0, 1) };
		}
	},
	Slideleft {
		@Override
		Animator[] animators(View view) {
			return new Animator[] {
					ObjectAnimator.ofFloat(view, "translationX", -300, 0),
					ObjectAnimator.ofFloat(view, "alpha", 0, 1) };
		}
	},
	Slideright {
		@Override
		Animator[] animators(View view) {
			return new Animator[] {
					ObjectAnimator.ofFloat(view, "translationX", 300, 0),
					ObjectAnimator.ofFloat(view, "alpha", 0, 1) };
		}
	},
	Slidetop {
		@Override
		Animator[] animators(View view) {
			return new Animator[] {
					ObjectAnimator.ofFloat(view, "translationY", -300, 0),
					ObjectAnimator.ofFloat(view, "alpha", 0, 1) };
		}
	},
	SlideBottom {
		@Override
		Animator[] animators(View view) {
			return new Animator[] {
					ObjectAnimator.ofFloat(view, "translationY", 300, 0),
					ObjectAnimator.ofFloat(view, "alpha", 0, 1) };
		}
	},
	Shake {
		@Override
		Animator[] animators(View view) {
			return new Animator[] { ObjectAnimator.ofFloat(view, "translationX",
					0, 25, -25, 25, -25, 15, -15, 6, -6, 0) };
		}
	};

	abstract Animator[] animators(View view);

	/**
	 * 在view上播放动画
	 */
	public void start(View view, long duration) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators(view));
		set.setDuration(duration);
		set.start();
	}
}
