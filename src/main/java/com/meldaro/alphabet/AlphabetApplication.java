/*
 * Holds static build settings that other classes read, namely the trial and full flags, the market
 * and its link ids. When the configuration changes, it re-applies the language saved in
 * preferences.
 */
package com.meldaro.alphabet;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.meldaro.library.common.markets.Market;

import java.util.Locale;

public class AlphabetApplication extends Application {

    public static final boolean IS_TRIAL = false;
    public static final Market MARKET = Market.GOOGLE_PLAY;

    public static final String BLACKBERRY_LINK = "28475887";
    public static final String BLACKBERRY_LINK_LITE = "31502889";

    /**
     * Not final, unlike the other flags; Main reads it to decide which games and links are
     * unlocked.
     */
    public static boolean IS_FULL = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the saved language so that a system configuration change does not replace the
        // locale the user chose.
        updateLocale();
        super.onConfigurationChanged(newConfig);
    }

    private void updateLocale() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to "ru" when no language has been saved under pref_locale.
        Locale locale = new Locale(settings.getString("pref_locale", "ru"));
        Locale.setDefault(locale);
        // A fresh Configuration with only the locale set is passed to updateConfiguration.
        Configuration config = new Configuration();
        config.locale = locale;
        Resources resources = getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
