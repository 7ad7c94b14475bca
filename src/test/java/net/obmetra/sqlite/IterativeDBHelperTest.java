/*
 * Drives IterativeDBHelper under Robolectric. open() builds a helper for a database name and
 * version, then opens it writable so that creation or an upgrade runs. It reads every value in the
 * step column of the log table and closes the helper. The tests reopen one name at rising versions
 * and compare the steps gathered so far. One test reads the file back directly after a failed
 * upgrade.
 */
package net.obmetra.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.obmetra.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class IterativeDBHelperTest extends AppTestCase {

    /**
     * Package-visible so SQLiteMaintenanceUtilTest can reuse it. No ORDER BY is given, so the
     * asserted lists follow the order in which SQLite returns the rows.
     */
    static List<String> steps(SQLiteDatabase db) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT step FROM log", null)) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    private static List<String> open(String name, int version) {
        IterativeDBHelper helper = new IterativeDBHelper(RuntimeEnvironment.getApplication(), name, null, version);
        try {
            return steps(helper.getWritableDatabase());
        } finally {
            // Closing in finally still releases the helper when the upgrade throws, before the
            // same name is opened again or read directly.
            helper.close();
        }
    }

    @Test
    public void createRunsInitAndUpgradeRunsMigrationsAboveOldUpToNew() {
        assertEquals(Arrays.asList("init"), open("iter", 1));
        // Going from version 1 to version 3 adds only the steps of migrations 2 and 3. The next
        // line then adds just "4".
        assertEquals(Arrays.asList("init", "2", "3"), open("iter", 3));
        assertEquals(Arrays.asList("init", "2", "3", "4"), open("iter", 4));
    }

    @Test
    public void aFailingMigrationRollsBackEveryFileAndKeepsTheOldVersion() {
        open("bad", 1);
        try {
            open("bad", 3);
            fail("bad migration accepted");
        } catch (RuntimeException expected) {
            // m_3.sql names a missing table
        }
        // Opened read-only, without the helper, so that the check itself cannot start a create or
        // an upgrade.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("bad").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // Version 1 and an empty log mean nothing from the failed upgrade to version 3 was
            // kept.
            assertEquals(1, db.getVersion());
            assertEquals(new ArrayList<String>(), steps(db));
        } finally {
            db.close();
        }
    }

    @Test
    public void migrationsRunInVersionOrderAndBlankLinesAreSkipped() {
        assertEquals(Arrays.asList("init"), open("gap", 1));
        // The jump from 1 to 10 logs "9" before "10" and nothing else.
        assertEquals(Arrays.asList("init", "9", "10"), open("gap", 10));
    }
}
