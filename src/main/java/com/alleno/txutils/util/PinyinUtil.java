/*
 * A lazily created singleton holds one ICU Transliterator (android.icu, API 24 and later). It
 * turns Han characters into Latin pinyin and then strips accents down to ASCII.
 */
package com.alleno.txutils.util;

import android.icu.text.Transliterator;

/** Spells Chinese names in pinyin without tones (张三 -> zhangsan), for sorting and search. */
public class PinyinUtil {
    private static PinyinUtil instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized PinyinUtil getInstance() {
        if (instance == null) instance = new PinyinUtil();
        return instance;
    }

    public String toPinyin(String text) {
        // Null stays null. For 张三, Han-Latin yields zhāng sān, Latin-ASCII makes it zhang san, and
        // removing spaces joins it.
        return text == null ? null : transliterator.transliterate(text).replace(" ", "");
    }
}
