/*
 * Ends the first half of an image flip: when the animation it listens to finishes, it posts a
 * SwapViews step to the image, which changes the bitmap and rotates the image back into place.
 * mCurrentView is public and read only at end time, so a caller can change it before the animation
 * finishes.
 */
package com.meldaro.library.common.animation.rotate;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

public final class RotateAnimationListener implements Animation.AnimationListener {

	public boolean mCurrentView;
	public ImageView image;
	private Bitmap imageBitmap;
	private Bitmap backBitmap;

	public RotateAnimationListener(boolean currentView, ImageView image, Bitmap imageBitmap, Bitmap backBitmap) {
		this.mCurrentView = currentView;
		this.image = image;
		this.imageBitmap = imageBitmap;
		this.backBitmap = backBitmap;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting runs the swap after this callback returns rather than inside the animation's end
		// event.
		image.post(new SwapViews(mCurrentView, image, imageBitmap, backBitmap));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
