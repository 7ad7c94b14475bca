/*
 * Tests BiblePatterns' parsing of reference strings into underscore-joined ids. A verse id joins
 * book, chapter, verse and half (0 none, 1 for 上, 2 for 下); a comment id adds the note number, or
 * "null" when there is none. The second argument is the book used when the text names none.
 */
package net.obmetra.bible;

import net.obmetra.AppTestCase;

import org.junit.Test;

import static net.obmetra.bible.BiblePatterns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BiblePatternsTest extends AppTestCase {

    @Test
    public void commentIdReadsBookHalfAndNote() {
        // Book 太 gives 40 and overrides the default 1; chapter 五 is 5, verse 3 is Arabic, no half
        // gives 0, and 註2 gives note 2.
        assertEquals("40_5_3_0_2", getCommentId("見太五3註2", 1));
        assertEquals("62_1_9_1_3", getCommentId("約壹一9上註3", 43));
        assertEquals("46_12_3_2_null", getCommentId("林前十二3下", 1));
        // No book name, so the default 19 is used.
        assertEquals("19_23_4_0_null", getCommentId("二十三4", 19));
        // An Arabic chapter with a colon is not a match and gives null.
        assertNull(getCommentId("太5:3", 1));
    }

    @Test
    public void parseVerseIdLeavesOutTheNote() {
        assertEquals("40_5_3_1", getParseVerseId("太五3上", 1));
        // A note in the text is read past but left out of the verse id.
        assertEquals("64_1_2_2", getParseVerseId("約參一2下註1", 1));
        assertEquals("43_10_6_0", getParseVerseId("十6", 43));
        assertNull(getParseVerseId("no verse", 1));
    }

    @Test
    public void chineseNumbersWithTen() {
        assertEquals(5, chineseNumberToInteger("五"));
        assertEquals(10, chineseNumberToInteger("十"));
        assertEquals(12, chineseNumberToInteger("十二"));
        assertEquals(20, chineseNumberToInteger("二十"));
        assertEquals(23, chineseNumberToInteger("二十三"));
    }

    @Test
    public void verseLinksHaveNoNoteAndSegmentsReset() {
        assertTrue(isVerse("詩二三1"));
        // A reference with a note does not count as a verse.
        assertFalse(isVerse("詩二三1註1"));
        assertFalse(isVerse("詩篇"));
        // removeSegment sets the last field, the half, back to 0.
        assertEquals("40_5_3_0", removeSegment("40_5_3_1"));
    }

    @Test
    public void upperAndLowerBooksOfSamuelKingsAndChronicles() {
        // 撒上 and 王下 are read as book names rather than as a half, and a leading 參看 or 見 is passed
        // over; 代上一1下 still reads its own 下 as half 2.
        assertEquals("9_17_45_0", getParseVerseId("參看撒上十七45", 19));
        assertEquals("12_2_11_0_1", getCommentId("見王下二11註1", 19));
        assertEquals("13_1_1_2", getParseVerseId("代上一1下", 1));
    }
}
