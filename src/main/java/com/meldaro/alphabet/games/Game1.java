/*
 * Plays Game0 in reverse: the target shows the letter image, the options show the pictures, and
 * the spoken subject is the letter rather than the word.
 */
package com.meldaro.alphabet.games;

import com.meldaro.alphabet.utils.LettersInfo;

public class Game1 extends Game0 {

    @Override
    protected int getGameNumber() {
        return 1;
    }

    @Override protected void playSubject(int letter) {
        playLetter(letter);
    }

    @Override protected int getMainImage(int letter) {
        return LettersInfo.values()[letter].letterImgId;
    }

    @Override protected int getOptionImage(int letter) {
        return LettersInfo.values()[letter].imageImgId;
    }
}
