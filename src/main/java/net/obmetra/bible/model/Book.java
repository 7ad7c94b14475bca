/*
 * ORMLite mapping of the book table; toString returns name, so Book objects shown in an adapter
 * display their book names.
 */
package net.obmetra.bible.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "book")
public class Book implements Serializable {
    public static final String ID = "id";

    @DatabaseField(id = true, columnName = ID)
    public int id;

    @Override
    public String toString() {
        return name;
    }

    @DatabaseField
    public String name;

    @DatabaseField
    public int chapters;
}
