/*
 * Holds asset names and a remote audio base path, and maps "@"-prefixed sound keys to asset file
 * paths. fileForSound resolves the named keys declared here. Any other input is treated as a
 * single letter, and unknown values yield null.
 */
package com.ixlevex.renzi.common;

public class HQConst {
    //音频的路径
    public static final String HANZI_AUDIO_PREFIX = "https://books.app.example/hanzi/audio/";
    //测试的图片
    public static final String IMG_QUIZ = "@hnm_icon_quiz.png";
    public static final String IMG_CARD = "@hnm_icon_card.png";
    public static final String IMG_BG_WHITE = "@bg_white.jpg";
    public static final String IMG_SOUND = "sound_icon";

    public static String fileForSound(String audio) {
        // Matches the constant keys declared below, and an unknown key falls through to
        // fileForAlpha. A null argument throws, as a switch on a null String does.
        switch (audio) {
            case FLIP:
                return "sound/flip.mp3";
            case GREATE:
                return "sound/great_itis_salli.mp3";
            case O_IT_IS:
                return "sound/o_itis_salli.mp3";
            case SUCCESS:
                return "sound/success_sound.mp3";
            case WHICH_IS:
                return "sound/which_one_is_salli.mp3";
            case WHAT_IS_IT:
                return "sound/what_is_it.mp3";
            case DI:
                return "sound/di.mp3";
            case DIDU_SHORT:
                return "sound/didu_short.mp3";
            case EMM:
                return "sound/emm.mp3";
            case NI_ZHEN_BANG:
                return "sound/ni_zhen_bang.mp3";
            case TAP_OK:
                return "sound/tap_ok.mp3";
            case TAP_WRONG:
                return "sound/tap_wrong.mp3";
            case WAAA:
                return "sound/waaa.mp3";
            case SPELL:
                return "sound/spell_the_word.mp3";
            default:
                return fileForAlpha(audio);
        }
    }

    /**
     * Accepts one ASCII letter of either case and returns its per-letter asset path. For example,
     * "B" gives "alpha/word_b.mp3", while "ab" or "3" give null. An empty string passes the length
     * check and throws at charAt(0).
     */
    public static String fileForAlpha(String alph) {
        if (alph.length() > 1) {
            return null;
        }
        String lower = alph.toLowerCase();
        if (lower.charAt(0) < 'a' || lower.charAt(0) > 'z') {
            return null;
        }
        return "alpha/word_" + lower.charAt(0) + ".mp3";
    }

    //翻卡牌
    public static final String FLIP = "@flip.mp3";

    //good job
    public static final String GREATE = "@great_itis.mp3";

    public static final String O_IT_IS = "@o_itis.mp3";

    public static final String WAAA = "@waaa.mp3";


    //哪个是"xx"
    public static final String WHICH_IS = "@which_one_is.mp3";

    public static final String SUCCESS = "@success_sound.mp3";
    public static final String WHAT_IS_IT = "@what_is_it.mp3";
    public static final String DI = "@di.mp3";
    public static final String DIDU_SHORT = "@didu_short.mp3";
    public static final String EMM = "@emm.mp3";
    public static final String NI_ZHEN_BANG = "@ni_zhen_bang.mp3";
    public static final String TAP_OK = "@tap_ok.mp3";
    public static final String TAP_WRONG = "@tap_wrong.mp3";
    public static final String SPELL = "@spell_the_word.mp3";

}
