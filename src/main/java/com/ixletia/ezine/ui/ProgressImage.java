/*
 * Same endless spinner as the loading view, but it sets its own progress_bg image in the
 * constructor; it stays GONE until show starts a one-second-per-turn rotation, and hide clears it.
 */
package com.ixletia.ezine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ixletia.ezine.R;

public class ProgressImage extends ImageView {

	public ProgressImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
		setImageResource(R.drawable.progress_bg);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setRepeatCount(RotateAnimation.INFINITE);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		// A view holds one animation, so calling show twice replaces the earlier rotation instead
		// of stacking a second one.
		setAnimation(anim);
		anim.start();
	}

	public void hide() {
		clearAnimation();
		setVisibility(View.GONE);
	}

}
