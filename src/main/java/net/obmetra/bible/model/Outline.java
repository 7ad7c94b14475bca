/*
 * ORMLite mapping of the outline table: a titled heading with a level and a sequence, keyed by
 * outline_id and tied to a book id and a verse id.
 */
package net.obmetra.bible.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "outline")
public class Outline implements Serializable{
    public static final String BOOK_ID = "book_id";
    private static final String OUTLINE_ID = "outline_id";

    @DatabaseField(columnName = BOOK_ID)
    public int bookId;

    @DatabaseField(id = true, columnName = OUTLINE_ID)
    public String outlineId;

    @DatabaseField
    public int level;

    @DatabaseField
    public int sequence;

    @DatabaseField
    public String title;

    @DatabaseField(columnName = "verse_id")
    public String verseId;
}
