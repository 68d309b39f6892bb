/*
 * Wraps an XML view animation chosen by a subclass so it can be tuned through chained setters and
 * started on one view, with an optional callback after it ends. The animation is loaded once in
 * the constructor and reused by every play call.
 */
package com.meldaro.library.common.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public abstract class AbstractAnimation {

    private final Animation animation;
    private final View view;

    public AbstractAnimation(Context ctx, View view) {
        this.view = view;
        // getAnimationResource runs here, before a subclass's own fields are initialised, so it
        // should return a constant resource id.
        this.animation = AnimationUtils.loadAnimation(ctx, getAnimationResource());
    }

    public AbstractAnimation setFillAfter(boolean fillAfter) {
        animation.setFillAfter(fillAfter);
        return this;
    }

    public AbstractAnimation setRepeatCount(int repeatCount) {
        animation.setRepeatCount(repeatCount);
        return this;
    }

    protected abstract int getAnimationResource();

    public void play() {
        play(null);
    }

    public void play(final Runnable endCallback) {
        // Each call replaces the listener, so only the latest callback runs; posting defers the
        // callback to the view's message queue instead of running it inside the end event.
        animation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (endCallback != null) {
                    view.post(endCallback);
                }
            }
        });
        view.startAnimation(animation);
    }

}
