package net.obmetra.bible;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ChineseUtils {

    private static final String TAG = ChineseUtils.class.getSimpleName();

    /**
     * Unlike the map in BiblePatterns, this one includes 十 as 10.
     */
    public static final Map<Character, Integer> SMALL_LETTER_VALUE = new HashMap<>();
    static {
        SMALL_LETTER_VALUE.put('一', 1);
        SMALL_LETTER_VALUE.put('二', 2);
        SMALL_LETTER_VALUE.put('三', 3);
        SMALL_LETTER_VALUE.put('四', 4);
        SMALL_LETTER_VALUE.put('五', 5);
        SMALL_LETTER_VALUE.put('六', 6);
        SMALL_LETTER_VALUE.put('七', 7);
        SMALL_LETTER_VALUE.put('八', 8);
        SMALL_LETTER_VALUE.put('九', 9);
        SMALL_LETTER_VALUE.put('十', 10);
    }

    public static final Map<Integer, Character> SMALL_LETTER_MAP = new HashMap<>();
    static {
        SMALL_LETTER_MAP.put(1, '一');
        SMALL_LETTER_MAP.put(2, '二');
        SMALL_LETTER_MAP.put(3, '三');
        SMALL_LETTER_MAP.put(4, '四');
        SMALL_LETTER_MAP.put(5, '五');
        SMALL_LETTER_MAP.put(6, '六');
        SMALL_LETTER_MAP.put(7, '七');
        SMALL_LETTER_MAP.put(8, '八');
        SMALL_LETTER_MAP.put(9, '九');
        SMALL_LETTER_MAP.put(10, '十');
    }

    public static final Map<Character, Integer> CAP_LETTER_VALUE = new HashMap<>();
    static {
        CAP_LETTER_VALUE.put('壹', 1);
        CAP_LETTER_VALUE.put('貳', 2);
        CAP_LETTER_VALUE.put('參', 3);
        CAP_LETTER_VALUE.put('肆', 4);
        CAP_LETTER_VALUE.put('伍', 5);
        CAP_LETTER_VALUE.put('陸', 6);
        CAP_LETTER_VALUE.put('柒', 7);
        CAP_LETTER_VALUE.put('捌', 8);
        CAP_LETTER_VALUE.put('玖', 9);
        CAP_LETTER_VALUE.put('拾', 10);
    }

    private static final Map<Integer, Character> CAP_LETTER_MAP = new HashMap<>();
    static {
        CAP_LETTER_MAP.put(1, '壹');
        CAP_LETTER_MAP.put(2, '貳');
        CAP_LETTER_MAP.put(3, '參');
        CAP_LETTER_MAP.put(4, '肆');
        CAP_LETTER_MAP.put(5, '伍');
        CAP_LETTER_MAP.put(6, '陸');
        CAP_LETTER_MAP.put(7, '柒');
        CAP_LETTER_MAP.put(8, '捌');
        CAP_LETTER_MAP.put(9, '玖');
        CAP_LETTER_MAP.put(10, '拾');
    }

    /**
     * Characters missing from the map are logged and skipped without advancing the position. A
     * single character yields its map value, e.g. 參 → 3. Ten moves the next digit to the tens
     * place and counts as one ten when no digit stands before it, e.g. 十三 → 13, 二十三 → 23.
     */
    private static int stringToInt(String letter, Map<Character, Integer> map) {
        int count = 0;
        int value;
        int position = 1;

        char[] cArray = letter.toCharArray();

        boolean tenAlone = false;
        for (int i = cArray.length - 1; i >= 0; i--) {
            char c = cArray[i];
            if (map.containsKey(c)) {
                value = map.get(c);
                tenAlone = value == 10;
                if (tenAlone) {
                    position = 10;
                    continue;
                }
                count += value * position;
                position *= 10;
            } else {
                Log.d(TAG, "char not found: " + c);
            }
        }

        return tenAlone ? count + 10 : count;
    }

    /**
     * Numbers 1–10 map straight to one character. Larger ones become the tens digit (left out for
     * one ten), the map's ten and the ones digit (left out for none), e.g. 13 → 十三, 20 → 二十.
     * Numbers below 1 throw NullPointerException.
     */
    private static String intToLetter(int number, Map<Integer, Character> map) {
        int tensPlace;
        if (number <= 10) {
            return map.get(number).toString();
        } else {
            tensPlace = number / 10;
            return (tensPlace > 1 ? String.valueOf(map.get(tensPlace)) : "") + map.get(10)
                    + (number % 10 > 0 ? String.valueOf(map.get(number % 10)) : "");
        }
    }

    public static String intToCapitalLetter(int number) {
        return intToLetter(number, CAP_LETTER_MAP);
    }

    public static String intToSmallLetter(int number) {
        return intToLetter(number, SMALL_LETTER_MAP);
    }

    /**
     * Reads the small forms 一 to 十.
     */
    public static int lowerCaseStringToInt(String letter) {
        return stringToInt(letter, SMALL_LETTER_VALUE);
    }

    /**
     * Reads the capital forms 壹 to 拾.
     */
    public static int upperCaseStringToInt(String letter) {
        return stringToInt(letter, CAP_LETTER_VALUE);
    }
}
