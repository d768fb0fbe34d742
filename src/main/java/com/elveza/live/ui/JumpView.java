package com.elveza.live.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * A LinearLayout that animates three children, found by id after inflation, by looping their
 * vertical scale up and back with start delays of 0, 100 and 200 ms. startJumpAnimation rebuilds
 * and starts all three animators. Detaching cancels them and clears the views' animations, and
 * reattaching restarts them if they were built and are not running. The three animators are always
 * created together, so checking animator1 for null stands for all of them.
 */
public class JumpView extends LinearLayout {
	/**
	 * Bound in onFinishInflate, so the layout must contain view1, view2 and view3; detaching calls
	 * clearAnimation on each.
	 */
	private View firstView, secondView, thirdView;
	private ObjectAnimator animator1, animator2, animator3;

	public JumpView(Context context) {
		this(context, null);
	}

	public JumpView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JumpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Cancelling on detach leaves isStarted false, so reattaching starts the loops again from
		// the beginning.
		if (animator1 != null && !animator1.isStarted()) {
			animator1.start();
			animator2.start();
			animator3.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelAnimators();
		firstView.clearAnimation();
		secondView.clearAnimation();
		thirdView.clearAnimation();
	}

	private void cancelAnimators() {
		if (animator1 != null) {
			animator1.cancel();
			animator2.cancel();
			animator3.cancel();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	private void bindViews() {
		firstView = findViewById(R.id.view1);
		secondView = findViewById(R.id.view2);
		thirdView = findViewById(R.id.view3);
	}

	public void startJumpAnimation() {
		// Old animators are cancelled before being replaced, so they do not keep running with no
		// reference to them.
		cancelAnimators();
		// Scales the first child to 20 times its height; the other two peak at 5 and 6.
		animator1 = ObjectAnimator.ofFloat(firstView, "scaleY", 1f, 20f);
		animator1.setInterpolator(new LinearInterpolator());
		animator1.setDuration(500);
		// A repeat count of -1 means infinite repetition.
		animator1.setRepeatCount(-1);//一直重复
		// REVERSE makes each repeat run back down, so one up-and-back cycle takes 1000 ms.
		animator1.setRepeatMode(ObjectAnimator.REVERSE);//实现往返效果
		animator1.start();

		animator2 = ObjectAnimator.ofFloat(secondView, "scaleY", 1f, 5f);
		animator2.setInterpolator(new LinearInterpolator());
		animator2.setDuration(500);
		animator2.setRepeatCount(-1);
		animator2.setRepeatMode(ObjectAnimator.REVERSE);
		// The 100 ms and 200 ms delays offset the peaks so the three children rise in turn.
		animator2.setStartDelay(100);
		animator2.start();

		animator3 = ObjectAnimator.ofFloat(thirdView, "scaleY", 1f, 6f);
		animator3.setInterpolator(new LinearInterpolator());
		animator3.setDuration(500);
		animator3.setRepeatCount(-1);
		animator3.setRepeatMode(ObjectAnimator.REVERSE);
		animator3.setStartDelay(200);
		animator3.start();
	}


}
