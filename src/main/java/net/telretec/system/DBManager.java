/*
 * Stores DownloadApk records in one SQLite table with one row per link. The link is the primary
 * key, status is copied into its own column so it can be filtered, and the whole object is kept as
 * Gson JSON in data. updateDownloadApk upserts, getDownloadApk reads the JSON back,
 * deleteDownloadApk removes the row, and getDownloadingCount counts the rows not yet finished. The
 * lazy singleton takes AppApplication's context, so it needs the application's onCreate to have
 * run first.
 */
package net.telretec.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.i.core.utils.JsonUtil;

import net.telretec.AppApplication;
import net.telretec.model.DownloadApk;

/**
 * Keeps a record of each download, keyed by its link.
 */
public class DBManager extends SQLiteOpenHelper {

    private static final String TABLE = "download_apk";
    private static DBManager ourInstance;

    public static synchronized DBManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new DBManager(AppApplication.getContext());
        }
        return ourInstance;
    }

    private DBManager(Context context) {
        super(context, "telretec.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // status duplicates a field that is also inside the JSON in data; updateDownloadApk writes
        // both from the same object.
        db.execSQL("CREATE TABLE " + TABLE + " (link TEXT PRIMARY KEY, status INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updateDownloadApk(DownloadApk downloadApk) {
        ContentValues values = new ContentValues();
        values.put("link", downloadApk.link);
        values.put("status", downloadApk.status);
        values.put("data", JsonUtil.getInstance().toJson(downloadApk));
        // CONFLICT_REPLACE turns the insert into an upsert: a second call with the same link
        // replaces the old row, so each link has at most one record.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteDownloadApk(DownloadApk downloadApk) {
        // Only the link identifies the row; the argument's other fields play no part.
        getWritableDatabase().delete(TABLE, "link = ?", new String[]{downloadApk.link});
    }

    public DownloadApk getDownloadApk(String link) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, "link = ?",
                new String[]{link}, null, null, null)) {
            // moveToFirst is false when no row has this link, which gives null. The primary key
            // allows at most one matching row.
            return cursor.moveToFirst() ? JsonUtil.getInstance().fromJson(cursor.getString(0), DownloadApk.class) : null;
        }
    }

    /**
     * @return the number of records whose download has not finished (status 6 done, 7 unpacked)
     */
    public int getDownloadingCount() {
        // Every row whose status is not one of the two finished values is counted. For example,
        // rows with status 2, 6 and 7 give a count of 1.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "status NOT IN (?, ?)",
                new String[]{"6", "7"});
    }
}
