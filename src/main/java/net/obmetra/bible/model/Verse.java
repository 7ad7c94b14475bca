/*
 * ORMLite mapping of the verse table, keyed by the string column verse_id; Serializable so a verse
 * can travel as an intent extra.
 */
package net.obmetra.bible.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "verse")
public class Verse implements Serializable {
    public static final String _ID = "verse_id";

    public static final String SEQUENCE = "sequence";
    public static final String CONTENT = "content";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String BOOK_ID = "book_id";
    public static final String SEGMENT = "segment";

    @DatabaseField(canBeNull = false, columnName = SEGMENT)
    public int segment;

    /**
     * Not a column: stays null after a query until filled, as VerseDao.fullQuery and
     * ReaderActivity.ensureBookData do.
     */
    public Book book;

    @DatabaseField(columnName = BOOK_ID)
    public int bookId;

    @DatabaseField(canBeNull = false, columnName = CONTENT)
    public String content;

    @DatabaseField(columnName = CHAPTER_ID)
    public int chapterId;

    @DatabaseField(canBeNull = false, columnName = SEQUENCE)
    public int sequence;

    /**
     * Neither list is a column; outlines starts empty while commentPoints starts null.
     */
    public List<CommentPoint> commentPoints;
    public List<Outline> outlines = new ArrayList<>();

    @DatabaseField(id = true, columnName = _ID)
    public String id;
}
