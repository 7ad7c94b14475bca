/*
 * Static helpers for maintaining SQLite databases: running lists of statements or line-based
 * scripts in transactions, running numbered raw-resource scripts for a version range, and
 * replacing the database file with a copy or a freshly created database. The script helpers nest
 * transactions, so a failure anywhere rolls back everything begun by the outermost call.
 */
package net.obmetra.sqlite;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLiteMaintenanceUtil {

    private static final Logger logger = LoggerFactory.getLogger(SQLiteMaintenanceUtil.class);

    /**
     * All statements share one transaction, so if any execSQL throws, endTransaction runs without
     * the success flag and every earlier statement is rolled back.
     */
    public static void executeCommands(SQLiteDatabase db, List<String> commands) {
        try {
            db.beginTransaction();

            for (String stmt : commands) {
                db.execSQL(stmt);
                logger.debug("execute script:" + stmt);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void iterativeMigrate(Context context, SQLiteDatabase db, String prefix, int origVersion, int targetVersion) throws IOException {
        logger.debug("upgrade database, version from " + origVersion + " to " + targetVersion);
        List<Integer> filesToExecute = new ArrayList<Integer>();
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        // Scripts are named by prefix plus the version they start from: with prefix "m_", going
        // from 2 to 4 runs m_2 then m_3, and equal versions run nothing.
        for (int version = origVersion; version < targetVersion; version++) {
            String resName = prefix + version;
            int resId = resources.getIdentifier(resName, "raw", packageName);
            filesToExecute.add(resId);
        }

        executeScriptFiles(context, db, filesToExecute);
    }

    /**
     * Takes ownership of the stream, which reader.close closes on success and the finally block
     * closes on failure.
     */
    public static void executeScriptFile(SQLiteDatabase db, InputStream stream) throws IOException {
        db.beginTransaction();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));


            String stmt;
            while ((stmt = reader.readLine()) != null) {

                if (!TextUtils.isEmpty(stmt)) {
                    logger.debug("execute script:" + stmt);
                    db.execSQL(stmt);
                }
            }

            reader.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            stream.close();
        }
    }

    public static void executeScriptFiles(Context context, SQLiteDatabase db, List<Integer> resIds) throws IOException {
        db.beginTransaction();

        try {
            for (int resId : resIds) {
                InputStream inStream = context.getResources().openRawResource(resId);
                executeScriptFile(db, inStream);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void overwriteCurrentDatabaseFile(Context context, SQLiteOpenHelper helper, File replaceFile, String databaseName) throws IOException {
        // Closing first releases open connections so the file can be deleted.
        helper.close();

        File currentDBFile = context.getDatabasePath(databaseName);
        if (currentDBFile.exists()) {
            // deleteDatabase removes the file together with its journal files, and a false return
            // aborts before anything is copied.
            if (!context.deleteDatabase(databaseName)) {
                throw new IOException("fail to delete current database file");
            }
            logger.debug("current database deleted");
        }

        if (!replaceFile.exists()) {
            // With no replacement file, reopening through the helper creates an empty database and
            // runs its onCreate.
            recreateDatabase(helper);
        } else {
            copyDatabaseFile(replaceFile, currentDBFile);
        }
    }

    private static void recreateDatabase(SQLiteOpenHelper helper) throws IOException {
        logger.debug("re-create database by get writable database");
        // The returned database is not used here, and the helper keeps this connection open for
        // later getWritableDatabase calls.
        helper.getWritableDatabase();
    }

    public static void copyDatabaseFile(File source, File destination) throws IOException {
        logger.debug("copy db from: " + source);
        logger.debug("copy db to: " + destination);
        FileUtils.copyFile(source, destination);
    }
}
