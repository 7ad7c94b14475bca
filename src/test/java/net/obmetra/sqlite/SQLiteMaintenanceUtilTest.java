/*
 * Exercises SQLiteMaintenanceUtil on plain databases made by LogHelper, whose single log table is
 * the only state checked. executeCommands and executeScriptFile must apply every statement or
 * none. iterativeMigrate must throw for a missing raw resource. overwriteCurrentDatabaseFile must
 * either take a replacement file's contents or leave a newly created database. steps() from
 * IterativeDBHelperTest reads the table back after each call.
 */
package net.obmetra.sqlite;

import android.app.Application;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.obmetra.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static net.obmetra.sqlite.IterativeDBHelperTest.steps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class SQLiteMaintenanceUtilTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Version-1 helper that only creates the log table. onUpgrade stays empty because the version
     * never changes.
     */
    static class LogHelper extends SQLiteOpenHelper {
        LogHelper(String name) {
            super(RuntimeEnvironment.getApplication(), name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE log (step TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Passes the text as a UTF-8 byte stream, the form executeScriptFile reads.
     */
    private static void script(SQLiteDatabase db, String text) throws Exception {
        SQLiteMaintenanceUtil.executeScriptFile(db, new ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    @Test
    public void commandsAndScriptsRunEveryStatementOrNone() throws Exception {
        SQLiteDatabase db = new LogHelper("util.db").getWritableDatabase();
        SQLiteMaintenanceUtil.executeCommands(db, Arrays.asList("INSERT INTO log VALUES ('a')", "INSERT INTO log VALUES ('b')"));
        // A blank line between the two statements is accepted, and both 'c' and 'd' are logged.
        script(db, "INSERT INTO log VALUES ('c');\n\nINSERT INTO log VALUES ('d');\n");
        List<String> all = Arrays.asList("a", "b", "c", "d");
        assertEquals(all, steps(db));

        try {
            // The 'e' insert is valid but the second statement fails. The final check shows that
            // 'e' was not kept either.
            SQLiteMaintenanceUtil.executeCommands(db, Arrays.asList("INSERT INTO log VALUES ('e')", "INSERT INTO nosuch VALUES (1)"));
            fail("bad command accepted");
        } catch (SQLException expected) {
            // missing table
        }
        try {
            // The 'f' insert comes before a line that is not SQL, and it is dropped in the same
            // way.
            script(db, "INSERT INTO log VALUES ('f');\nnot sql\n");
            fail("bad line accepted");
        } catch (SQLException expected) {
            // syntax error
        }
        try {
            // no raw resource of that name: id 0
            SQLiteMaintenanceUtil.iterativeMigrate(app, db, "no_such_script", 1, 2);
            fail("missing script accepted");
        } catch (Resources.NotFoundException expected) {
            // nothing to open
        }
        // Only a to d remain after the three failures, and no transaction is left open on db.
        assertEquals(all, steps(db));
        assertEquals(false, db.inTransaction());
    }

    @Test
    public void overwriteCopiesTheReplacementOrRecreatesTheDatabase() throws Exception {
        File replacement = new File(app.getCacheDir(), "replacement.db");
        // Giving an absolute path as the name makes the helper create the database at that file in
        // the cache directory.
        LogHelper source = new LogHelper(replacement.getPath());
        source.getWritableDatabase().execSQL("INSERT INTO log VALUES ('replacement')");
        source.close();

        LogHelper helper = new LogHelper("current.db");
        helper.getWritableDatabase().execSQL("INSERT INTO log VALUES ('current')");
        // helper is still open here. The next line reads through the same helper, so the call must
        // leave it usable with the new contents.
        SQLiteMaintenanceUtil.overwriteCurrentDatabaseFile(app, helper, replacement, "current.db");
        assertEquals(Collections.singletonList("replacement"), steps(helper.getWritableDatabase()));

        // A replacement file that does not exist leaves an empty log, so the database was
        // recreated instead of keeping 'replacement'.
        SQLiteMaintenanceUtil.overwriteCurrentDatabaseFile(app, helper, new File(app.getCacheDir(), "none.db"), "current.db");
        assertEquals(new ArrayList<String>(), steps(helper.getWritableDatabase()));
    }
}
