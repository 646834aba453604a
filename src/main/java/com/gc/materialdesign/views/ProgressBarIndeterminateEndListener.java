/*
 * Keeps the parent's progress view sweeping left to right without end: each finished sweep
 * restarts from half the view's width left of the parent and registers this listener on the new
 * animator.
 */
package com.gc.materialdesign.views;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

class ProgressBarIndeterminateEndListener extends AnimatorListenerAdapter {

	final ProgressBarIndeterminate parent;

	int cont;
	int suma;
	int duration;

	ProgressBarIndeterminateEndListener(ProgressBarIndeterminate parent) {
		super();
		cont = 1;
		suma = 1;
		duration = 1200;
		this.parent = parent;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		ViewHelper.setX(parent.progressView,
				-parent.progressView.getWidth() / 2);
		cont += suma;
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
				parent.progressView, "x",
				new float[] { parent.getWidth() });
		// cont cycles 2, 3, 2, 1, so sweeps last 600, 400, 600, then 1200 ms.
		objectAnimator.setDuration(duration / cont);
		objectAnimator.addListener(this);
		objectAnimator.start();
		if (cont == 3 || cont == 1)
			suma *= -1;
	}
}
