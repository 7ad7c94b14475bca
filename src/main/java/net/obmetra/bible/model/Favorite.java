/*
 * ORMLite mapping of the favorite table, which copies a verse's book, chapter, sequence, content
 * and id into its own columns, together with a creation time, instead of holding a foreign
 * reference. The string constants are the column names for use in query builders.
 */
package net.obmetra.bible.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "favorite")
public class Favorite {
    public static final String CREATE_TIME = "create_time";
    public static final String BOOK_ID = "book_id";
    public static final String CHAPTER = "chapter";
    public static final String CONTENT = "content";
    public static final String SEQUENCE = "sequence";
    public static final String VERSE_ID = "verse_id";

    @DatabaseField(columnName = CREATE_TIME)
    public Date createTime;

    @DatabaseField(columnName = BOOK_ID)
    public int bookId;

    @DatabaseField(columnName = CHAPTER)
    public int chapter;

    @DatabaseField(columnName = CONTENT)
    public String content;

    @DatabaseField(columnName = SEQUENCE)
    public int sequence;

    @DatabaseField(columnName = VERSE_ID)
    public String verseId;
}
