/*
 * Static helpers for runtime permissions, restarting an activity, deriving a short device id,
 * running an AsyncTask, and simple collection filtering, searching and mapping driven by predicate
 * or function callbacks.
 */
package com.meldaro.library.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class AppUtils {

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean eq(Object a, Object b) {
        return a == null? b == null : a.equals(b);
    }

    /**
     * Use to check permission - it request for it if it's not granted
     * 
     * @return true if permission already granted.
     */
    public static boolean checkPermission(Activity activity, int requestCode, String... permissions) {
        // Before API 23 permissions are granted at install, so no check or request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                // On the first missing permission the whole array is requested, and the answer
                // arrives in the activity's permission result callback with requestCode. An empty
                // array returns true.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * Use to check permission
     * 
     * @return true if permission already granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void restart(Activity activity) {
        Intent intent = activity.getIntent();
        // The flag suppresses the transition, so relaunching the same intent is not animated.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * @return device id built from the device id, SIM serial number and Android id.
     */
    public static String getUniqueDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with an empty string turns a null from any source into the text "null"
        // before hashing.
        String tmDevice = "" + tm.getDeviceId();
        String simSerialNumber = "" + tm.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The Android id hash, sign-extended, fills the high half; the device id hash takes the
        // top 32 bits and the SIM serial hash the low 32 bits of the low half.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (simSerialNumber.hashCode() & 0xffffffffL));
        String uuid = deviceUuid.toString();
        // Keeps the three middle groups of the UUID text, 14 characters: two groups from the low
        // 32 bits of the Android id hash and one from the top 16 bits of the device id hash; the
        // SIM serial hash lies in the dropped last group.
        return uuid.substring(uuid.indexOf("-") + 1, uuid.lastIndexOf("-"));
    }

    public static <T> void executeTask(AsyncTask task, T ... args){
        // From Honeycomb on, execute runs tasks one at a time, so the thread pool executor is
        // named to keep tasks concurrent; earlier versions already run execute in parallel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute(args);
        } else {
            //noinspection unchecked
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        }
    }
    
    public interface Function<T, Y> {
        Y apply(T input);
    }
    
    /**
     * Keeps matching items in iteration order in a new list; an empty input gives an empty list.
     */
    public static <T> List<T> filter(Collection<T> items, IPredicate<T> filter) {
        List<T> filtered = new ArrayList<>();
        for (T item : items) {
            if (filter.apply(item)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * Returns the first match in iteration order, or null when none matches, which looks the same
     * as a matching null item.
     */
    public static <T> T findFirst(Collection<T> items, IPredicate<T> filter) {
        for (T item : items) {
            if (filter.apply(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Produces one output per input in the same order, nulls included.
     */
    public static <T, Y> List<Y> map(Collection<T> items, Function<T, Y> m) {
        List<Y> mapped = new ArrayList<>();
        for (T item : items) {
            mapped.add(m.apply(item));
        }
        return mapped;
    }
    
    public static <T> boolean contains(Collection<T> items, IPredicate<T> filter) {
        for (T item : items) {
            if (filter.apply(item)) {
                return true;
            }
        }
        return false;
    }
}
