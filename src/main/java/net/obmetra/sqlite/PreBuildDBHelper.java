/*
 * Ships a ready-made SQLite file in the assets and copies it over the app database whenever the
 * version passed in exceeds the one stored in the application's preferences. The copy happens in
 * the constructor, before any connection is opened, so onCreate and onUpgrade have nothing to do.
 */
package net.obmetra.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.obmetra.common.MDApplication;
import net.obmetra.common.MDPreferences;

import org.apache.commons.io.IOUtils;

public class PreBuildDBHelper extends SQLiteOpenHelper {

    private final static String VERSION_TAG = PreBuildDBHelper.class.getSimpleName() + "_version";

    private final static String TAG = PreBuildDBHelper.class.getSimpleName();

    private Context mContext;
    private String mDatabaseName;
    private String mAssetName;
    private MDPreferences preference;

    public PreBuildDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String assetName) throws IOException {
        super(context, name, factory, version);
        this.mDatabaseName = name;
        this.mContext = context;
        this.mAssetName = assetName;

        MDApplication app = (MDApplication) context.getApplicationContext();
        this.preference = app.getPreference();

        // A missing key reads as 0, so the first construction with any positive version copies the
        // file. The version is recorded only after a successful copy, so a failed copy is tried
        // again next time.
        if (preference.getInt(VERSION_TAG, 0) < version) {
            copyAssetDatabase();
            preference.put(VERSION_TAG, version);
        }
    }

    private void copyAssetDatabase() throws IOException {
        File dbfile = mContext.getDatabasePath(mDatabaseName);
        // The databases directory may not exist yet on a fresh install.
        dbfile.getParentFile().mkdirs();
        InputStream fin = mContext.getAssets().open(mAssetName);
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(dbfile);
            IOUtils.copy(fin, fout);
        } finally {
            fin.close();
            if (fout != null) fout.close();
        }
        Log.d(TAG, "database file was copied from assest to internal position");
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
