/*
 * Ties each of 33 letters to its resources: three drawables, a card drawable and three raw audio
 * clips. A constant's ordinal is the index the rest of the code passes around; SoundManager turns
 * an index back into a constant with values()[index] and reads one raw id from it. The number in
 * each constant name matches the number in every resource name it holds, so the 33 entries stay in
 * step with the resource files.
 */
package com.meldaro.alphabet.utils;

import com.meldaro.alphabet.R;

public enum LettersInfo {
    /**
     * Arguments follow the constructor order: letter image, image, word image, card, then the
     * letter, word and sound clips; card comes fourth here although its field is declared last.
     */
    l01(R.drawable.l01, R.drawable.i01, R.drawable.w01, R.drawable.card01, R.raw.bukva01, R.raw.slovo01, R.raw.zvuk01),
    l02(R.drawable.l02, R.drawable.i02, R.drawable.w02, R.drawable.card02, R.raw.bukva02, R.raw.slovo02, R.raw.zvuk02),
    l03(R.drawable.l03, R.drawable.i03, R.drawable.w03, R.drawable.card03, R.raw.bukva03, R.raw.slovo03, R.raw.zvuk03),
    l04(R.drawable.l04, R.drawable.i04, R.drawable.w04, R.drawable.card04, R.raw.bukva04, R.raw.slovo04, R.raw.zvuk04),
    l05(R.drawable.l05, R.drawable.i05, R.drawable.w05, R.drawable.card05, R.raw.bukva05, R.raw.slovo05, R.raw.zvuk05),
    l06(R.drawable.l06, R.drawable.i06, R.drawable.w06, R.drawable.card06, R.raw.bukva06, R.raw.slovo06, R.raw.zvuk06),
    l07(R.drawable.l07, R.drawable.i07, R.drawable.w07, R.drawable.card07, R.raw.bukva07, R.raw.slovo07, R.raw.zvuk07),
    l08(R.drawable.l08, R.drawable.i08, R.drawable.w08, R.drawable.card08, R.raw.bukva08, R.raw.slovo08, R.raw.zvuk08),
    l09(R.drawable.l09, R.drawable.i09, R.drawable.w09, R.drawable.card09, R.raw.bukva09, R.raw.slovo09, R.raw.zvuk09),
    l10(R.drawable.l10, R.drawable.i10, R.drawable.w10, R.drawable.card10, R.raw.bukva10, R.raw.slovo10, R.raw.zvuk10),
    l11(R.drawable.l11, R.drawable.i11, R.drawable.w11, R.drawable.card11, R.raw.bukva11, R.raw.slovo11, R.raw.zvuk11),
    l12(R.drawable.l12, R.drawable.i12, R.drawable.w12, R.drawable.card12, R.raw.bukva12, R.raw.slovo12, R.raw.zvuk12),
    l13(R.drawable.l13, R.drawable.i13, R.drawable.w13, R.drawable.card13, R.raw.bukva13, R.raw.slovo13, R.raw.zvuk13),
    l14(R.drawable.l14, R.drawable.i14, R.drawable.w14, R.drawable.card14, R.raw.bukva14, R.raw.slovo14, R.raw.zvuk14),
    l15(R.drawable.l15, R.drawable.i15, R.drawable.w15, R.drawable.card15, R.raw.bukva15, R.raw.slovo15, R.raw.zvuk15),
    l16(R.drawable.l16, R.drawable.i16, R.drawable.w16, R.drawable.card16, R.raw.bukva16, R.raw.slovo16, R.raw.zvuk16),
    l17(R.drawable.l17, R.drawable.i17, R.drawable.w17, R.drawable.card17, R.raw.bukva17, R.raw.slovo17, R.raw.zvuk17),
    l18(R.drawable.l18, R.drawable.i18, R.drawable.w18, R.drawable.card18, R.raw.bukva18, R.raw.slovo18, R.raw.zvuk18),
    l19(R.drawable.l19, R.drawable.i19, R.drawable.w19, R.drawable.card19, R.raw.bukva19, R.raw.slovo19, R.raw.zvuk19),
    l20(R.drawable.l20, R.drawable.i20, R.drawable.w20, R.drawable.card20, R.raw.bukva20, R.raw.slovo20, R.raw.zvuk20),
    l21(R.drawable.l21, R.drawable.i21, R.drawable.w21, R.drawable.card21, R.raw.bukva21, R.raw.slovo21, R.raw.zvuk21),
    l22(R.drawable.l22, R.drawable.i22, R.drawable.w22, R.drawable.card22, R.raw.bukva22, R.raw.slovo22, R.raw.zvuk22),
    l23(R.drawable.l23, R.drawable.i23, R.drawable.w23, R.drawable.card23, R.raw.bukva23, R.raw.slovo23, R.raw.zvuk23),
    l24(R.drawable.l24, R.drawable.i24, R.drawable.w24, R.drawable.card24, R.raw.bukva24, R.raw.slovo24, R.raw.zvuk24),
    l25(R.drawable.l25, R.drawable.i25, R.drawable.w25, R.drawable.card25, R.raw.bukva25, R.raw.slovo25, R.raw.zvuk25),
    l26(R.drawable.l26, R.drawable.i26, R.drawable.w26, R.drawable.card26, R.raw.bukva26, R.raw.slovo26, R.raw.zvuk26),
    l27(R.drawable.l27, R.drawable.i27, R.drawable.w27, R.drawable.card27, R.raw.bukva27, R.raw.slovo27, R.raw.zvuk27),
    l28(R.drawable.l28, R.drawable.i28, R.drawable.w28, R.drawable.card28, R.raw.bukva28, R.raw.slovo28, R.raw.zvuk28),
    l29(R.drawable.l29, R.drawable.i29, R.drawable.w29, R.drawable.card29, R.raw.bukva29, R.raw.slovo29, R.raw.zvuk29),
    l30(R.drawable.l30, R.drawable.i30, R.drawable.w30, R.drawable.card30, R.raw.bukva30, R.raw.slovo30, R.raw.zvuk30),
    l31(R.drawable.l31, R.drawable.i31, R.drawable.w31, R.drawable.card31, R.raw.bukva31, R.raw.slovo31, R.raw.zvuk31),
    l32(R.drawable.l32, R.drawable.i32, R.drawable.w32, R.drawable.card32, R.raw.bukva32, R.raw.slovo32, R.raw.zvuk32),
    l33(R.drawable.l33, R.drawable.i33, R.drawable.w33, R.drawable.card33, R.raw.bukva33, R.raw.slovo33, R.raw.zvuk33);
    /**
     * Always 33; valid indexes for SoundManager's letter methods run from 0 to SIZE - 1. values()
     * builds a new array on each call, so its length is read once here.
     */
    public static final int SIZE = LettersInfo.values().length;
    /**
     * Drawable resource ids taken from the first three constructor arguments.
     */
    public final int letterImgId;
    public final int imageImgId;
    public final int wordImgId;
    /**
     * Raw audio ids read by SoundManager: letterRawId by playLetter, wordRawId by playWord,
     * soundRawId by playSound.
     */
    public final int letterRawId;
    public final int wordRawId;
    public final int soundRawId;
    /**
     * Drawable resource id taken from the fourth constructor argument.
     */
    public final int cardId;

    /**
     * Stores each id unchanged; only cardId is passed in a different place from where its field is
     * declared.
     */
    private LettersInfo(int letterImgId, int imageImgId, int wordImgId, int cardId, int letterRawId, int wordRawId, int soundRawId) {
        this.letterImgId = letterImgId;
        this.imageImgId = imageImgId;
        this.wordImgId = wordImgId;
        this.letterRawId = letterRawId;
        this.wordRawId = wordRawId;
        this.soundRawId = soundRawId;
        this.cardId = cardId;
    }
}
