/*
 * Runs the animation classes under Robolectric against a real ImageView inside a built activity.
 * The first test gives an anonymous AbstractAnimation subclass an animation resource, then checks
 * that the chained setters show up on the view's running animation and that the play callback
 * fires only after looper time passes. The second test calls a RotateAnimationListener's end
 * handler directly and checks that the shown bitmap is swapped and a new rotation starts.
 */
package com.meldaro.library.common;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.meldaro.library.common.animation.AbstractAnimation;
import com.meldaro.library.common.animation.rotate.RotateAnimation;
import com.meldaro.library.common.animation.rotate.RotateAnimationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    /**
     * JUnit builds a fresh test instance for each test, so each test gets its own activity and
     * view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ImageView view = new ImageView(activity);

    @Test
    public void aCallersAnimationPlaysOnTheViewAndThenCallsBack() {
        activity.setContentView(view);
        boolean[] ended = {false};
        new AbstractAnimation(activity, view) {
            @Override
            protected int getAnimationResource() {
                return R.anim.zoom_out_and_fill;
            }
        }.setFillAfter(true).setRepeatCount(1).play(() -> ended[0] = true);
        // play has already attached the animation to the view, so fill-after and the repeat count
        // of 1 must be applied before any looper time passes.
        Animation running = view.getAnimation();
        assertTrue(running.getFillAfter());
        assertEquals(1, running.getRepeatCount());
        // The end callback must not run until the looper advances.
        assertFalse(ended[0]);
        // Two seconds of main looper time is expected to cover the animation plus its one repeat.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ended[0]);
    }

    @Test
    public void theHalfTurnShowsTheOtherBitmap() {
        activity.setContentView(view);
        Bitmap face = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap back = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // onAnimationEnd gets null, so the listener must not depend on the ended animation. With
        // true it shows the back bitmap and starts a RotateAnimation; with false it shows the face
        // bitmap again.
        new RotateAnimationListener(true, view, face, back).onAnimationEnd(null);
        // The bitmap is checked only after idling, so the swap may be posted to the main looper
        // rather than done at once.
        ShadowLooper.idleMainLooper();
        assertSame(back, ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertTrue(view.getAnimation() instanceof RotateAnimation);
        new RotateAnimationListener(false, view, face, back).onAnimationEnd(null);
        ShadowLooper.idleMainLooper();
        assertSame(face, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
