/*
 * Plays short clips from raw resources through one MediaPlayer that is reset and reloaded per
 * clip, so a new clip cuts off the one before. Clips are picked by index, either from fixed arrays
 * of intro, correct and not-correct phrases or by letter ordinal through LettersInfo.
 * playLetterInfo runs a background thread that plays a letter's clips in turn with sleeps between
 * them, each part switched by a preference read in the constructor. release interrupts that thread
 * and frees the player, after which play does nothing.
 */
package com.meldaro.alphabet.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.meldaro.alphabet.R;
import com.meldaro.library.common.utils.Log;

import java.util.Stack;

public class SoundManager {

    /**
     * Sleep lengths in milliseconds for playLetterInfo; DELAY is added after each clip, so the
     * waits are 2600, 900 and 1400 ms.
     */
    private static int LETTER_MAX_LENGTH = 2400;
    private static int SOUND_MAX_LENGTH = 700;
    private static int WORD_MAX_LENGTH = 1200;
    private static int DELAY = 200;
    private MediaPlayer mediaPlayer;
    private final Context context;
    private final boolean sayLetter;
    private final boolean saySound;
    private final boolean sayWord;
    private final int[] correct = {
        R.raw.pravilno01, R.raw.pravilno02, R.raw.pravilno03,
        R.raw.pravilno04, R.raw.pravilno05, R.raw.pravilno06,
        R.raw.pravilno07,R.raw.pravilno08,R.raw.pravilno09
    };

    private final int[] notCorrect = {
            R.raw.neverno01, R.raw.neverno02, R.raw.neverno03,
            R.raw.neverno04, R.raw.neverno05,R.raw.neverno06
    };

    private final int[] intro = {
            R.raw.game01_vopros, R.raw.game02_vopros,
            R.raw.game00_vopros
    };

    private final Stack<Integer> stack = new Stack<Integer>();
    private int currentId = -1;
    private Thread currentThread = null;

    public SoundManager(Context context) {
        mediaPlayer = new MediaPlayer();
        // Preparation is asynchronous, so a clip starts only when this callback fires.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer player, int what, int extra) {
                return false;
            }
        });
        this.context = context;
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Read once here, so a later preference change applies only to a new SoundManager.
        sayLetter = sPref.getBoolean("say_letter", true);
        saySound = sPref.getBoolean("say_sound", true);
        sayWord = sPref.getBoolean("say_word", true);
    }

    /**
     * Synchronized with release, so the player cannot be freed while a clip is loading; after
     * release the null check makes this a no-op. Failures such as an unreadable resource are
     * logged and the clip is skipped.
     */
    private synchronized void play(int resID) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // reset stops any clip in progress and returns the player to the idle state, where
            // setDataSource is allowed.
            mediaPlayer.reset();
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resID);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public void playGameIntro(int gameNo) {
        // gameNo must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
        final int resID = intro[gameNo];
        if (resID != -1) {
            play(resID);
        }
    }

    public void playAnswerCorrect(int phrase) {
           // phrase must be 0 to 8 here, and 0 to 5 in playAnswerNotCorrect.
           play(correct[phrase]);
    }

    public void playAnswerNotCorrect(int phrase) {
        play(notCorrect[phrase]);
    }

    public void playLetter(int info) {
        // info is a LettersInfo ordinal, 0 to SIZE - 1.
        final int resID = LettersInfo.values()[info].letterRawId;
        play(resID);
    }

    public void playSound(int info) {
        final int resID = LettersInfo.values()[info].soundRawId;
        play(resID);
    }

    public void playWord(int info) {
        final int resID = LettersInfo.values()[info].wordRawId;
        play(resID);
    }

    public void playLetterInfo(final int info) {
        // An older sequence is interrupted so its next sleep throws and it stops before its later
        // clips; the new sequence's first play then replaces whatever clip is sounding.
        if (currentThread != null && currentThread.isAlive()) {
            currentThread.interrupt();
        }
        currentThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sayLetter) {
                        playLetter(info);
                        // The sleep gives the clip time to finish before the next play resets the
                        // player.
                        Thread.sleep(LETTER_MAX_LENGTH + DELAY);
                    }
                    if (saySound) {
                        playSound(info);
                        Thread.sleep(SOUND_MAX_LENGTH + DELAY);
                    }
                    if (sayWord) {
                        playWord(info);
                        Thread.sleep(WORD_MAX_LENGTH + DELAY);
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        });

        currentThread.start();
    }

    public synchronized void release() {
        if (currentThread != null) {
            currentThread.interrupt();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
