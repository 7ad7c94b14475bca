/*
 * ORMLite mapping of the comment table, keyed by the string column comment_id and required to
 * reference a verse through verse_id.
 */
package net.obmetra.bible.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "comment")
public class Comment implements Serializable {
    public static final String VERSE_ID = "verse_id";

    /**
     * Parses the digits after the last underscore of id: "a_12" gives 12; with no underscore the
     * whole id is parsed.
     */
    public int getSequence() {
        String sequenceStr = id.substring(id.lastIndexOf('_') + 1);
        return Integer.valueOf(sequenceStr);
    }

    @Override
    public String toString() {
        return content;
    }

    @DatabaseField(id = true, columnName = "comment_id")
    public String id;

    @DatabaseField
    public String content;

    @DatabaseField(foreign = true, columnName = VERSE_ID, canBeNull = false)
    public Verse verse;
}
