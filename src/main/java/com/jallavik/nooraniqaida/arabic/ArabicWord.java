package com.jallavik.nooraniqaida.arabic;

/**
 * One run of Arabic letters and marks, written out in Latin letters: consonants by
 * ARABIC_LETTERS, short vowels from the marks, shadda doubling its consonant, and alif, waw and ya
 * of prolongation lengthening the vowel before them.
 */
public class ArabicWord {

    /**
     * Each row is an Arabic letter followed by the Latin letters for it (none for tatweel).
     */
    public static final char[][] ARABIC_LETTERS = {
            {'\u0621', '\''}, // hamza
            {'\u0622', 'a', 'a'}, // alif madda
            {'\u0623', 'a'}, // alif, hamza above
            {'\u0624', '\''}, // waw, hamza above
            {'\u0625', 'i'}, // alif, hamza below
            {'\u0626', '\''}, // ya, hamza above
            {'\u0627', 'a'}, // alif
            {'\u0628', 'b'},
            {'\u0629', 'h'}, // ta marbuta
            {'\u062A', 't'},
            {'\u062B', 't', 'h'},
            {'\u062C', 'j'},
            {'\u062D', 'h'},
            {'\u062E', 'k', 'h'},
            {'\u062F', 'd'},
            {'\u0630', 'd', 'h'},
            {'\u0631', 'r'},
            {'\u0632', 'z'},
            {'\u0633', 's'},
            {'\u0634', 's', 'h'},
            {'\u0635', 's'},
            {'\u0636', 'd'},
            {'\u0637', 't'},
            {'\u0638', 'z'},
            {'\u0639', '\''}, // ain
            {'\u063A', 'g', 'h'},
            {'\u0640'}, // tatweel
            {'\u0641', 'f'},
            {'\u0642', 'q'},
            {'\u0643', 'k'},
            {'\u0644', 'l'},
            {'\u0645', 'm'},
            {'\u0646', 'n'},
            {'\u0647', 'h'},
            {'\u0648', 'w'},
            {'\u0649', 'a'}, // alif maksura
            {'\u064A', 'y'},
            {'\u0671', 'a'}, // alif wasla
            {'\u067E', 'p'},
            {'\u0686', 'c', 'h'},
            {'\u0698', 'z', 'h'},
            {'\u06A9', 'k'},
            {'\u06AF', 'g'},
            {'\u06C1', 'h'},
            {'\u06CC', 'y'},
    };

    /**
     * The marks written above or below a letter.
     */
    public static final char[] DIACRITICS = {
            '\u064B', // fathatan
            '\u064C', // dammatan
            '\u064D', // kasratan
            '\u064E', // fatha
            '\u064F', // damma
            '\u0650', // kasra
            '\u0651', // shadda
            '\u0652', // sukun
            '\u0653', // maddah
            '\u0654', // hamza above
            '\u0655', // hamza below
            '\u0670', // superscript alif
    };

    private static final char FATHATAN = '\u064B', DAMMATAN = '\u064C', KASRATAN = '\u064D',
            FATHA = '\u064E', DAMMA = '\u064F', KASRA = '\u0650', SHADDA = '\u0651',
            SUPERSCRIPT_ALIF = '\u0670';
    private static final char ALIF = '\u0627', ALIF_HAMZA_ABOVE = '\u0623', ALIF_HAMZA_BELOW = '\u0625',
            ALIF_WASLA = '\u0671', ALIF_MAKSURA = '\u0649', WAW = '\u0648', YA = '\u064A', FARSI_YA = '\u06CC',
            TA_MARBUTA = '\u0629';
    /** Marks the vowel before a letter: a long one already written, or tanween fath. */
    private static final char LONG = 'L', TANWEEN_FATH = 'N';

    private final String word;

    public ArabicWord(String word) {
        this.word = word;
    }

