package com.meldaro.alphabet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Shared test helpers: the clips MediaPlayer is given, the main looper, images and settings. */
public final class TestSupport {

    public static final List<DataSource> played = new CopyOnWriteArrayList<>();

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** No network, so nothing reaches a host outside this machine. */
    public static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** From now on each clip handed to a MediaPlayer is recorded in played. */
    public static void recordClips() {
        played.clear();
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    public static DataSource clip(int rawId) throws IOException {
        try (AssetFileDescriptor afd = app().getResources().openRawResourceFd(rawId)) {
            return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }
    }

    /**
     * Waits up to 8 s for the letter sequence's thread to hand over count clips, and at least long
     * enough for it to leave the clip it began.
     */
    public static List<DataSource> awaitClips(int count) throws InterruptedException {
        int i = 0;
        do {
            Thread.sleep(100);
        } while (++i < 80 && played.size() < count);
        return played;
    }

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    public static int imageRes(ImageView view) {
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    public static ViewPager pager(Activity activity) {
        return (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static void setSwitch(String key, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, on).commit();
    }
}
