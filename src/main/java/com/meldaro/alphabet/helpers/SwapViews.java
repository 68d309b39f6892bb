package com.meldaro.alphabet.helpers;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.meldaro.library.common.animation.rotate.RotateAnimation;

/**
 * Package-private helper that encapsulates the tasks associated with
 * rotating out the old view and rotating in the new view.
 */
final class SwapViews implements Runnable
{
    private final boolean mIsFirstView;
    ImageView image1;
    ImageView image2;

    /**
     * A true isFirstView means image1 is currently shown and gets replaced by image2. A false
     * value does the reverse.
     */
    public SwapViews(boolean isFirstView, ImageView image1, ImageView image2)
    {
        mIsFirstView = isFirstView;
        this.image1 = image1;
        this.image2 = image2;
    }

    /**
     * Swaps the views and starts the rotate-in animation on the one shown.
     */
    public void run()
    {
        // The centre comes from image1 but is also used to rotate image2, so both images are
        // expected to be the same size.
        final float centerX = image1.getWidth() / 2.0f;
        final float centerY = image1.getHeight() / 2.0f;
        RotateAnimation rotation;

        // Show the second image, rotating it in from -90 degrees.
        if (mIsFirstView)
        {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.VISIBLE);
            image2.requestFocus();
            // Starting at 90 degrees, the image is edge-on and invisible, so the visibility swap
            // just above is not seen.
            rotation = new RotateAnimation( -90, 0, centerX, centerY);
        }
        // Otherwise show the first image, rotating it in from 90 degrees.
        else
        {
            image2.setVisibility(View.GONE);
            image1.setVisibility(View.VISIBLE);
            image1.requestFocus();
            rotation = new RotateAnimation(90, 0, centerX, centerY);
        }

        // Lasts 150 ms and decelerates toward 0 degrees, where the image faces the viewer.
        rotation.setDuration(150);
        // Keep the final state once the rotation is complete.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());

    if (mIsFirstView)
        {
            image2.startAnimation(rotation);
        }
        else
        {
            image1.startAnimation(rotation);
        }
    }
}
