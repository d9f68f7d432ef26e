package com.evsara.aiyep.sortListView;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Turns Chinese characters into pinyin for sorting and indexing: "张三" gives "zhangsan",
 * "Amy张" gives "Amyzhang". Anything that is not a Chinese character is kept as it is.
 */
public class CharacterParser {

    private static CharacterParser instance;

    private Transliterator transliterator;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** The text with each run of Chinese characters replaced by its toneless lower-case pinyin. */
    public synchronized String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < chs.length()) {
            boolean han = isHan(chs.charAt(i));
            int j = i;
            while (j < chs.length() && isHan(chs.charAt(j)) == han) {
                j++;
            }
            String run = chs.substring(i, j);
            sb.append(han ? toPinyin(run) : run);
            i = j;
        }
        return sb.toString();
    }

    private String toPinyin(String han) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(han).replace(" ", "").toLowerCase(Locale.US);
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
