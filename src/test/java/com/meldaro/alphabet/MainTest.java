/*
 * Checks the launcher screen under Robolectric: the splash and its timeout, the launch count and
 * the rate dialog it gates, the language flag, resuming the pager where it was left, the games
 * dialog with its locked entries, and the settings screen. Started activities are read with
 * getNextStartedActivity, which takes each intent off the queue, so null means nothing was started
 * since the last read. Preferences persist within a test, so repeated starts see the counts of
 * earlier ones.
 */
package com.meldaro.alphabet;

import static com.meldaro.alphabet.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldaro.alphabet.games.Game0;
import com.meldaro.alphabet.games.Game1;
import com.meldaro.alphabet.games.Game2;
import com.meldaro.alphabet.other.Prefs;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.offline();
        prefs = PreferenceManager.getDefaultSharedPreferences(app());
    }

    private Main start() {
        // Main is built with the package's launch intent, so it gets what a home-screen launch
        // delivers.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return (Main) Robolectric.buildActivity(Main.class, launch).setup().get();
    }

    private Main menu() {
        Main main = start();
        main.findViewById(R.id.splashscreen).performClick();
        idle(0);
        return main;
    }

    private String text(Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Intent nextStarted(Main main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void launcherStartsMainAndATapShowsTheMenu() {
        Main main = start();
        View splash = main.findViewById(R.id.splashscreen);
        // A tap hides the splash at once; by five seconds later the first start is counted in
        // launch_nums and the buttons carry the English labels.
        assertEquals(View.VISIBLE, splash.getVisibility());
        splash.performClick();
        idle(0);
        assertEquals(View.GONE, splash.getVisibility());
        idle(5000);
        assertEquals(1, prefs.getInt("launch_nums", 0));
        assertEquals("Learn the letters", text(main, R.id.button1));
        assertEquals("Games", text(main, R.id.button2));
    }

    @Test
    public void splashSwallowsKeysThenGoesAfterFiveSecondsAndBackCloses() {
        Main main = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // During the splash, back is consumed and Main keeps running. The splash is still up at
        // 4.9 s and gone by 5.1 s, after which back finishes Main.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(main.isFinishing());
        idle(4900);
        assertEquals(View.VISIBLE, main.findViewById(R.id.splashscreen).getVisibility());
        idle(200);
        assertEquals(View.GONE, main.findViewById(R.id.splashscreen).getVisibility());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateDialogOpensOnTheFourthStartOnlyAndOpensTheStorePage() {
        // Five starts in one test, with launch_nums carried over, and the rate dialog shows only
        // on the fourth. ShadowDialog.reset drops the previous start's dialog so getLatestDialog
        // sees only this one's. On the fourth start, the market button closes the dialog and opens
        // the store app's page for this package.
        for (int launch = 1; launch <= 5; launch++) {
            ShadowDialog.reset();
            Main main = menu();
            Dialog rate = ShadowDialog.getLatestDialog();
            assertEquals(launch == 4, rate != null && rate.isShowing());
            if (launch == 4) {
                rate.findViewById(R.id.go_to_market_for_app).performClick();
                assertFalse(rate.isShowing());
                assertEquals(Uri.parse("market://details?id=com.meldaro.alphabet"), nextStarted(main).getData());
            }
        }
    }

    @Test
    public void rateFallsBackToTheWebPageAndCancelCloses() {
        // A count of 3 makes the next start the fourth, the one that opens the rate dialog.
        prefs.edit().putInt("launch_nums", 3).commit();
        Main main = menu();
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.meldaro.alphabet");
        // Only the web page intent resolves, and checkActivities(true) makes startActivity throw
        // ActivityNotFoundException for unresolved intents. The store app's link therefore fails,
        // and the web page opens instead.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(main.getApplication()).checkActivities(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_market_for_app).performClick();
        assertEquals(web, nextStarted(main).getData());

        // The count goes back to 3 so this start shows the dialog again; cancel closes it and
        // starts nothing.
        prefs.edit().putInt("launch_nums", 3).commit();
        main = menu();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.cancel_dialog).performClick();
        assertFalse(rate.isShowing());
        assertNull(nextStarted(main));
    }

    @Test
    public void flagSwitchesLanguageAndTheNextStartKeepsIt() {
        Main main = menu();
        ImageView flag = (ImageView) main.findViewById(R.id.flag);
        // A tap on the flag swaps the US flag for the Russian one and switches the labels. It
        // stores "ru" under pref_locale and under the key_app_language key, and a fresh menu stays
        // Russian.
        assertEquals(R.drawable.flag_usa, shadowOf(flag.getDrawable()).getCreatedFromResId());
        flag.performClick();
        assertEquals(R.drawable.flag_rus, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals("Учим буквы", text(main, R.id.button1));
        assertEquals("Игры", text(main, R.id.button2));
        assertEquals("ru", prefs.getString("pref_locale", null));
        assertEquals("ru", prefs.getString(main.getString(R.string.key_app_language), null));
        assertEquals("Игры", text(menu(), R.id.button2));
    }

    @Test
    public void applicationReappliesTheSavedLanguageOnConfigurationChange() {
        AlphabetApplication application = (AlphabetApplication) app();
        // After "ru" is saved, a configuration change (here a copy of the current one) makes the
        // application's own resources return the Russian label.
        assertEquals("Games", application.getString(R.string.button2_text));
        prefs.edit().putString("pref_locale", "ru").commit();
        application.onConfigurationChanged(new Configuration(application.getResources().getConfiguration()));
        assertEquals("Игры", application.getString(R.string.button2_text));
    }

    @Test
    public void alphabetOpensWhereTheLastVisitLeftAndBackOnTheMenuResets() {
        Main main = menu();
        main.findViewById(R.id.button1).performClick();
        // button1 starts the pager for a result, asking for page 0 on a first visit.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Alphabet.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(0, request.intent.getIntExtra(Alphabet.START_WITH_LABEL, -1));

        // The pager opens from that request, moves to page 7 and closes with back, and its result
        // is handed to Main as the system would.
        Alphabet alphabet = Robolectric.buildActivity(Alphabet.class, request.intent).setup().get();
        TestSupport.pager(alphabet).setCurrentItem(7, false);
        alphabet.onBackPressed();
        shadowOf(main).receiveResult(request.intent, shadowOf(alphabet).getResultCode(),
                shadowOf(alphabet).getResultIntent());

        // The abc view then reopens at page 7; back on the menu finishes Main, and afterwards
        // button1 asks for page 0 again.
        main.findViewById(R.id.abc).performClick();
        assertEquals(7, nextStarted(main).getIntExtra(Alphabet.START_WITH_LABEL, -1));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        main.findViewById(R.id.button1).performClick();
        assertEquals(0, nextStarted(main).getIntExtra(Alphabet.START_WITH_LABEL, -1));
    }

    private Dialog openGames(Main main, int id) {
        main.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gamesDialogOpensTheFreeGameAndLocksTheOthers() {
        Main main = menu();
        Dialog games = openGames(main, R.id.button2);
        // Only the first entry is fully opaque; the other two are dimmed.
        assertEquals(255, games.findViewById(R.id.dialog_game0).getBackground().getAlpha());
        // A colour's alpha 100 of 255 reads back as 99.
        assertEquals(99, games.findViewById(R.id.dialog_game1).getBackground().getAlpha());
        assertEquals(99, games.findViewById(R.id.dialog_game2).getBackground().getAlpha());
        // The first entry closes the dialog and starts Game2.
        games.findViewById(R.id.dialog_game0).performClick();
        assertFalse(games.isShowing());
        assertEquals(Game2.class.getName(), nextStarted(main).getComponent().getClassName());

        // Each locked entry, reached through the game button, opens a buy dialog and starts
        // nothing until its market button opens the full package's store page.
        for (int locked : new int[] {R.id.dialog_game1, R.id.dialog_game2}) {
            openGames(main, R.id.game).findViewById(locked).performClick();
            Dialog buy = ShadowDialog.getLatestDialog();
            assertTrue(buy.isShowing());
            assertNull(nextStarted(main));
            buy.findViewById(R.id.go_to_market).performClick();
            assertEquals(Uri.parse("market://details?id=com.meldaro.alphabetfull"), nextStarted(main).getData());
        }

        // With IS_FULL set, the second entry starts Game0 and the third Game1. IS_FULL is static,
        // so finally restores it even when an assertion fails.
        AlphabetApplication.IS_FULL = true;
        try {
            openGames(main, R.id.game).findViewById(R.id.dialog_game1).performClick();
            assertEquals(Game0.class.getName(), nextStarted(main).getComponent().getClassName());
            openGames(main, R.id.game).findViewById(R.id.dialog_game2).performClick();
            assertEquals(Game1.class.getName(), nextStarted(main).getComponent().getClassName());
        } finally {
            AlphabetApplication.IS_FULL = false;
        }
    }

    @Test
    public void settingsOpenPrefsWhoseSwitchTakesEffect() {
        Main main = menu();
        main.findViewById(R.id.button3).performClick();
        Intent settings = nextStarted(main);
        assertEquals(Prefs.class.getName(), settings.getComponent().getClassName());
        // The switch starts on, and setChecked(false) persists to the default preferences.
        Prefs prefsScreen = Robolectric.buildActivity(Prefs.class, settings).setup().get();
        SwitchPreference showWords = (SwitchPreference) prefsScreen.findPreference("show_words");
        assertTrue(showWords.isChecked());
        showWords.setChecked(false);

        // A pager opened afterwards hides the word image but still shows the letter.
        main.findViewById(R.id.button1).performClick();
        Alphabet alphabet = Robolectric.buildActivity(Alphabet.class, nextStarted(main)).setup().get();
        assertEquals(View.INVISIBLE, alphabet.findViewById(R.id.word).getVisibility());
        assertEquals(View.VISIBLE, alphabet.findViewById(R.id.letter).getVisibility());
        alphabet.onBackPressed();
    }
}
