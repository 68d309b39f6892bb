/*
 * Second half of a flip: shows backBitmap when the flag is set, otherwise imageBitmap, and starts
 * a 350 ms rotation from plus or minus 90 back to 0.
 */
package com.meldaro.library.common.animation.rotate;

import android.graphics.Bitmap;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

final class SwapViews implements Runnable {

	private final boolean mIsFirstView;
	private final ImageView image;
	private final Bitmap backBitmap;
	private final Bitmap imageBitmap;

	public SwapViews(boolean isFirstView, ImageView image, Bitmap imageBitmap, Bitmap backBitmap) {
		mIsFirstView = isFirstView;
		this.image = image;
		this.imageBitmap = imageBitmap;
		this.backBitmap = backBitmap;
	}

	public void run() {
		// The pivot is the view's centre at run time; a 200 by 100 view gives 100, 50.
		final float centerX = image.getWidth() / 2.0f;
		final float centerY = image.getHeight() / 2.0f;
		RotateAnimation rotation;

		// True shows the back image entering from -90; false shows the front image entering from
		// +90.
		if (mIsFirstView) {
			image.setImageBitmap(backBitmap);
			rotation = new RotateAnimation(-90, 0, centerX, centerY);
		} else {
			image.setImageBitmap(imageBitmap);
			rotation = new RotateAnimation(90, 0, centerX, centerY);
		}

		rotation.setDuration(350);
		// Fill-after keeps the image at 0 degrees once the rotation ends.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		image.startAnimation(rotation);
	}
}
