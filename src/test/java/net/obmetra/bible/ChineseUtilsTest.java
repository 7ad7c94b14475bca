/*
 * Tests ChineseUtils' conversions between integers and Chinese numerals in the lower form (一, 十)
 * and the upper form (壹, 拾, 參), each parser reading only its own character set.
 */
package net.obmetra.bible;

import net.obmetra.AppTestCase;

import org.junit.Test;

import static net.obmetra.bible.ChineseUtils.*;
import static org.junit.Assert.assertEquals;

public class ChineseUtilsTest extends AppTestCase {

    @Test
    public void readsEachFormFromItsOwnSetOnly() {
        assertEquals(3, lowerCaseStringToInt("三"));
        assertEquals(10, lowerCaseStringToInt("十"));
        // A leading character outside the set is passed over, so x七 reads 7.
        assertEquals(7, lowerCaseStringToInt("x七"));
        // A character of the other set counts for nothing, giving 0.
        assertEquals(0, lowerCaseStringToInt("參"));
        assertEquals(3, upperCaseStringToInt("參"));
        assertEquals(10, upperCaseStringToInt("拾"));
        assertEquals(0, upperCaseStringToInt("三"));
        assertEquals(13, lowerCaseStringToInt("十三"));
        assertEquals(20, lowerCaseStringToInt("二十"));
        // Tens digit, 十, then units: 二十三 = 2 × 10 + 3 = 23.
        assertEquals(23, lowerCaseStringToInt("二十三"));
        assertEquals(13, upperCaseStringToInt("拾參"));
    }

    @Test
    public void writesOneToNinetyNine() {
        assertEquals("一", intToSmallLetter(1));
        assertEquals("十", intToSmallLetter(10));
        // From 11 to 19 no leading one is written: 11 is 十一, not 一十一.
        assertEquals("十一", intToSmallLetter(11));
        assertEquals("十九", intToSmallLetter(19));
        assertEquals("壹", intToCapitalLetter(1));
        assertEquals("拾", intToCapitalLetter(10));
        assertEquals("拾參", intToCapitalLetter(13));
        assertEquals("二十", intToSmallLetter(20));
        assertEquals("九十九", intToSmallLetter(99));
    }
}
