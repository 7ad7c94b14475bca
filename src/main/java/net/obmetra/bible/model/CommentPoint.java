/*
 * ORMLite mapping of the comment_point table: each row ties a required Comment to a verse id and a
 * book id, with an int offset; the book_id column is what lets a whole book's points be fetched in
 * one query.
 */
package net.obmetra.bible.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "comment_point")
public class CommentPoint implements Serializable {
    public static final String VERSE_ID = "verse_id";
    public static final String BOOK_ID = "book_id";


    @DatabaseField(columnName = VERSE_ID)
    public String verseId;

    @DatabaseField(columnName = BOOK_ID)
    public int bookId;

    @DatabaseField(canBeNull = false, foreign = true)
    public Comment comment;

    @DatabaseField
    public int offset;
}
