/*
 * Treats a screen as extra large when the default display is at least 720 pixels in both width and
 * height.
 */
package com.meldaro.alphabet.utils;

import android.app.Activity;
import android.view.Display;

public class CommonUtils {
    public static boolean isXlargeScreen(final Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        return (width >= 720 && height >= 720);
    }
}
