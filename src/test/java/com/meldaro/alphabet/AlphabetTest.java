/*
 * Drives the letter pager screen through Robolectric and checks its start page, each page's
 * images, the letter clips, the arrows, the settings switches, shake jumps and the sound sequence.
 * Clips reach TestSupport.played from the sound thread. Tests therefore wait with awaitClips or a
 * sleep before reading it, and clear it between steps so each check sees only new clips. Each
 * opened screen is closed with back, after which taps play nothing.
 */
package com.meldaro.alphabet;

import static com.meldaro.alphabet.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.meldaro.alphabet.utils.LettersInfo;
import com.meldaro.alphabet.utils.ShakeEventListener;
import com.meldaro.alphabet.utils.SoundManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AlphabetTest {

    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() {
        // Must run before a screen opens, or its opening clips go unrecorded.
        TestSupport.recordClips();
    }

    private ActivityController<Alphabet> open(Integer startWith) {
        Intent intent = new Intent(app(), Alphabet.class);
        if (startWith != null) {
            intent.putExtra(Alphabet.START_WITH_LABEL, startWith);
        }
        return Robolectric.buildActivity(Alphabet.class, intent).setup();
    }

    /** The page the pager shows now. */
    private View page(Alphabet alphabet) {
        // idle(0) first runs queued tasks so a page just requested is laid out; the shown page is
        // then the child whose left edge equals the pager's scroll offset.
        idle(0);
        ViewPager pager = pager(alphabet);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    /** Lets a smooth scroll end, as the next frames would. */
    private void settle(ViewPager pager) {
        // Moves the clock past a smooth scroll's end; computeScroll then lets the pager take the
        // scroller's final position and finish the move.
        idle(1000);
        pager.computeScroll();
        pager.computeScroll();
        idle(0);
    }

    private int visibility(View page, int id) {
        return page.findViewById(id).getVisibility();
    }

    private void click(View page, int id) {
        page.findViewById(id).performClick();
    }

    @Test
    public void opensAtTheGivenPageAndShowsTheLettersInOrder() {
        Alphabet plain = open(null).get();
        assertEquals(0, pager(plain).getCurrentItem());
        plain.onBackPressed();

        Alphabet alphabet = open(5).get();
        ViewPager pager = pager(alphabet);
        assertEquals(5, pager.getCurrentItem());
        assertEquals(33, pager.getAdapter().getCount());
        // Jumps through all 33 pages without animation; page i must show the three images of
        // LettersInfo.values()[i], so pages follow the enum's order.
        for (int i = 32; i >= 0; i--) {
            pager.setCurrentItem(i, false);
            View page = page(alphabet);
            LettersInfo info = LettersInfo.values()[i];
            assertEquals(info.imageImgId, imageRes((ImageView) page.findViewById(R.id.image)));
            assertEquals(info.letterImgId, imageRes((ImageView) page.findViewById(R.id.letter)));
            assertEquals(info.wordImgId, imageRes((ImageView) page.findViewById(R.id.word)));
        }
        alphabet.onBackPressed();
    }

    @Test
    public void playsLetterSoundAndWordThenEachTapAndBackReleases() throws Exception {
        // Position 5 is l06, and opening plays its letter, sound and word clips in that order.
        Alphabet alphabet = open(5).get();
        LettersInfo info = LettersInfo.l06;
        assertEquals(asList(clip(info.letterRawId), clip(info.soundRawId), clip(info.wordRawId)), awaitClips(3));
        View page = page(alphabet);
        played.clear();
        // Word and letter taps are checked with no wait, so those clips play before performClick
        // returns; the image tap's clip is awaited instead.
        click(page, R.id.word);
        click(page, R.id.letter);
        assertEquals(asList(clip(info.wordRawId), clip(info.letterRawId)), played);
        played.clear();
        click(page, R.id.image);
        assertEquals(clip(info.letterRawId), awaitClips(1).get(0));

        alphabet.onBackPressed();
        played.clear();
        click(page, R.id.letter);
        assertTrue(played.isEmpty());
    }

    @Test
    public void arrowsMoveOnePageAndHideWhileThePagerMoves() throws Exception {
        Alphabet alphabet = open(0).get();
        ViewPager pager = pager(alphabet);
        View first = page(alphabet);
        assertEquals(View.INVISIBLE, visibility(first, R.id.previous));
        assertEquals(View.VISIBLE, visibility(first, R.id.next));
        // Waits for the opening clip so it can't arrive after the clear and pass for the next
        // page's clip.
        awaitClips(1);
        played.clear();

        // The item changes at once, but the arrows hide while the pager scrolls; after settle the
        // second page shows both and plays l02's letter clip.
        click(first, R.id.next);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, visibility(first, R.id.next));
        settle(pager);
        View second = page(alphabet);
        assertEquals(View.VISIBLE, visibility(second, R.id.previous));
        assertEquals(View.VISIBLE, visibility(second, R.id.next));
        assertEquals(clip(LettersInfo.l02.letterRawId), awaitClips(1).get(0));

        // A drag that settles back on the same page shows the arrows again and plays nothing new.
        pager.beginFakeDrag();
        assertEquals(View.INVISIBLE, visibility(second, R.id.next));
        played.clear();
        pager.endFakeDrag();
        assertEquals(View.VISIBLE, visibility(second, R.id.next));
        Thread.sleep(200);
        assertTrue(played.isEmpty());

        alphabet.onBackPressed();

        Alphabet last = open(32).get();
        assertEquals(View.VISIBLE, visibility(page(last), R.id.previous));
        assertEquals(View.INVISIBLE, visibility(page(last), R.id.next));
        last.onBackPressed();
    }

    @Test
    public void settingsHideTheLetterAndSilenceTheirClips() throws Exception {
        // With these three switches off the letter image is hidden, the word still shows, and only
        // l03's sound clip plays within 1.5 s.
        setSwitch("show_letters", false);
        setSwitch("say_letter", false);
        setSwitch("say_word", false);
        Alphabet alphabet = open(2).get();
        View page = page(alphabet);
        assertEquals(View.INVISIBLE, visibility(page, R.id.letter));
        assertEquals(View.VISIBLE, visibility(page, R.id.word));
        Thread.sleep(1500);
        assertEquals(asList(clip(LettersInfo.l03.soundRawId)), played);
        alphabet.onBackPressed();
    }

    /**
     * Timestamps are in nanoseconds, which ShakeEventListener divides by 1000000 to get
     * milliseconds.
     */
    private SensorEvent reading(double x, double y, double z, long ms) {
        return SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {(float) x, (float) y, (float) z}).setTimestamp(ms * 1000000L).build();
    }

    /**
     * Each reading is sqrt(25² + 3² + 9.8²) ≈ 27.0 m/s², about 2.76 g and over the 2 g level, so
     * three readings 100 ms apart make one shake on the third.
     */
    private void shake(SensorManager sensors, long startMs) {
        for (int i = 0; i < 3; i++) {
            shadowOf(sensors).sendSensorEventToListeners(reading(25, 3, 9.8, startMs + i * 100));
        }
    }

    @Test
    public void aShakeJumpsToARandomLetterAtMostOnceASecondWhileResumed() throws Exception {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<Alphabet> controller = open(0);
        Alphabet alphabet = controller.get();
        SensorEventListener listener = shadowOf(sensors).getListeners().get(0);
        awaitClips(1);
        played.clear();

        shake(sensors, 0);
        // The target is random, so the position is read back to pick the expected clip; at 32 next
        // is hidden, so previous is checked there.
        int position = pager(alphabet).getCurrentItem();
        assertEquals(clip(LettersInfo.values()[position].letterRawId), awaitClips(1).get(0));
        assertEquals(View.VISIBLE, visibility(page(alphabet), position == 32 ? R.id.previous : R.id.next));

        played.clear();
        // This shake still fires in the listener, its jolts 100 ms apart, yet no clip is expected
        // because it comes under a second after the first jump.
        shake(sensors, 300);
        Thread.sleep(300);
        assertTrue(played.isEmpty());
        // idle(1000) moves the looper clock a second on; readings from 600 ms stay within 500 ms
        // of the last jolt, so the listener fires again and a clip plays.
        idle(1000);
        shake(sensors, 600);
        assertFalse(awaitClips(1).isEmpty());

        // After a pause the listener is no longer registered.
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(listener));
        alphabet.onBackPressed();
    }

    @Test
    public void shakeListenerCountsOnlyQuickJoltsWellAboveGravity() {
        ShakeEventListener listener = new ShakeEventListener();
        int[] shakes = {0};
        listener.setOnShakeListener(() -> shakes[0]++);
        // Lying still, then tilted slowly: one g, however the axes share it.
        for (int i = 0; i < 30; i++) {
            float angle = i * 0.05f;
            // Every tilted reading is 9.81 m/s², about 1.0 g, so none counts as a jolt.
            listener.onSensorChanged(reading(9.81 * Math.sin(angle), 0, 9.81 * Math.cos(angle), i * 20));
        }
        assertEquals(0, shakes[0]);
        // Jolts at 1000, 2000 and 3000 ms are each over 500 ms apart, so each restarts the count
        // at one; 10000 restarts it, and 10100 and 10200 bring it to three, for exactly one shake.
        for (long ms : new long[] {1000, 2000, 3000, 10000, 10100, 10200}) {
            listener.onSensorChanged(reading(0, 25, 0, ms));
        }
        assertEquals(1, shakes[0]);
    }

    @Test
    public void aNewLetterSequenceCutsOffTheOneThatPlays() throws Exception {
        SoundManager sounds = new SoundManager(app());
        LettersInfo first = LettersInfo.l01;
        LettersInfo second = LettersInfo.l02;
        sounds.playLetterInfo(0);
        awaitClips(1);
        // Starting letter 1 cuts letter 0 off after its first clip, so only l01's letter clip
        // comes before l02's three.
        sounds.playLetterInfo(1);
        assertEquals(asList(clip(first.letterRawId), clip(second.letterRawId), clip(second.soundRawId),
                clip(second.wordRawId)), awaitClips(4));
        sounds.release();
    }
}
