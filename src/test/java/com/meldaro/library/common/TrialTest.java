/*
 * Checks Trial.isOver under Robolectric for a trial whose start date is stored twice: in the
 * default preferences under trial_started, and as the first line of a package-named file under
 * external storage. The helpers run the check with fixed app and store values, read the file back,
 * and backdate the start by whole days. The tests cover how the two copies restore each other, a
 * warning from day fourteen, and a non-cancellable expiry dialog from day ninety.
 */
package com.meldaro.library.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.meldaro.library.common.markets.Market;
import com.meldaro.library.common.trial.Trial;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    /**
     * Start dates are written in the default date-time format, the same format they are parsed
     * back with here.
     */
    private static final DateFormat FORMAT = DateFormat.getDateTimeInstance();
    private Activity activity;
    private SharedPreferences prefs;
    private File file;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The file is named after the package and sits in a data folder under external storage,
        // where the trial date is mirrored.
        file = new File(Environment.getExternalStorageDirectory() + "/data", activity.getPackageName() + ".dat");
    }

    private boolean check() {
        return Trial.isOver(activity, "Alphabet", Market.GOOGLE_PLAY, "com.meldaro.alphabetfull");
    }

    private String fileDate() throws Exception {
        return Files.readAllLines(file.toPath()).get(0);
    }

    private Date startedDaysAgo(int days) throws Exception {
        // A day is 86,400,000 ms, so 14 days back is 1,209,600,000 ms. The long literal keeps the
        // product from overflowing int, which would happen beyond about 24 days.
        prefs.edit().putString("trial_started", FORMAT.format(new Date(System.currentTimeMillis() - days * 86400000L))).commit();
        // Parsing the formatted string back drops any time detail the format does not show, giving
        // the date in the form Trial reads it.
        return FORMAT.parse(prefs.getString("trial_started", null));
    }

    @Test
    public void firstRunKeepsTheStartDateInPreferencesAndAFileThatRestoreEachOther() throws Exception {
        // A first run starts the trial, reports it as not over, and writes the same date string to
        // both stores.
        assertFalse(check());
        String date = prefs.getString("trial_started", null);
        assertEquals(date, fileDate());
        // Clearing the preferences restores them from the file, deleting the file rewrites it from
        // the preferences, and foreign file content is replaced by the preference date; no dialog
        // appears during a fresh trial.
        prefs.edit().clear().commit();
        check();
        assertEquals(date, prefs.getString("trial_started", null));
        file.delete();
        check();
        assertEquals(date, fileDate());
        Files.write(file.toPath(), "other".getBytes());
        check();
        assertEquals(date, fileDate());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void warnsFromFourteenDaysWithTheStartDate() throws Exception {
        // Thirteen days back shows nothing. Fourteen shows a warning naming the start date in the
        // default date format, while the check still reports the trial as not over.
        startedDaysAgo(13);
        check();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Date start = startedDaysAgo(14);
        assertFalse(check());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().contains(DateFormat.getDateInstance().format(start)));
        // The negative button dismisses the warning once the looper runs.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(warning.isShowing());
    }

    @Test
    public void expiresFromNinetyDaysWithADialogThatStays() throws Exception {
        // Ninety days back still returns false, but shows a dialog that cannot be cancelled.
        startedDaysAgo(90);
        assertFalse(check());
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(expired).isCancelable());
        // The positive button opens the store page for the full package and leaves the dialog up;
        // the negative button then finishes the activity.
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(expired.isShowing());
        assertEquals(Uri.parse("market://details?id=com.meldaro.alphabetfull"),
                shadowOf(activity).getNextStartedActivity().getData());
        expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
