/*
 * Plays the three games under Robolectric. The quiz games are read through the images their views
 * show, mapped back to LettersInfo by resource id. Each tap is judged by the toast it raises and
 * the single clip it plays. The memory game is checked by card visibility and click listeners as
 * pairs are flipped, matched and dealt again. Further tests leave a game mid-round or turn game
 * sounds off.
 */
package com.meldaro.alphabet.games;

import static com.meldaro.alphabet.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldaro.alphabet.R;
import com.meldaro.alphabet.TestSupport;
import com.meldaro.alphabet.utils.LettersInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    private static final int[] OPTIONS = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};

    @Before
    public void setUp() {
        TestSupport.recordClips();
    }

    /**
     * Maps an image to its letter's ordinal by resource id, using picture ids when picture is true
     * and letter image ids otherwise; any other image fails.
     */
    private static int letterOf(ImageView view, boolean picture) {
        for (LettersInfo info : LettersInfo.values()) {
            if (imageRes(view) == (picture ? info.imageImgId : info.letterImgId)) {
                return info.ordinal();
            }
        }
        throw new AssertionError("not a letter's image");
    }

    /**
     * Finds a raw clip by name; an unknown name gives 0.
     */
    private static int raw(String name) {
        return app().getResources().getIdentifier(name, "raw", app().getPackageName());
    }

    /** Checks the toast's phrase, its background and its clip; returns the phrase's index. */
    private static int assertPhrase(int arrayId, String clipPrefix, int background) throws Exception {
        // The clip must be the prefix plus the phrase's one-based index in two digits, so index 2
        // with "pravilno" expects pravilno03.
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        int index = asList(app().getResources().getStringArray(arrayId)).indexOf(text.getText().toString());
        assertTrue(index >= 0);
        assertEquals(background, shadowOf(text.getBackground()).getCreatedFromResId());
        assertEquals(asList(clip(raw(String.format("%s%02d", clipPrefix, index + 1)))), played);
        played.clear();
        return index;
    }

    /** Returns {the asked letter, the right option, a wrong option} after checking the round. */
    private static int[] round(Game0 game, boolean pictureAsked) {
        // The asked view shows one kind of image and the options show the other. The four options
        // must be different letters with one match; wrong ends as the last non-matching option.
        int asked = letterOf((ImageView) game.findViewById(R.id.letter_to_guess), pictureAsked);
        HashSet<Integer> letters = new HashSet<>();
        int right = -1;
        int wrong = -1;
        for (int i = 0; i < 4; i++) {
            int letter = letterOf((ImageView) game.findViewById(OPTIONS[i]), !pictureAsked);
            letters.add(letter);
            if (letter == asked) {
                right = i;
            } else {
                wrong = i;
            }
        }
        assertEquals(4, letters.size());
        assertTrue(right >= 0);
        return new int[] {asked, right, wrong};
    }

    private static Object subjectClip(int letter, boolean pictureAsked) throws Exception {
        LettersInfo info = LettersInfo.values()[letter];
        return clip(pictureAsked ? info.wordRawId : info.letterRawId);
    }

    private void playQuiz(Class<? extends Game0> gameClass, String intro, boolean pictureAsked) throws Exception {
        Game0 game = Robolectric.buildActivity(gameClass).setup().get();
        // Opening plays only the intro clip, and tapping the asked image replays its clip.
        assertEquals(asList(clip(raw(intro))), played);
        played.clear();
        int[] round = round(game, pictureAsked);
        game.findViewById(R.id.letter_to_guess).performClick();
        assertEquals(asList(subjectClip(round[0], pictureAsked)), played);
        played.clear();
        int lastWrong = -1;
        int lastRight = -1;
        for (int i = 0; i < 20; i++) {
            game.findViewById(OPTIONS[round[2]]).performClick();
            // A wrong tap shows a not-correct phrase on the clicked background, differing from the
            // last one, and the same letter stays asked; lastWrong starts at -1, so the first
            // check always passes.
            int wrong = assertPhrase(R.array.notCorrectAnswerPhrases, "neverno", R.drawable.button_clicked_background);
            assertNotEquals(lastWrong, wrong);
            lastWrong = wrong;
            assertEquals(round[0], round(game, pictureAsked)[0]);
            game.findViewById(OPTIONS[round[1]]).performClick();
            // A right tap shows a correct phrase on the plain button background, differing from
            // the last, and a further tap before the next round plays nothing.
            int right = assertPhrase(R.array.correctAnswerPhrases, "pravilno", R.drawable.button);
            assertNotEquals(lastRight, right);
            lastRight = right;
            game.findViewById(OPTIONS[round[2]]).performClick();
            assertTrue(played.isEmpty());

            // 1.5 s later a new round asks a different letter and plays its clip.
            idle(1500);
            int[] next = round(game, pictureAsked);
            assertNotEquals(round[0], next[0]);
            assertEquals(asList(subjectClip(next[0], pictureAsked)), played);
            played.clear();
            round = next;
        }
        // The options' bitmaps are the game's own: recycling them leaves the shared resources whole.
        for (LettersInfo info : LettersInfo.values()) {
            int option = pictureAsked ? info.letterImgId : info.imageImgId;
            assertFalse(((BitmapDrawable) game.getDrawable(option)).getBitmap().isRecycled());
        }
    }

    /**
     * Game0 asks with a picture and offers letters, while Game1 does the reverse.
     */
    @Test
    public void findTheLetterForThePicture() throws Exception {
        playQuiz(Game0.class, "game01_vopros", true);
    }

    @Test
    public void findThePictureForTheLetter() throws Exception {
        playQuiz(Game1.class, "game02_vopros", false);
    }

    /** The twelve cards: back (the tapped view) and face, by letter. */
    private static Map<Integer, List<ImageView[]>> deal(Activity game) {
        // Card n's tapped view is ImageView0n and its face is ImageView0n_back, with n in two
        // digits. The face is matched to a letter by cardId, giving -1 if none matches.
        Map<Integer, List<ImageView[]>> pairs = new HashMap<>();
        for (int n = 1; n <= 12; n++) {
            ImageView back = (ImageView) game.findViewById(app().getResources().getIdentifier(
                    String.format("ImageView%02d", n), "id", app().getPackageName()));
            ImageView face = (ImageView) game.findViewById(app().getResources().getIdentifier(
                    String.format("ImageView%02d_back", n), "id", app().getPackageName()));
            int letter = -1;
            for (LettersInfo info : LettersInfo.values()) {
                if (info.cardId == imageRes(face)) {
                    letter = info.ordinal();
                }
            }
            pairs.computeIfAbsent(letter, k -> new ArrayList<>()).add(new ImageView[] {back, face});
        }
        return pairs;
    }

    @Test
    public void memoryGameFlipsMatchesAndDealsAgain() throws Exception {
        Game2 game = Robolectric.buildActivity(Game2.class).setup().get();
        assertEquals(asList(clip(raw("game00_vopros"))), played);
        Map<Integer, List<ImageView[]>> pairs = deal(game);
        assertEquals(6, pairs.size());
        List<List<ImageView[]>> cards = new ArrayList<>(pairs.values());
        for (List<ImageView[]> pair : cards) {
            assertEquals(2, pair.size());
        }

        ImageView[] a = cards.get(0).get(0);
        ImageView[] b = cards.get(1).get(0);
        // 350 ms after a tap, the back is gone and the face shows; a second card of another letter
        // makes both backs show again within 1200 ms.
        a[0].performClick();
        idle(350);
        assertEquals(View.GONE, a[0].getVisibility());
        assertEquals(View.VISIBLE, a[1].getVisibility());
        b[0].performClick();
        idle(1200);
        assertEquals(View.VISIBLE, a[0].getVisibility());
        assertEquals(View.VISIBLE, b[0].getVisibility());

        // Matching a pair removes both cards' click listeners within 1100 ms, and the letter's
        // clip plays first.
        for (int letter : pairs.keySet()) {
            played.clear();
            List<ImageView[]> pair = pairs.get(letter);
            pair.get(0)[0].performClick();
            pair.get(1)[0].performClick();
            idle(1100);
            assertFalse(pair.get(0)[0].hasOnClickListeners());
            assertFalse(pair.get(1)[0].hasOnClickListeners());
            assertEquals(clip(LettersInfo.values()[letter].letterRawId), played.get(0));
        }
        // After the sixth pair, played holds that letter's clip followed by a correct phrase's
        // clip. Dropping the first leaves the single clip assertPhrase expects, and 1.5 s later
        // six new pairs are dealt with live taps.
        played.remove(0);
        assertPhrase(R.array.correctAnswerPhrases, "pravilno", R.drawable.button);
        idle(1500);
        Map<Integer, List<ImageView[]>> next = deal(game);
        assertEquals(6, next.size());
        assertTrue(next.values().iterator().next().get(0)[0].hasOnClickListeners());
    }

    @Test
    public void leavingAfterARightAnswerDealsNoNewRound() {
        // Answering right and destroying the game before the 1.5 s delay leaves the asked image
        // empty, so no new round is set.
        ActivityController<Game0> left = Robolectric.buildActivity(Game0.class).setup();
        left.get().findViewById(OPTIONS[round(left.get(), true)[1]]).performClick();
        left.pause().stop().destroy();
        idle(1500);
        assertNull(((ImageView) left.get().findViewById(R.id.letter_to_guess)).getDrawable());
    }

    @Test
    public void cardsLeftFaceUpDoNotCarryIntoTheNextGame() {
        // Two unmatched cards are face up when this game is destroyed; a new game's first pair
        // still matches and locks.
        ActivityController<Game2> left = Robolectric.buildActivity(Game2.class).setup();
        Iterator<List<ImageView[]>> cards = deal(left.get()).values().iterator();
        cards.next().get(0)[0].performClick();
        cards.next().get(0)[0].performClick();
        idle(350);
        left.pause().stop().destroy();

        Game2 game = Robolectric.buildActivity(Game2.class).setup().get();
        List<ImageView[]> pair = deal(game).values().iterator().next();
        pair.get(0)[0].performClick();
        pair.get(1)[0].performClick();
        idle(1100);
        assertFalse(pair.get(0)[0].hasOnClickListeners());
        assertFalse(pair.get(1)[0].hasOnClickListeners());
    }

    @Test
    public void noGamePlaysASoundWithSoundInGamesOff() {
        // With sound_in_games off, a quiz round and the next deal play no clip, and neither does
        // the memory game's opening.
        TestSupport.setSwitch("sound_in_games", false);
        Game0 quiz = Robolectric.buildActivity(Game0.class).setup().get();
        int[] round = round(quiz, true);
        quiz.findViewById(R.id.letter_to_guess).performClick();
        quiz.findViewById(OPTIONS[round[2]]).performClick();
        quiz.findViewById(OPTIONS[round[1]]).performClick();
        idle(1500);
        Robolectric.buildActivity(Game2.class).setup();
        assertTrue(played.isEmpty());
    }
}
