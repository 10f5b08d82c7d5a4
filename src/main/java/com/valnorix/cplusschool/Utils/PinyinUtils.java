/*
 * Converts Chinese characters in a string to lowercase, toneless pinyin, either as whole syllables
 * or as first letters only, using pinyin4j with one shared output format. Both public methods
 * delegate to convert. It walks the text one char at a time and appends the first reading of each
 * character. Chars that have no reading are copied unchanged.
 */
package com.valnorix.cplusschool.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、无声调）；非汉字原样保留
 */
public class PinyinUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes the ü vowel as the letter v, so every syllable stays plain ASCII.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** 全拼，如 张三 -> zhangsan */
    public static String getPinyin(String text) {
        return convert(text, false);
    }

    /** 拼音首字母，如 张三 -> zs */
    public static String getPinyinHeadChars(String text) {
        return convert(text, true);
    }

    private static String convert(String text, boolean headOnly) {
        // Null text gives an empty string rather than throwing, and empty text also yields an
        // empty string.
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                // Only the first reading of a character with several readings is used. In head
                // mode only its first letter is kept: 张三 reads zhang and san and so becomes zs.
                builder.append(headOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
