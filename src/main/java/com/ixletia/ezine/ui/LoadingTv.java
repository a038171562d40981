/*
 * A spinning image view that starts hidden; show makes it visible and spins it endlessly about its
 * centre, and hide stops the spin and hides it again.
 */
package com.ixletia.ezine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class LoadingTv extends ImageView {

	public LoadingTv(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// 0.5f, 0.5f relative to itself spins the image about its own centre.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// INFINITE repeats with a linear interpolator and 1000 ms per turn give a steady spin of
		// one revolution per second, with no easing at each restart.
		anim.setRepeatCount(RotateAnimation.INFINITE);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		setAnimation(anim);
		anim.start();
	}

	public void hide() {
		clearAnimation();
		setVisibility(View.GONE);
	}

}
