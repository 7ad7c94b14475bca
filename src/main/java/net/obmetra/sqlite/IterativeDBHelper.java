/*
 * Builds and migrates a SQLite database from SQL scripts in the app assets: on creation it runs
 * <name>_init.sql, and on upgrade it lists the <name>_migrate folder, sorts the files by the
 * number after the first underscore, and runs those above the old version up to the new one. All
 * scripts for one callback run inside a single transaction, so a failing statement leaves the
 * database unchanged and surfaces as a RuntimeException.
 */
package net.obmetra.sqlite;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class IterativeDBHelper extends SQLiteOpenHelper {

    private static final String TAG = IterativeDBHelper.class.getSimpleName();

    private Context mContext;
    private String mDatabaseName;

    public IterativeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.mDatabaseName = name;
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // No migration scripts are applied on creation, so a new database gets exactly what the
        // init script builds.
        String filePath = mDatabaseName + "_init.sql";
        List<String> files = new ArrayList<String>();
        files.add(filePath);
        executeScriptFiles(sqLiteDatabase, files);
        Log.d(TAG, "database init file was executed: " + filePath);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d(TAG, "database upgrade from " + oldVersion + " to " + newVersion);
        AssetManager assets = mContext.getResources().getAssets();

        try {
            List<String> filesToExecute = new ArrayList<String>();
            String assetPath = mDatabaseName + "_migrate";

            // The listing comes in name order, where "m_10.sql" sorts before "m_9.sql", so the
            // files are put in version order first.
            String[] scriptFiles = assets.list(assetPath);
            Arrays.sort(scriptFiles, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return getVersion(a) - getVersion(b);
                }
            });

            for (String scriptFile : scriptFiles) {
                int version = getVersion(scriptFile);

                // Example: upgrading from 2 to 4 runs versions 3 and 4, while files numbered 2 or
                // 5 are skipped.
                if (oldVersion < version && version <= newVersion) {
                    filesToExecute.add(assetPath + "/" + scriptFile);
                }

            }

            executeScriptFiles(sqLiteDatabase, filesToExecute);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int getVersion(String file) {
        int underscoreIndex = file.indexOf("_");
        // Takes the text between the first underscore and the last four characters, which assumes
        // a four-character extension such as .sql: "m_10.sql" gives substring(2, 4) = "10". A name
        // without a number there throws NumberFormatException, which onUpgrade rethrows.
        String version = file.substring(underscoreIndex + 1, file.length() - 4);
        return Integer.valueOf(version);
    }

    private void executeScriptFile(SQLiteDatabase database, String assetFile) throws IOException {
        Log.d(TAG, "execute file:" + assetFile);
        // Blank lines are skipped, and each other line is one statement, so a statement cannot
        // span lines.
        SQLiteMaintenanceUtil.executeScriptFile(database, mContext.getAssets().open(assetFile));
    }

    private void executeScriptFiles(SQLiteDatabase db, List<String> files) {

        // Each script file opens its own nested transaction, and that work commits only when this
        // outer one ends successfully.
        db.beginTransaction();

        try {
            for (String sqlfile : files) {
                executeScriptFile(db, sqlfile);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }
}
