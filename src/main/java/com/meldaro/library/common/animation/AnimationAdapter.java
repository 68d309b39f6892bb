package com.meldaro.library.common.animation;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener whose methods do nothing, so a caller overrides only those it
 * needs.
 */
public class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
