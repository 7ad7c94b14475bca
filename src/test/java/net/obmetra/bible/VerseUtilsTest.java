/*
 * Tests VerseUtils: outline item marks for levels 1 to 6, and full verse text made of book name,
 * chapter:verse and content.
 */
package net.obmetra.bible;

import android.app.Application;

import net.obmetra.AppTestCase;
import net.obmetra.bible.dao.VerseDao_;
import net.obmetra.bible.model.Book;
import net.obmetra.bible.model.Verse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static net.obmetra.bible.VerseUtils.getItemMark;
import static org.junit.Assert.assertEquals;

public class VerseUtilsTest extends AppTestCase {

    @Test
    public void itemMarkPerLevel() {
        // The level picks the numeral style, each followed by a space; for 3: upper Chinese 參,
        // lower Chinese 三, Arabic 3, letter c, (三) and (3).
        assertEquals("參 ", getItemMark(1, 3));
        assertEquals("三 ", getItemMark(2, 3));
        assertEquals("3. ", getItemMark(3, 3));
        assertEquals("c. ", getItemMark(4, 3));
        assertEquals("(三) ", getItemMark(5, 3));
        assertEquals("(3) ", getItemMark(6, 3));
        assertEquals("十二 ", getItemMark(2, 12));
        // A negative level or number gives an empty mark, while level 7 or number 0 give the
        // string Null.
        assertEquals("", getItemMark(-1, 3));
        assertEquals("", getItemMark(3, -1));
        assertEquals("Null", getItemMark(7, 1));
        assertEquals("Null", getItemMark(1, 0));
    }

    @Test
    public void fullVerseTextUsesFullOrShortNameAndLoadsTheBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Verse verse = VerseDao_.getInstance_(app).queryById("43_3_16_0");
        assertEquals("約翰福音 3:16 示範經文：愛是這本書的主題。", VerseUtils.toFullVerseText(app, verse, false));
        assertEquals("約 3:16 示範經文：愛是這本書的主題。", VerseUtils.toFullVerseText(app, verse, true));
        // With a Book attached, its id 1 wins over bookId 2, so the name printed is book 1's.
        verse.book = new Book();
        verse.book.id = 1;
        verse.bookId = 2;
        assertEquals("創世記 3:16 示範經文：愛是這本書的主題。", VerseUtils.toFullVerseText(app, verse, false));
    }
}
