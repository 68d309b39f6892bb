/*
 * Checks the AppUtils helpers under Robolectric, together with Preconditions and
 * CommonUtils.isXlargeScreen. The areas covered are predicate-based list helpers, null-tolerant
 * equality, runtime permission requests, activity restart, a device id derived from phone and
 * settings values, background task execution and screen size. Each test sets Android state through
 * Robolectric shadows, calls the helper, then reads the shadows back to see what the helper did.
 */
package com.meldaro.library.common;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.meldaro.alphabet.utils.CommonUtils;
import com.meldaro.library.common.utils.AppUtils;
import com.meldaro.library.common.utils.IPredicate;
import com.meldaro.library.common.utils.Preconditions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void collectionHelpersApplyTheCallersPredicate() {
        List<Integer> items = asList(1, 2, 3, 4);
        // One predicate matches some items and the other matches none, so each helper is checked
        // on both a hit and a miss.
        IPredicate<Integer> even = n -> n % 2 == 0;
        IPredicate<Integer> none = n -> n > 9;
        assertEquals(asList(2, 4), AppUtils.filter(items, even));
        assertEquals(Integer.valueOf(2), AppUtils.findFirst(items, even));
        // findFirst returns null, not an exception, when nothing matches.
        assertNull(AppUtils.findFirst(items, none));
        assertEquals(asList("1", "2", "3", "4"), AppUtils.map(items, String::valueOf));
        assertTrue(AppUtils.contains(items, even));
        assertFalse(AppUtils.contains(items, none));
        // eq treats two nulls as equal and a single null as unequal in either position, so it must
        // test for null before calling equals.
        assertTrue(AppUtils.eq(null, null));
        assertFalse(AppUtils.eq(null, 1));
        assertFalse(AppUtils.eq(1, null));
        assertTrue(AppUtils.eq("a", "a"));
    }

    @Test
    public void permissionsAreRequestedWithTheCallersCodeUntilGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        assertFalse(AppUtils.hasPermission(activity, wanted[0]));
        // With nothing granted, checkPermission returns false and requests every listed permission
        // at once under the caller's request code 7.
        assertFalse(AppUtils.checkPermission(activity, 7, wanted));
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(wanted, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Granting on the application shadow makes both permissions held for the activity.
        shadowOf(activity.getApplication()).grantPermissions(wanted);
        assertTrue(AppUtils.hasPermission(activity, wanted[0]));
        assertTrue(AppUtils.checkPermission(activity, 8, wanted));
        // The last request code is still 7, so once everything is granted checkPermission returns
        // true without issuing a request under code 8.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void restartStartsTheSameIntentWithoutAnimation() {
        // The launch intent carries a recognisable action, so the restarted intent can be matched
        // against it.
        Activity activity = Robolectric.buildActivity(Activity.class, new Intent("again")).setup().get();
        AppUtils.restart(activity);
        // restart finishes the current activity and starts the same intent, flagged so the switch
        // plays no transition.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("again", next.getAction());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
    }

    @Test
    public void deviceIdComesFromThePhoneAndAndroidIds() {
        // READ_PHONE_STATE is granted first so the helper is allowed to read the telephony values.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");
        shadowOf(phone).setSimSerialNumber("8991101200003204510");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String id = AppUtils.getUniqueDeviceId(app);
        // The id must be three groups of four lowercase hex digits joined by dashes.
        assertTrue(id, id.matches("[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}"));
        // Changing only the last character of the Android id changes the result, which shows that
        // value feeds the derivation.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549d");
        assertNotEquals(id, AppUtils.getUniqueDeviceId(app));
    }

    @Test
    public void executeTaskRunsItInTheBackgroundWithItsArguments() throws Exception {
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... args) {
                // The work runs off the main looper, so executeTask does not run the task inline
                // on the calling thread.
                assertNotSame(Looper.getMainLooper(), Looper.myLooper());
                return args[0] + args[1];
            }
        };
        // The varargs reach doInBackground in order, giving "ab"; get waits up to five seconds for
        // the result.
        AppUtils.executeTask(task, "a", "b");
        assertEquals("ab", task.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void preconditionsThrowWithTheCallersMessage() {
        // On success both checks return silently and checkNotNull hands back its argument, so the
        // message is never used.
        assertEquals("x", Preconditions.checkNotNull("x", "unused"));
        Preconditions.check(true, "unused");
        // checkNotNull throws NullPointerException and check throws IllegalArgumentException, each
        // carrying exactly the caller's message.
        assertEquals("missing", assertThrows(NullPointerException.class,
                () -> Preconditions.checkNotNull(null, "missing")).getMessage());
        assertEquals("bad", assertThrows(IllegalArgumentException.class,
                () -> Preconditions.check(false, "bad")).getMessage());
    }

    @Test
    public void xlargeScreenNeedsBothSidesAtLeast720Pixels() {
        // The default Robolectric screen is below the limit. At w720dp-h1000dp with mdpi, one dp
        // is one pixel, so both sides reach 720 and the screen counts as xlarge.
        assertFalse(CommonUtils.isXlargeScreen(Robolectric.buildActivity(Activity.class).setup().get()));
        RuntimeEnvironment.setQualifiers("w720dp-h1000dp-mdpi");
        // A new activity is built after the qualifiers change so it picks up the new
        // configuration.
        assertTrue(CommonUtils.isXlargeScreen(Robolectric.buildActivity(Activity.class).setup().get()));
    }
}
