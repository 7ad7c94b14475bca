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
        assertEquals(7, lowerCaseStringToInt("x七"));
        assertEquals(0, lowerCaseStringToInt("參"));
        assertEquals(3, upperCaseStringToInt("參"));
        assertEquals(10, upperCaseStringToInt("拾"));
        assertEquals(0, upperCaseStringToInt("三"));
    }

    @Test
    public void writesOneToNineteen() {
        assertEquals("一", intToSmallLetter(1));
        assertEquals("十", intToSmallLetter(10));
        assertEquals("十一", intToSmallLetter(11));
        assertEquals("十九", intToSmallLetter(19));
        assertEquals("壹", intToCapitallLetter(1));
        assertEquals("拾", intToCapitallLetter(10));
    }
}
