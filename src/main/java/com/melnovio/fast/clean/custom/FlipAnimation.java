/*
 * Rotates the animated view about the X axis through a given pivot over 500 ms, pushing it away
 * from the camera most at the midpoint. It passes each frame's interpolated time to an optional
 * listener. The Camera is built in initialize, which the animation framework calls before any
 * frame is applied.
 */
package com.melnovio.fast.clean.custom;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
	private Camera camera;
	private final boolean forward;//true从0到180，false从360到180
	private final float pivotX, pivotY;
	private TimeListener timeListener;

	public FlipAnimation(float pivotX, float pivotY) {
		this.forward = true;
		this.pivotX = pivotX;
		this.pivotY = pivotY;

		setDuration(500);
	}

	public void setTimeListener(TimeListener timeListener) {
		this.timeListener = timeListener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		if (timeListener != null) {
			timeListener.onTimeChanged(interpolatedTime);
		}

		float fromDegress = 0;
		float toDegress = 0;
		
		if (forward) {
			fromDegress = 0.0f;
			toDegress = 180.0f;
		} else if (!forward) {
			fromDegress = 360.0f;
			toDegress = 180.0f;
		}

		// At time 0.75 the angle is 135. Past halfway, 180 is subtracted to give -45, so the
		// second half starts again near -90 and ends flat at 0.
		float degress = fromDegress + (toDegress - fromDegress) * interpolatedTime;
		if (interpolatedTime > 0.5f) {
			degress = degress - 180.0f;
		}
		float depthZ = 310f;
		// Depth peaks at halfway (310 × 0.5 = 155) and falls to 0 at both ends.
		depthZ *= 0.5f - Math.abs(interpolatedTime - 0.5f);

		final Matrix matrix = transformation.getMatrix();
		camera.save();
		camera.translate(0.0f, 0.0f, depthZ);
		camera.rotateX(degress);
		camera.getMatrix(matrix);
		camera.restore();
		// Shifting before and after the camera matrix makes the rotation turn around the pivot
		// instead of the view's top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

	public interface TimeListener {
		public void onTimeChanged(float time);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}
}
