/*
 * ORMLite mapping of the chapter_history table, with a generated int id; type separates Chapter
 * entries from LastRead entries.
 */
package net.obmetra.bible.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "chapter_history")
public class History {
    public static final String TYPE = "type";
    public static final String UPDATE_TIME = "upate_time";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String BOOK_ID = "book_id";
    public static final String VERSE_ID = "verse_id";

    @DatabaseField(canBeNull = false, columnName = UPDATE_TIME)
    public Date updateTime;

    @DatabaseField(canBeNull = false, columnName = TYPE)
    public Type type;

    @DatabaseField(columnName = BOOK_ID)
    public int bookId;

    @DatabaseField(columnName = CHAPTER_ID)
    public int chapterId;

    @DatabaseField(generatedId = true)
    public int id;

    /**
     * Auto-refresh at level 1 fills the verse's own columns on load; its book field is not a
     * column, so it stays null.
     */
    @DatabaseField(foreign = true, columnName = VERSE_ID, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    public Verse verse;

    /**
     * ORMLite stores enums by name by default, so renaming a constant orphans rows already
     * written.
     */
    public enum Type {
        Chapter, LastRead
    }
}
