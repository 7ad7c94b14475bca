/*
 * Parses Chinese scripture references such as 撒上十五3 into numeric ids joined by underscores.
 * LINK_PATTERN finds the first reference in a string. The book abbreviation, with any suffix, is
 * looked up in BOOK_SHORT_NAME_MAP; if there is no abbreviation, the caller's default book is
 * used. The chapter numeral goes through chineseNumberToInteger, and the verse digits and the 上/下
 * half-verse marker follow. getCommentId also appends the note number, isVerse tells verse links
 * from note links, and removeSegment resets an id's last field to 0.
 */
package net.obmetra.bible;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BiblePatterns {
    /**
     * Groups: 1 is an optional book abbreviation, 2 an optional 前/後/壹/貳/參/上/下 suffix (as in
     * 撒上 or 王下), 3 the chapter in Chinese numerals, 4 the verse in digits, 5 an optional 上/下
     * after the verse, and 6 an optional 註 note whose number is group 7. Groups 2 and 5 always take
     * part and match "" when absent; groups 1, 6 and 7 are null when absent.
     */
    public static final String LINK_PATTERN_REGX = "([創|出|利|民|申|書|士|得|撒|王|代|拉|尼|斯|伯|詩|箴|傳|歌|賽|耶|哀|結|但|何|珥|摩|俄|拿|彌|鴻|哈|番|該|亞|瑪|太|可|路|約|徒|羅|林|加|弗|腓|西|帖|提|多|門|來|雅|彼|約|猶|啟])?([前|後|壹|貳|參|上|下]?)([一|二|三|四|五|六|七|八|九|十]+)([0-9]+)([上|下]?)(註([0-9]+))?";

    /**
     * Compiled once and shared by every parsing method.
     */
    public static final Pattern LINK_PATTERN = Pattern.compile(LINK_PATTERN_REGX);

    /**
     * Holds only 一 to 九; chineseNumberToInteger handles 十 by its position.
     */
    public static final Map<Character, Integer> CHINESE_NUMBER_MAP = new HashMap<Character, Integer>();
    static {
        CHINESE_NUMBER_MAP.put('一', 1);
        CHINESE_NUMBER_MAP.put('二', 2);
        CHINESE_NUMBER_MAP.put('三', 3);
        CHINESE_NUMBER_MAP.put('四', 4);
        CHINESE_NUMBER_MAP.put('五', 5);
        CHINESE_NUMBER_MAP.put('六', 6);
        CHINESE_NUMBER_MAP.put('七', 7);
        CHINESE_NUMBER_MAP.put('八', 8);
        CHINESE_NUMBER_MAP.put('九', 9);
    }

    /**
     * Keys are the abbreviation followed by the suffix for paired books (撒上, 約壹), and the values
     * run from 1 to 66.
     */
    public static final Map<String, Integer> BOOK_SHORT_NAME_MAP = new HashMap<String, Integer>();
    static {
        BOOK_SHORT_NAME_MAP.put("創", 1);
        BOOK_SHORT_NAME_MAP.put("出", 2);
        BOOK_SHORT_NAME_MAP.put("利", 3);
        BOOK_SHORT_NAME_MAP.put("民", 4);
        BOOK_SHORT_NAME_MAP.put("申", 5);
        BOOK_SHORT_NAME_MAP.put("書", 6);
        BOOK_SHORT_NAME_MAP.put("士", 7);
        BOOK_SHORT_NAME_MAP.put("得", 8);
        BOOK_SHORT_NAME_MAP.put("撒上", 9);
        BOOK_SHORT_NAME_MAP.put("撒下", 10);
        BOOK_SHORT_NAME_MAP.put("王上", 11);
        BOOK_SHORT_NAME_MAP.put("王下", 12);
        BOOK_SHORT_NAME_MAP.put("代上", 13);
        BOOK_SHORT_NAME_MAP.put("代下", 14);
        BOOK_SHORT_NAME_MAP.put("拉", 15);
        BOOK_SHORT_NAME_MAP.put("尼", 16);
        BOOK_SHORT_NAME_MAP.put("斯", 17);
        BOOK_SHORT_NAME_MAP.put("伯", 18);
        BOOK_SHORT_NAME_MAP.put("詩", 19);
        BOOK_SHORT_NAME_MAP.put("箴", 20);
        BOOK_SHORT_NAME_MAP.put("傳", 21);
        BOOK_SHORT_NAME_MAP.put("歌", 22);
        BOOK_SHORT_NAME_MAP.put("賽", 23);
        BOOK_SHORT_NAME_MAP.put("耶", 24);
        BOOK_SHORT_NAME_MAP.put("哀", 25);
        BOOK_SHORT_NAME_MAP.put("結", 26);
        BOOK_SHORT_NAME_MAP.put("但", 27);
        BOOK_SHORT_NAME_MAP.put("何", 28);
        BOOK_SHORT_NAME_MAP.put("珥", 29);
        BOOK_SHORT_NAME_MAP.put("摩", 30);
        BOOK_SHORT_NAME_MAP.put("俄", 31);
        BOOK_SHORT_NAME_MAP.put("拿", 32);
        BOOK_SHORT_NAME_MAP.put("彌", 33);
        BOOK_SHORT_NAME_MAP.put("鴻", 34);
        BOOK_SHORT_NAME_MAP.put("哈", 35);
        BOOK_SHORT_NAME_MAP.put("番", 36);
        BOOK_SHORT_NAME_MAP.put("該", 37);
        BOOK_SHORT_NAME_MAP.put("亞", 38);
        BOOK_SHORT_NAME_MAP.put("瑪", 39);
        BOOK_SHORT_NAME_MAP.put("太", 40);
        BOOK_SHORT_NAME_MAP.put("可", 41);
        BOOK_SHORT_NAME_MAP.put("路", 42);
        BOOK_SHORT_NAME_MAP.put("約", 43);
        BOOK_SHORT_NAME_MAP.put("徒", 44);
        BOOK_SHORT_NAME_MAP.put("羅", 45);
        BOOK_SHORT_NAME_MAP.put("林前", 46);
        BOOK_SHORT_NAME_MAP.put("林後", 47);
        BOOK_SHORT_NAME_MAP.put("加", 48);
        BOOK_SHORT_NAME_MAP.put("弗", 49);
        BOOK_SHORT_NAME_MAP.put("腓", 50);
        BOOK_SHORT_NAME_MAP.put("西", 51);
        BOOK_SHORT_NAME_MAP.put("帖前", 52);
        BOOK_SHORT_NAME_MAP.put("帖後", 53);
        BOOK_SHORT_NAME_MAP.put("提前", 54);
        BOOK_SHORT_NAME_MAP.put("提後", 55);
        BOOK_SHORT_NAME_MAP.put("多", 56);
        BOOK_SHORT_NAME_MAP.put("門", 57);
        BOOK_SHORT_NAME_MAP.put("來", 58);
        BOOK_SHORT_NAME_MAP.put("雅", 59);
        BOOK_SHORT_NAME_MAP.put("彼前", 60);
        BOOK_SHORT_NAME_MAP.put("彼後", 61);
        BOOK_SHORT_NAME_MAP.put("約壹", 62);
        BOOK_SHORT_NAME_MAP.put("約貳", 63);
        BOOK_SHORT_NAME_MAP.put("約參", 64);
        BOOK_SHORT_NAME_MAP.put("猶", 65);
        BOOK_SHORT_NAME_MAP.put("啟", 66);
    }

    /**
     * Digits are written out right to left and then parsed. Examples: 十 → 10, 十二 → 12, 二十 → 20, 二十三 → 23.
     */
    public static int chineseNumberToInteger(String number) {
        StringBuffer sb = new StringBuffer();
        char[] cArray = number.toCharArray();
        // depth counts characters from the right end, starting at 0 for the last character.
        int depth = 0;

        for (int i = cArray.length - 1; i >= 0; i--, depth++) {
            char c = cArray[i];
            if (c == '十') {
                // A lone 十 gives 10. Otherwise 十 writes its position from the right: 0 when it is
                // last, as in 二十, and 1 when it is first of two, as in 十二. Between two
                // numerals, as in 二十三, it writes nothing.
                if (i > 0 && i < cArray.length - 1) continue;
                sb.insert(0, number.length() > 1 ? depth : 10);
            } else {
                // A character outside the map inserts the text null, so Integer.valueOf then
                // throws NumberFormatException.
                sb.insert(0, CHINESE_NUMBER_MAP.get(c));
            }
        }
        // Trace for 十五: i=1 inserts 5; i=0 is 十 with depth 1 and length 2, so 1 is inserted in
        // front, giving 15.
        return Integer.valueOf(sb.toString());
    }

    /**
     * Returns book_chapter_verse_half_note for the first match, e.g. 約三16上註2 → 43_3_16_1_2. It
     * returns null when the string has no reference.
     */
    public static String getCommentId(String link, int defaultBookId) {
        Matcher m = LINK_PATTERN.matcher(link);
        // find searches anywhere in the string, so text around the reference is ignored.
        if (m.find()) {
            String bookName = m.group(1);

            // Without an abbreviation, the caller's defaultBookId stays as the book.
            if (!TextUtils.isEmpty(bookName)) {
                if (!(m.group(2).isEmpty())) {
                    bookName += m.group(2);
                }
                // Only pairings listed in BOOK_SHORT_NAME_MAP are accepted; any other pairing,
                // such as 創上, unboxes null and throws NullPointerException.
                defaultBookId = BOOK_SHORT_NAME_MAP.get(bookName);
            }

            StringBuilder sb = new StringBuilder(defaultBookId + "_");

            // 章
            sb.append(chineseNumberToInteger(m.group(3)) + "_");

            // 節
            sb.append(Integer.valueOf(m.group(4)) + "_");

            // 上 = 1, 下 = 2, 無 = 0
            if (!(m.group(5).isEmpty())) {
                sb.append(m.group(5).equals("上") ? 1 : 2);
            } else {
                sb.append(0);
            }
            sb.append("_");

            // Group 7 is null when there is no 註 part, and append then writes the text null.
            sb.append(m.group(7));

            return sb.toString();
        }
        return null;
    }

    /**
     * Parses the same way as getCommentId but stops at the half-verse field. Example: 撒上十五3 →
     * 9_15_3_0.
     */
    public static String getParseVerseId(String link, int defaultBookId) {
        Matcher m = LINK_PATTERN.matcher(link);
        if (m.find()) {
            String bookName = m.group(1);

            if (!TextUtils.isEmpty(bookName)) {
                if (!(m.group(2).isEmpty())) {
                    bookName += m.group(2);
                }
                defaultBookId = BOOK_SHORT_NAME_MAP.get(bookName);
            }

            StringBuilder sb = new StringBuilder(defaultBookId + "_");

            // 章
            sb.append(chineseNumberToInteger(m.group(3)) + "_");

            // 節
            sb.append(Integer.valueOf(m.group(4)) + "_");

            // 上 = 1, 下 = 2, 無 = 0
            if (!(m.group(5).isEmpty())) {
                sb.append(m.group(5).equals("上") ? 1 : 2);
            } else {
                sb.append(0);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * True only when a match exists and it has no 註 part; a string with no reference gives false.
     */
    public static boolean isVerse(String link) {
        Matcher m = LINK_PATTERN.matcher(link);
        if (m.find()) {
            if (m.group(6) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces whatever follows the last underscore with 0, e.g. 9_15_3_1 → 9_15_3_0. An id with
     * no underscore makes substring throw StringIndexOutOfBoundsException.
     */
    public static String removeSegment(String verseId) {
        return verseId.substring(0, verseId.lastIndexOf("_")) + "_0";
    }
}
