/*
 * Chooses, applies and reads the app's language. initLocale picks one entry from an app-supplied
 * array of locale codes to match the device locale, setLocale and forceLocale push a chosen code
 * into resources or a theme wrapper, and getLang with updateBaseContextLocale apply the language
 * saved under the app language preference key to a context.
 */
package com.meldaro.library.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import androidx.annotation.ArrayRes;

import com.meldaro.library.common.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LocaleUtils {

    /**
     * Bare language codes, matched against the device locale's language part. A device with one
     * of them falls back to "ru" when no app locale matches.
     */
    private static final Set<String> ruLangs = new HashSet<>(Arrays.asList("ru", "uk", "be", "kk", "uz", "ky", "az") );

    public static boolean isRussianDevice(String deviceLocale) {
        // Only the part before the first underscore is tested, so "uk_UA" matches through "uk".
        return ruLangs.contains(deviceLocale.split("_")[0]);
    }

    public static String initLocale(Context context, @ArrayRes int resAppLocales) {
        return initLocale(context, resAppLocales, "en");
    }

    /**
     * Three passes where the first match wins and array order decides ties: exact match of the
     * full locale text, then prefix match, then "ru" for the listed languages or else defaultLang.
     */
    public static String initLocale(Context context, @ArrayRes int resAppLocales, String defaultLang) {
        String deviceLocale = Locale.getDefault().toString();
        String appLocale = null;
        String[] locales = context.getResources().getStringArray(resAppLocales);
        for (String item : locales) {
            // Locale lower-cases its argument, so an entry like "pt_BR" becomes "pt_br" here and
            // can match only in the prefix pass.
            String lang = new Locale(item).toString();
            if (deviceLocale.equals(lang)) {
                appLocale = item;
                break;
            }
            else if (item.equals("he") && deviceLocale.equals(new Locale("iw").toString())) {
                appLocale = item;
                break;
            }
            else if (item.equals("id") && deviceLocale.equals(new Locale("in").toString())) {
                appLocale = item;
                break;
            }
            else if (item.equals("no") && deviceLocale.equals(new Locale("nb").toString())) {
                appLocale = item;
                break;
            }
        }

        if(TextUtils.isEmpty(appLocale)) {
            for (String item: locales) {
                // Example: device "ru_RU" with entries "en", "ru" finds no exact match, then
                // "ru_RU" starts with "ru", giving "ru". A short entry shadows a longer one listed
                // after it, so "pt" ahead of "pt_BR" wins for a "pt_BR" device.
                if (deviceLocale.startsWith(item)) {
                    appLocale = item;
                    break;
                }
                else if (item.equals("he") && deviceLocale.startsWith("iw")) {
                    appLocale = item;
                    break;
                }
                else if (item.equals("id") && deviceLocale.startsWith("in")) {
                    appLocale = item;
                    break;
                }
                else if (item.equals("no") && deviceLocale.startsWith("nb")) {
                    appLocale = item;
                    break;
                }
            }
        }

        // Example: device "uk_UA" with entries "en", "ru" matches neither pass and gets "ru";
        // "de_DE" gets defaultLang.
        if (TextUtils.isEmpty(appLocale)) {
            if (isRussianDevice(deviceLocale)) {
                appLocale = "ru";
            } else {
                appLocale = defaultLang;
            }
        }
        return appLocale;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void forceLocale(ContextThemeWrapper themeWrapper, String localeLang) {
        // applyOverrideConfiguration exists from API 17, and the platform rejects it once the
        // wrapper's resources have been used, so this must run before the wrapper loads any
        // resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = new Configuration();
            config.locale = new Locale(localeLang);
            themeWrapper.applyOverrideConfiguration(config);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setLocale(String lang, Context context) {
        Locale locale;
        if ("zh_CN".equals(lang)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("zh_TW".equals(lang)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if ("pt_BR".equals(lang)) {
            locale = new Locale("pt", "BR");
        } else if ("pt_PT".equals(lang)) {
            locale = new Locale("pt", "PT");
        } else if ("en_US".equals(lang)) {
            locale = new Locale("en", "US");
        } else if ("en_GB".equals(lang)) {
            locale = new Locale("en", "GB");
        } else {
            // Other codes keep the current default country: "de" on an en_US device gives de_US.
            locale = new Locale(lang, Locale.getDefault().getCountry());
        }
        // Sets the process default as well, so default-locale formatting elsewhere follows the
        // choice.
        Locale.setDefault(locale);
        // The resources' own configuration object is changed in place and then pushed back with
        // updateConfiguration.
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.locale = locale;
        }
        Resources resources = context.getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getLang(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Falls back to "en" when no language has been saved.
        return sp.getString(ctx.getString(R.string.key_app_language), "en");
    }

    /**
     * Only the language is applied, without a country. On API 24 and up a new context is returned
     * and must be used in place of the argument; below that the given context's resources are
     * changed in place and the same context is returned.
     */
    public static Context updateBaseContextLocale(Context context) {
        String language = getLang(context);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }
        return updateResourcesLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
