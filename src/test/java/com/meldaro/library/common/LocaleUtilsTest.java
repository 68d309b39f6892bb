/*
 * Checks LocaleUtils under Robolectric: picking an app locale from a list for a given device
 * locale, applying a named locale to the default and to resources, forcing a locale onto a theme
 * wrapper, and building a localized base context from the saved language preference. The init
 * helper feeds initLocale a caller-supplied locale list by wrapping the application.
 */
package com.meldaro.library.common;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;

import com.meldaro.library.common.utils.LocaleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** A caller's array of app locales, on a device set to the given locale. */
    private String init(Locale device, final String... appLocales) {
        // The device locale is set through the JVM default before initLocale runs, and it stays
        // changed for the rest of the test.
        Locale.setDefault(device);
        final Resources base = app.getResources();
        // Only getResources is overridden. It returns resources on the application's assets whose
        // getStringArray answers any id with the given list, so the id passed as 1 never has to
        // exist.
        Context caller = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        return appLocales;
                    }
                };
            }
        };
        return LocaleUtils.initLocale(caller, 1);
    }

    @Test
    public void initLocalePicksExactThenPrefixThenAliasThenRussianOrDefault() {
        // The cases, in order: pt_br matches pt_BR exactly apart from case; de_AT falls back to
        // its language prefix de; nb maps to no as an alias; kk and uk_UA have no match and go to
        // ru; fr has no match and falls back to en, even though en is not in the list.
        assertEquals("pt_BR", init(new Locale("pt_br"), "pt", "pt_BR"));
        assertEquals("de", init(new Locale("de", "AT"), "en", "de"));
        assertEquals("no", init(new Locale("nb"), "en", "no"));
        assertEquals("ru", init(new Locale("kk"), "en", "de"));
        assertEquals("ru", init(new Locale("uk", "UA"), "en", "de"));
        assertEquals("en", init(new Locale("fr"), "de", "it"));
    }

    @Test
    public void setLocaleUsesTheRegionFormsItNames() {
        Locale.setDefault(Locale.US);
        // de keeps the device's region and gives de_US, while pt_BR is split at the underscore
        // into language and region and reaches the resources' configuration.
        LocaleUtils.setLocale("de", app);
        assertEquals(new Locale("de", "US"), Locale.getDefault());
        LocaleUtils.setLocale("pt_BR", app);
        assertEquals(new Locale("pt", "BR"), app.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void forceLocaleOverridesAThemeWrapper() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(app, 0);
        LocaleUtils.forceLocale(wrapper, "ru");
        // Getting the Russian text for this resource shows that the wrapper now resolves resources
        // in ru.
        assertEquals("Игры", wrapper.getString(R.string.button2_text));
    }

    @Test
    public void theSavedLanguageGivesTheBaseContext() {
        // With nothing saved the language is en. Once key_app_language is committed, both getLang
        // and the context from updateBaseContextLocale follow the saved value.
        assertEquals("en", LocaleUtils.getLang(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_app_language), "ru").commit();
        assertEquals("ru", LocaleUtils.getLang(app));
        assertEquals("Игры", LocaleUtils.updateBaseContextLocale(app).getString(R.string.button2_text));
    }
}
