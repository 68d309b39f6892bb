/*
 * Runs a four-choice matching round: a target image is shown, and four option images are filled
 * with the correct letter at a random slot and other letters in the rest. The methods
 * getMainImage, getOptionImage and playSubject choose which image set is the target and which
 * sound is played, so a subclass can swap them. Each round recycles the old bitmaps before loading
 * new ones and records the correct slot with setCorrectAnswerPosition; tapping an option passes
 * its index to checkAnswer unless clicks are blocked.
 */
package com.meldaro.alphabet.games;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.meldaro.alphabet.R;
import com.meldaro.alphabet.utils.LettersInfo;
import com.meldaro.library.common.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class Game0 extends GameActivity {

    private static final String TAG = "Game1";
    private final List<ImageView> lettersViews = new ArrayList<ImageView>();
    private ImageView option1, option2, option3, option4;
    private ImageView letterToGuess;
    /**
     * Starts at 0, so the first round's draw loop rejects letter 0 and the first target is never
     * letter 0.
     */
    private int currentLetter = 0;
    private int previousLetter = currentLetter;
    /**
     * Suppresses the sound for the first round only; every later round speaks the new target as it
     * appears.
     */
    private boolean justStarted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.game_0_layout);
    }

    @Override
    protected int getGameNumber() {
        return 0;
    }

    @Override
    protected void initViews() {
        option1 = (ImageView) findViewById(R.id.option1);
        option2 = (ImageView) findViewById(R.id.option2);
        option3 = (ImageView) findViewById(R.id.option3);
        option4 = (ImageView) findViewById(R.id.option4);

        lettersViews.add(option1);
        lettersViews.add(option2);
        lettersViews.add(option3);
        lettersViews.add(option4);

        letterToGuess = (ImageView) findViewById(R.id.letter_to_guess);
    }

    @Override
    protected void initListeners() {
        // i is copied to a final local so each listener reports its own slot, 0 to 3, in the order
        // of lettersViews.
        for (int i = 0; i < 4; i++) {
            final int position = i;
            lettersViews.get(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!isClickBlocked()) {
                        checkAnswer(position);
                    }
                }
            });
        }

        letterToGuess.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playSubject(currentLetter);
            }
        });
    }

    protected void generateRound() {
        previousLetter = currentLetter;

        // Redraws until the letter differs from the last round's, so a target never repeats back
        // to back; this needs a LettersInfo.SIZE of at least 2 to end.
        while (previousLetter == currentLetter) {
            currentLetter = r.nextInt(LettersInfo.SIZE);
        }

        BitmapUtils.recycle(letterToGuess);
        letterToGuess.setImageBitmap(BitmapUtils.getBitmapUnscaled(this, getMainImage(currentLetter)));

        generateLetters();

        if (justStarted) {
            justStarted = false;
        } else {
            playSubject(currentLetter);
        }
    }

    protected void playSubject(int letter) {
        playWord(letter);
    }

    protected int getMainImage(int letter) {
        return LettersInfo.values()[letter].imageImgId;
    }

    @Override
    protected void clearCache() {
        super.clearCache();
        BitmapUtils.recycle(letterToGuess);
        BitmapUtils.recycle(option1);
        BitmapUtils.recycle(option2);
        BitmapUtils.recycle(option3);
        BitmapUtils.recycle(option4);
    }

    protected int getOptionImage(int letter) {
        return LettersInfo.values()[letter].letterImgId;
    }

    private void generateLetters() {
        clearUsedNums();

        final int answerLetterPlace = r.nextInt(4);
        setCorrectAnswerPosition(answerLetterPlace);
        final ImageView answerView = lettersViews.get(getCorrectAnswerPosition());
        BitmapUtils.recycle(answerView);
        answerView.setImageBitmap(BitmapUtils.getBitmapUnscaled(this, getOptionImage(currentLetter)));
        
        // The correct letter is registered before the distractors are drawn, so the isAlreadyUsed
        // checks below cover it too.
        addUsedNum(currentLetter, 0);

        for (int i = 0; i < 4; i++) {
            if (i == getCorrectAnswerPosition()) {
                continue;
            }

            int number = r.nextInt(LettersInfo.SIZE);

            // Example: with the answer in slot 2, slots 0, 1 and 3 each redraw while isAlreadyUsed
            // reports the number, then register their number against their slot before the next
            // slot draws.
            if (isAlreadyUsed(number)) {
                while (isAlreadyUsed(number)) {
                    number = r.nextInt(LettersInfo.SIZE);
                }
            }

            final ImageView imageView = lettersViews.get(i);
            BitmapUtils.recycle(imageView);
            imageView.setImageBitmap(BitmapUtils.getBitmapUnscaled(this, getOptionImage(number)));
            addUsedNum(number, i);
        }
    }
}
