package com.jallavik.nooraniqaida.arabic;

import java.util.ArrayList;

/**
 * Arabic Transliterator converts Arabic text into transliterated Latin text.
 */
public class ArabicTransliterator {

    private static String[] splitBySpace(String text) {
        if (text != null) {
            // Splits on each single whitespace character, so runs of spaces give empty tokens,
            // which later come out as extra spaces.
            return text.split("\\s");
        }
        else {
            // Null input yields no tokens, so transliterate returns an empty string.
            return new String[0];
        }
    }

    // Splits a word into consecutive runs of Arabic and non-Arabic characters
    private static String[] splitByScript(String text) {
        ArrayList<String> words = new ArrayList<String>();
        String current = "";

        for (int i = 0; i < text.length(); i++) {
            if (isArabicChar(text.charAt(i))) {
                // The run is classified by its existing content: an Arabic character extends an
                // Arabic run and closes a non-Arabic one.
                if (current.equals("") || isAllArabic(current)) {
                    current += text.charAt(i);
                }
                else {
                    words.add(current);
                    current = "" + text.charAt(i);
                }
            }
            else {
                if (current.equals("") || !isAllArabic(current)) {
                    current += text.charAt(i);
                }
                else {
                    words.add(current);
                    current = "" + text.charAt(i);
                }
            }
        }

        // Flushes the last run; an empty input gives an empty array.
        if (!current.equals("")) {
            words.add(current);
        }

        return words.toArray(new String[] {});
    }

    /**
     * Returns true if text contains any Arabic characters
     * @param text - text to be checked for Arabic characters
     * @return true if contains at least one Arabic character
     */
    public static boolean containsArabic(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (isArabicChar(text.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    private static boolean isArabicChar(char ch) {
        // A character counts as Arabic if it is the first column of any ARABIC_LETTERS row or any
        // entry of DIACRITICS.
        for (int i = 0; i < ArabicWord.ARABIC_LETTERS.length; i++) {
            if (ArabicWord.ARABIC_LETTERS[i][0] == ch) {
                return true;
            }
        }

        for (int i = 0; i < ArabicWord.DIACRITICS.length; i++) {
            if (ArabicWord.DIACRITICS[i] == ch) {
                return true;
            }
        }

        return false;
    }

    /**
     * An empty string returns true, since no character fails the check.
     */
    public static boolean isAllArabic(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!isArabicChar(text.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Transliterates the given Arabic text into English alphabet
     * @param arabicText - text to be transliterated. Assumed to be a paragraph or sentences.
     * @return a transliterated text
     */
    public static String transliterate(String arabicText) {
        String[] text = splitBySpace(arabicText);
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < text.length; i++) {
            // Mixed tokens are split into script runs, and each run, Arabic or not, goes through
            // ArabicWord.
            if (containsArabic(text[i])) {
                if (!isAllArabic(text[i])) {
                    String[] temp = splitByScript(text[i]);
                    for (int j = 0; j < temp.length; j++) {
                        ArabicWord word = new ArabicWord(temp[j]);
                        result.append(word.transliterate());
                    }
                }
                else {
                    ArabicWord word = new ArabicWord(text[i]);
                    result.append(word.transliterate());
                }
            }
            else {
                result.append(text[i]);
            }

            // A space follows every token, including the last, so the result always ends with a
            // trailing space when there is any token.
            result.append(" ");
        }

        return result.toString();
    }
}
