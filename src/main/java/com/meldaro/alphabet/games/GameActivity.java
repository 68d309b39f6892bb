/*
 * Runs the shared loop of the quiz games. A subclass builds its views and a round, and each tap
 * goes to checkAnswer, which compares the tapped slot with the stored correct slot. A right answer
 * shows a praise toast, blocks clicks and posts a delayed message that builds the next round. A
 * wrong answer only shows a different toast. Numbers placed in a round are kept by slot in
 * usedNums, and spoken feedback goes through one SoundManager while the game sound preference is
 * on.
 */
package com.meldaro.alphabet.games;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meldaro.alphabet.R;
import com.meldaro.alphabet.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class GameActivity extends Activity {
    protected static final int MESSAGE_WIN = 0;
    protected static final int MESSAGE_SHOW_ANIMAL = MESSAGE_WIN + 1;

    /**
     * Pause in milliseconds between a correct answer and the next round, during which the praise
     * toast stays up and taps are blocked.
     */
    protected static final int DELAY_TIME = 1500; //ms
    protected Random r;
    /**
     * -1 means no phrase has been shown yet, so the first draw may pick any index.
     */
    private int previousCorrectPhraseNum = -1;
    private int previousIncorrectPhraseNum = -1;
    private String[] answerCorrectPhrases;
    private String[] answerNotCorrectPhrases;

    /**
     * Values placed in the current round, indexed by answer slot; getCorrectAnswer reads it at
     * correctAnswerPosition.
     */
    private final List<Integer> usedNums = new ArrayList<Integer>();
    private int correctAnswerPosition;
    private Toast toast;
    private TextView toastText;
    private final int winCount = 0;
    /**
     * Set on a correct answer and cleared when the next round starts; subclasses read it through
     * isClickBlocked so taps in between can be ignored.
     */
    private boolean clickBlocked = false;
    boolean soundInGames = true;
    private SoundManager soundManager;

    /**
     * Created with no Looper argument, so it delivers on the thread that constructs the activity,
     * the UI thread, where views may be changed.
     */
    private final Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WIN:
                    startNewRound();
                    break;
            }
        }

        // The new round is built before taps are let through again, so a tap cannot land on the
        // old round's views.
        private void startNewRound() {
            generateRound();
            clickBlocked = false;
            toast.cancel();
        }
    };

    /**
     * Not an override of Activity.onCreate(Bundle); each subclass calls it with its layout id.
     * fillCache runs before initViews and generateRound, and the sound manager exists before the
     * first round is generated.
     */
    protected void onCreate(Bundle savedInstanceState, int contentViewId) {
        super.onCreate(savedInstanceState);
        setContentView(contentViewId);
        soundInGames = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound_in_games", true);
        fillCache();
        answerCorrectPhrases = getResources().getStringArray(R.array.correctAnswerPhrases);
        answerNotCorrectPhrases = getResources().getStringArray(R.array.notCorrectAnswerPhrases);
        r = new Random(System.currentTimeMillis());

        initViews();
        initListeners();

        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // toast_layout_root is looked up after setContentView has set the activity's layout; the
        // inflated view becomes the content of the one reused toast.
        View toastLayout = getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
        toastText = (TextView) toastLayout.findViewById(R.id.toast_text);
        toast.setView(toastLayout);
        toast.setGravity(Gravity.TOP, 0, 10);
        soundManager = new SoundManager(this);
        if (soundInGames) {
            // The game number indexes SoundManager's intro array of three clips, so it must be 0,
            // 1 or 2.
            soundManager.playGameIntro(getGameNumber());
        }
        generateRound();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending win message so generateRound is not run on a destroyed activity.
        messageHandler.removeMessages(MESSAGE_WIN);
        clearCache();
        soundManager.release();
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void generateRound();

    protected abstract int getGameNumber();

    protected void fillCache(){}

    protected void clearCache(){}

    protected void answerIsCorrect() {
        int nextAnswerPhraseNumber;
        // Redraws until the index differs from the last one, so the same praise never shows twice
        // in a row; the array therefore needs at least two entries or this loop never ends.
        do {
            nextAnswerPhraseNumber = r.nextInt(answerCorrectPhrases.length);
        } while (nextAnswerPhraseNumber == previousCorrectPhraseNum);
        previousCorrectPhraseNum = nextAnswerPhraseNumber;
        toastText.setText(answerCorrectPhrases[nextAnswerPhraseNumber]);
        toastText.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
        toast.show();
        clickBlocked = true;
        Message msg = new Message();
        msg.what = MESSAGE_WIN;
        messageHandler.sendMessageDelayed(msg, DELAY_TIME);
        if (soundInGames) {
            // The same index picks the spoken clip, so it must also be valid in SoundManager's
            // array of nine correct-answer clips.
            soundManager.playAnswerCorrect(nextAnswerPhraseNumber);
        }
    }

    protected void checkAnswer(int clickedAnswer) {
        if (clickedAnswer == getCorrectAnswerPosition()) {
            answerIsCorrect();
        } else {
            answerNotCorrect(clickedAnswer);
        }
    }

    /**
     * Unlike a correct answer, this neither blocks clicks nor starts a new round, so the player
     * can try again.
     */
    protected void answerNotCorrect(int clickedAnswer) {
        int nextAnswerPhraseNumber;
        do {
            nextAnswerPhraseNumber = r.nextInt(answerNotCorrectPhrases.length);
        } while (nextAnswerPhraseNumber == previousIncorrectPhraseNum);
        previousIncorrectPhraseNum = nextAnswerPhraseNumber;
        toastText.setText(answerNotCorrectPhrases[nextAnswerPhraseNumber]);
        toastText.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_clicked_background));
        toast.show();
        if (soundInGames) {
            soundManager.playAnswerNotCorrect(nextAnswerPhraseNumber);
        }
    }

    protected boolean isClickBlocked() {
        return clickBlocked;
    }

    protected void setCorrectAnswerPosition(int correctAnswerPosition) {
        this.correctAnswerPosition = correctAnswerPosition;
    }

    protected void clearUsedNums() {
        usedNums.clear();
    }

    protected void addUsedNum(int num, int position) {
        // List.add throws if position exceeds the current size, so slots are filled from 0 upward;
        // inserting at a taken slot shifts later entries up by one.
        usedNums.add(position, num);
    }

    protected int getUsedSize() {
        return usedNums.size();
    }

    protected boolean isAlreadyUsed(int num) {
        return usedNums.contains(num);
    }

    protected int getCorrectAnswerPosition() {
        return correctAnswerPosition;
    }

    protected int getCorrectAnswer() {
        // Valid only once usedNums holds an entry at correctAnswerPosition for this round.
        return usedNums.get(correctAnswerPosition);
    }

    protected void playLetter(int id) {
        if (soundInGames) {
            soundManager.playLetter(id);
        }
    }

    protected void playWord(int id) {
        if (soundInGames) {
            soundManager.playWord(id);
        }
    }
}
