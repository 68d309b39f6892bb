/*
 * Network helpers: a connectivity check, an image download, a URL probe, and a promo link built
 * from the market and the saved app language.
 */
package com.meldaro.library.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meldaro.library.common.markets.Market;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebUtils {

    public static boolean isOnline(Context context) {
        NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network means no connection; a connection still being set up counts as
        // online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static Drawable loadImageFromWeb(String url) {
        InputStream is = null;
        try {
            is = (InputStream) new URL(url).getContent();
            return Drawable.createFromStream(is, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            Utils.close(is);
        }
    }

    public static boolean checkURLexistence(String url) {
        try {
            // Redirects are turned off for this connection only.
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setInstanceFollowRedirects(false);
            con.setRequestMethod("HEAD");
            // Only a 200 reply counts; with redirects off, a 301 or 302 gives false, as does any
            // exception.
            return (con.getResponseCode() == HttpURLConnection.HTTP_OK);

        } catch (Exception e) {
            e.printStackTrace(); // prints full exception information to System.err
            return false;
        }
    }

    public static String getOurAppsLink(Context c, Market m, String appName) {
        return "http://promo.studio.example/" + getLinkPath(c, m) + appName;
    }

    private static String getLinkPath(Context c, Market m) {
        // Amazon, Samsung, China and Huawei get their own folder; every other market uses
        // "android".
        String store = m == Market.AMAZON ? "amazon" : m == Market.SAMSUNG_STORE ? "samsung" : m == Market.CHINA ? "china" : m == Market.HUAWEI_PLAY ? "huawei" : "android";
        // Only Russian is kept; any other saved language maps to "en", so Market.AMAZON with "de"
        // gives amazon/en/.
        String lang = "ru".equals(LocaleUtils.getLang(c)) ? "ru" : "en";

        return  store + "/" + lang + "/";
    }

}
