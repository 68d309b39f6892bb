package com.meldaro.library.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.Closeable;
import java.io.IOException;

public class Utils {

    /**
     * Opens link, usually a store app's link; alternativeLink, usually the store's web page, is
     * opened when no app handles the first.
     */
    public static void goToMarket(String link, String alternativeLink, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(alternativeLink)));
        }
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
