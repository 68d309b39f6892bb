package com.meldaro.alphabet.helpers;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.meldaro.library.common.animation.AnimationAdapter;

/**
 * The first half of a card flip. When it ends, SwapViews shows the other image and finishes the
 * turn.
 */
public final class RotateAnimationListener extends AnimationAdapter {

    private final boolean isFirstImage;
    private final ImageView image1;
    private final ImageView image2;

    public RotateAnimationListener(boolean isFirstImage, ImageView image1, ImageView image2) {
        this.isFirstImage = isFirstImage;
        this.image1 = image1;
        this.image2 = image2;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posted, so the swap and the second half start after this callback has returned.
        image1.post(new SwapViews(isFirstImage, image1, image2));
    }
}