    /**
     * Writes the run left to right. consonant and consonantStart hold the Latin of the last letter
     * and where it begins in result, so a shadda that comes after its vowel can still double it.
     * vowel holds the last short vowel, LONG, TANWEEN_FATH, or 0 for none.
     */
    public String transliterate() {
        StringBuilder result = new StringBuilder();
        String consonant = "";
        int consonantStart = 0;
        char vowel = 0;
        for (int i = 0; i < word.length(); i++) {
            char ch = word.charAt(i);
            switch (ch) {
                case FATHA: result.append('a'); vowel = 'a'; continue;
                case KASRA: result.append('i'); vowel = 'i'; continue;
                case DAMMA: result.append('u'); vowel = 'u'; continue;
                // TANWEEN_FATH lets the silent alif that follows be dropped.
                case FATHATAN: result.append("an"); vowel = TANWEEN_FATH; continue;
                // Zero, so no following letter is read as lengthening this vowel.
                case KASRATAN: result.append("in"); vowel = 0; continue;
                case DAMMATAN: result.append("un"); vowel = 0; continue;
                case SHADDA:
                    // The mark may stand before or after the vowel. A letter already written twice,
                    // as the lam of al- before a doubled lam, stays.
                    if (!result.substring(0, consonantStart).endsWith(consonant)) {
                        // The copy goes right after the first one, before any vowel already
                        // written. For example, b, fatha, shadda gives "ba" and then "bba".
                        result.insert(consonantStart + consonant.length(), consonant);
                    }
                    continue;
                case SUPERSCRIPT_ALIF:
                    // After a fatha, one more "a" makes the vowel long; otherwise "aa" is written
                    // whole. A vowel already long gets nothing more.
                    if (vowel != LONG) {
                        result.append(vowel == 'a' ? "a" : "aa");
                    }
                    vowel = LONG;
                    continue;
                default:
                    break;
            }
            // Sukun, maddah and the hamza marks write nothing.
            if (isDiacritic(ch)) {
                continue;
            }
            // A letter carries its own vowel when any mark other than sukun or superscript alif
            // follows it. Such a letter is a consonant, never a letter of prolongation.
            boolean voweled = i + 1 < word.length() && isDiacritic(word.charAt(i + 1))
                    && word.charAt(i + 1) != '\u0652' && word.charAt(i + 1) != SUPERSCRIPT_ALIF;
            // Alif or alif maksura lengthens a fatha, waw a damma, and ya a kasra: "ba" becomes
            // "baa".
            if ((ch == ALIF || ch == ALIF_MAKSURA) && !voweled && vowel == 'a'
                    || ch == WAW && !voweled && vowel == 'u'
                    || (ch == YA || ch == FARSI_YA) && !voweled && vowel == 'i') {
                // a letter of prolongation lengthens the vowel before it
                result.append(vowel);
                vowel = LONG;
                continue;
            }
            // An alif after tanween fath, or after a vowel already long, is silent.
            if (ch == ALIF && (vowel == TANWEEN_FATH || vowel == LONG)) {
                continue;
            }
            String latin;
            // Only the first character of the run keeps the alif reading; further in, a hamza alif
            // is a glottal stop.
            if ((ch == ALIF_HAMZA_ABOVE || ch == ALIF_HAMZA_BELOW) && i > 0) {
                latin = "'";
            } else if (ch == ALIF || ch == ALIF_HAMZA_ABOVE || ch == ALIF_HAMZA_BELOW || ch == ALIF_WASLA) {
                // the alif carries the vowel that follows it; a bare one starts a word with "a"
                latin = voweled || ch == ALIF_WASLA && i > 0 ? "" : "a";
            } else if (ch == TA_MARBUTA && voweled) {
                latin = "t";
            } else {
                latin = latinOf(ch);
            }
            // A character not in the table, such as a space or a digit, is copied as it is. It
            // counts as a consonant with no Latin, so it ends any vowel.
            if (latin == null) {
                result.append(ch);
                latin = "";
            }
            // vowel resets, so the letter after a bare consonant is not taken as lengthening.
            consonantStart = result.length();
            result.append(latin);
            consonant = latin;
            vowel = 0;
        }
        return result.toString();
    }

    private static boolean isDiacritic(char ch) {
        for (char mark : DIACRITICS) {
            if (mark == ch) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tatweel gives an empty string, not null; null means the character is not in the table.
     */
    private static String latinOf(char ch) {
        for (char[] row : ARABIC_LETTERS) {
            if (row[0] == ch) {
                return new String(row, 1, row.length - 1);
            }
        }
        return null;
    }
}
