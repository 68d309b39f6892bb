/*
 * Runs a memory game: six random letters are each dealt onto two cards, shuffled across twelve
 * face-down cards, and the player turns two at a time looking for a pair. Each card is a
 * RotatableView wrapping a back image and a face image, while the state of the attempt in progress
 * (the first card turned, how many are turned, how many pairs are done) lives in static fields
 * shared by all cards. Each card's Handler carries out the delayed steps: fading a matched pair,
 * turning a mismatched pair back, re-enabling clicks, speaking the letter and dealing again after
 * the last pair. restart deals a fresh board and clears that static state.
 */
package com.meldaro.alphabet.games;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.meldaro.alphabet.R;
import com.meldaro.alphabet.helpers.RotateAnimationListener;
import com.meldaro.alphabet.utils.LettersInfo;
import com.meldaro.library.common.animation.rotate.RotateAnimation;
import com.meldaro.library.common.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Game2 extends GameActivity {

    private static final int GAME_SIZE = 6;
    private Bitmap back;
    private List<RotatableView> gameViews;

    public void onCreate(Bundle savedInstanceState) {
        back = BitmapUtils.getBitmapUnscaled(this, R.drawable.cell_back);
        super.onCreate(savedInstanceState, R.layout.game_2_3x4_layout);
        // The shared pair state is static and outlives earlier activity instances, so it is
        // cleared on every start.
        RotatableView.reset();
    }

    protected int getGameNumber() {
        return 2;
    }

    protected void initViews() {
        gameViews = new ArrayList<RotatableView>();
    }

    protected void initListeners() {
    }

    protected void generateRound() {
        // The layout is set again and the old card faces recycled first, so the new cards get
        // fresh ImageViews without leftover animations or listeners.
        freeGameViews();
        final List<Integer> letters = new ArrayList<Integer>();
        for (int i = 0; i < LettersInfo.SIZE; i++) {
            letters.add(i);
        }

        Collections.shuffle(letters);

        final List<Integer> cardLetters = new ArrayList<Integer>();
        // Example: after shuffling, the first GAME_SIZE letters, say 4, 9, 0 and three more, are
        // each added twice, giving twelve entries; LettersInfo.SIZE must be at least GAME_SIZE.
        for (int i = 0; i < GAME_SIZE; i++) {
            int letter = letters.remove(0);
            cardLetters.add(letter);
            cardLetters.add(letter);
        }

        Collections.shuffle(cardLetters);

        // Each card takes one entry, and the twelve removals empty cardLetters exactly.
        gameViews.add(new RotatableView((ImageView) findViewById(R.id.ImageView01), (ImageView) findViewById(R.id.ImageView01_back), cardLetters.remove(0), this, back));
        gameViews.add(new RotatableView((ImageView) findViewById(R.id.ImageView02), (ImageView) findViewById(R.id.ImageView02_back), cardLetters.remove(0), this, back));
        gameViews.add(new RotatableView((ImageView) findViewById(R.id.ImageView03), (ImageView) findViewById(R.id.ImageView03_back), cardLetters.remove(0), this, back));
        gameViews.add(new RotatableView((ImageView) findViewById(R.id.ImageView04), (ImageView) findViewById(R.id.ImageView04_back), cardLetters.remove(0), this, back));
        gameViews.add(new RotatableView((ImageView) findViewById(R.id.ImageView05), (ImageView) findViewById(R.id.ImageView05_back), cardLetters.remove(0), this, back));
        gameViews.add(new RotatableView((ImageView) findViewById(R.id.ImageView06), (ImageView) findViewById(R.id.ImageView06_back), cardLetters.remove(0), this, back));
        gameViews.add(new RotatableView((ImageView) findViewById(R.id.ImageView07), (ImageView) findViewById(R.id.ImageView07_back), cardLetters.remove(0), this, back));
        gameViews.add(new RotatableView((ImageView) findViewById(R.id.ImageView08), (ImageView) findViewById(R.id.ImageView08_back), cardLetters.remove(0), this, back));
        gameViews.add(new RotatableView((ImageView) findViewById(R.id.ImageView09), (ImageView) findViewById(R.id.ImageView09_back), cardLetters.remove(0), this, back));
        gameViews.add(new RotatableView((ImageView) findViewById(R.id.ImageView10), (ImageView) findViewById(R.id.ImageView10_back), cardLetters.remove(0), this, back));
        gameViews.add(new RotatableView((ImageView) findViewById(R.id.ImageView11), (ImageView) findViewById(R.id.ImageView11_back), cardLetters.remove(0), this, back));
        gameViews.add(new RotatableView((ImageView) findViewById(R.id.ImageView12), (ImageView) findViewById(R.id.ImageView12_back), cardLetters.remove(0), this, back));
    }

    public void restart() {
        // numsDone is already back to 0 from analyzeResult when this runs after a win; reset also
        // clears the counter and the first card.
        generateRound();
        RotatableView.reset();
    }

    @Override protected void clearCache() {
        super.clearCache();

        for (RotatableView view : gameViews) {
            // Each card owns its own Handler, so every card's pending fade, turn-back, sound and
            // new-game messages are dropped before the views go.
            view.handler.removeCallbacksAndMessages(null);
        }
        freeGameViews();
    }

    private void freeGameViews() {
        setContentView(R.layout.game_2_3x4_layout);

        for (RotatableView view : gameViews) {
            BitmapUtils.recycle(view.image2);
        }

        gameViews.clear();
    }

    public int getGameSize() {
        return GAME_SIZE;
    }

    static class RotatableView {

        private final ImageView image1;
        private boolean isFirstImage = true;
        private final ImageView image2;
        private final Game2 game;
        private final int number;
        /**
         * Per-card lock that blocks this card's clicks during a turn; cleared by
         * MESSAGE_CAN_CLICK.
         */
        private boolean canClick = true;
        private static final int MESSAGE_HIDE = 0;
        private static final int MESSAGE_ROTATE_BACK = 1;
        private static final int MESSAGE_NEW_GAME = 2;
        private static final int MESSAGE_CAN_CLICK = 3;
        private static final int MESSAGE_SAY_NUMBER = 5;
        private static volatile int numsDone = 0;
        /**
         * Cards turned up in the current attempt, 0 to 2; at 2 every card ignores clicks until the
         * handler resets it.
         */
        private static volatile int clickCounter = 0;
        /**
         * First card of the current attempt, or null when none is turned.
         */
        private static RotatableView previous = null;

        /**
         * Lets the anonymous click listener, where this means the listener, refer to the card;
         * assigned before any click can arrive.
         */
        private final RotatableView instance;

        public RotatableView(ImageView image1, ImageView image2, int number, Game2 game, Bitmap back) {
            this.number = number;
            this.image1 = image1;
            this.image2 = image2;
            this.game = game;
            image1.setImageResource(R.drawable.cell_back);
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.GONE);
            image2.setImageBitmap(BitmapUtils.getBitmapUnscaled(image2.getContext(), LettersInfo.values()[number].cardId));

            image1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A click on a face-down card turns it; a click on the face-up first card of
                    // an attempt turns it back and undoes its count.
                    if (clickCounter != 2 && canClick) {
                        if (isFirstImage) {
                            clickCounter++;
                            applyRotation(0, 90);
                            isFirstImage = !isFirstImage;
                            if (previous == null) {
                                previous = instance;
                                canClick = false;
                                // Blocks this card's own clicks for 600 ms, longer than its 300 ms
                                // turn, so it cannot be turned back mid-turn.
                                sendMessage(MESSAGE_CAN_CLICK, 600);
                            } else {
                                // Match: the letter is spoken at 400 ms and both cards fade at
                                // 1000 ms; mismatch: both turn back at 600 ms. Both run on the
                                // second card's handler, which reads previous, so previous must
                                // stay set until then.
                                if (previous.getNumber() == getNumber()) {
                                    sendMessage(MESSAGE_HIDE, 1000);
                                    sendMessage(MESSAGE_SAY_NUMBER, 400);
                                } else {
                                    sendMessage(MESSAGE_ROTATE_BACK, 600);
                                }
                            }
                        } else {
                            // Clearing previous makes the next card turned start a new attempt.
                            previous = null;
                            clickCounter--;
                            rotateBack();
                        }
                    }
                }
            });

            this.instance = this;
        }

        private final Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case MESSAGE_HIDE: {
                        previous.hide();
                        hide();
                        analyzeResult();
                        break;
                    }
                    case MESSAGE_ROTATE_BACK: {
                        previous.rotateBack();
                        rotateBack();
                        break;
                    }
                    case MESSAGE_NEW_GAME: {
                        game.restart();
                        break;
                    }
                    // these two leave the click state of the current pair untouched
                    case MESSAGE_CAN_CLICK: {
                        canClick = true;
                        return;
                    }
                    case MESSAGE_SAY_NUMBER: {
                        game.playLetter(getNumber());
                        return;
                    }
                }

                // Reached only after a fade, a turn-back or a new game, each of which ends the
                // attempt, so the counter and first card are cleared for the next pair.
                clickCounter = 0;
                previous = null;
                super.handleMessage(msg);
            }
        };

        private void analyzeResult() {
            numsDone++;
            // Once all GAME_SIZE pairs are matched, the win is reported and a new deal follows
            // DELAY_TIME (1500 ms) later.
            if (numsDone == game.getGameSize()) {
                game.answerIsCorrect();
                sendMessage(MESSAGE_NEW_GAME, DELAY_TIME);
                // Zeroed right after scheduling so the count starts afresh for the next deal.
                numsDone = 0;
            }
        }

        public void rotateBack() {
            canClick = false;
            // Turns from 0 to -90 degrees, the reverse of the opening turn, then locks this card
            // for 400 ms.
            applyRotation(0, -90);
            isFirstImage = !isFirstImage;
            sendMessage(MESSAGE_CAN_CLICK, 400);
        }

        private void applyRotation(float start, float end) {
            final float centerX = image1.getWidth() / 2.0f;
            final float centerY = image1.getHeight() / 2.0f;

            final RotateAnimation rotation = new RotateAnimation(start, end, centerX, centerY);
            rotation.setDuration(300);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new AccelerateInterpolator());
            // The listener gets isFirstImage before the caller toggles it, so it knows which side
            // was showing when the turn began.
            rotation.setAnimationListener(new RotateAnimationListener(isFirstImage, image1, image2));

            // The animation runs on the visible side: the back when face down, the face when face
            // up.
            if (isFirstImage) {
                image1.startAnimation(rotation);
            } else {
                image2.startAnimation(rotation);
            }
        }

        public void hide() {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(game, R.anim.zoom_out_and_fill);
            fadeOutAnimation.setFillAfter(true);
            image1.startAnimation(fadeOutAnimation);
            image2.startAnimation(fadeOutAnimation);
            // Listeners are removed so a matched card cannot be clicked again; fill-after keeps
            // the faded end state.
            image1.setOnClickListener(null);
            image2.setOnClickListener(null);
        }

        public int getNumber() {
            return number;
        }

        public void sendMessage(int messageID, int delay) {
            // A new Message per call; the delay is in milliseconds and the message goes to this
            // card's own handler.
            final Message message = new Message();
            message.what = messageID;
            handler.sendMessageDelayed(message, delay);
        }

        public static void reset() {
            numsDone = 0;
            clickCounter = 0;
            previous = null;
        }
    }
}
