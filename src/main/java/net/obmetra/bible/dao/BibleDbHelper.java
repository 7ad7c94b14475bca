/*
 * Opens the app's SQLite database at schema version 1 and, the first time the file is created,
 * fills it by running the bundled asset script through SQLiteMaintenanceUtil.
 */
package net.obmetra.bible.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.IOException;
import java.io.InputStream;

import net.obmetra.sqlite.SQLiteMaintenanceUtil;

/**
 * The Bible database, built on first open from the script in assets, one statement a line.
 */
public class BibleDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "bible.db";
    private static final int DATABASE_VERSION = 1;
    private static final String SCRIPT_ASSET = "bible.sql";

    private final Context context;

    public BibleDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // try-with-resources closes the asset stream even when the script fails, and the
        // IOException is rethrown unchecked because onCreate cannot declare it, so opening the
        // database fails.
        try (InputStream script = context.getAssets().open(SCRIPT_ASSET)) {
            SQLiteMaintenanceUtil.executeScriptFile(database, script);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Called only when DATABASE_VERSION is above the version stored in the file; while it stays 1
     * this is never reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
