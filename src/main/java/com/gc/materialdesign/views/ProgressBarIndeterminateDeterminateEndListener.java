/*
 * Keeps the parent's progress view sweeping right to left: each finished sweep starts the next one
 * with this same listener, until the parent's runAnimation flag is cleared.
 */
package com.gc.materialdesign.views;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

class ProgressBarIndeterminateDeterminateEndListener extends
		AnimatorListenerAdapter {

	final ProgressBarIndeterminateDeterminate parent;

	int cont;
	int suma;
	int duration;

	ProgressBarIndeterminateDeterminateEndListener(
			ProgressBarIndeterminateDeterminate parent) {
		super();
		cont = 1;
		suma = 1;
		duration = 1200;
		this.parent = parent;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (parent.runAnimation) {
			ViewHelper.setX(parent.progressView,
					parent.getWidth()
							+ parent.progressView.getWidth() / 2);
			// cont walks 1, 2, 3, 2, 1 because suma flips sign at 3 and at 1, so 1200 / cont gives
			// sweeps of 600, 400, 600 and 1200 ms, then the cycle repeats.
			cont += suma;
			parent.animation = ObjectAnimator
					.ofFloat(parent.progressView, "x", new float[] { -parent.progressView
							.getWidth() / 2 });
			parent.animation.setDuration(duration / cont);
			parent.animation.addListener(this);
			parent.animation.start();
			if (cont == 3 || cont == 1)
				suma = suma * -1;
		}
	}
}
