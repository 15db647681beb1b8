/*
 * Keeps download tasks in one SQLite table keyed by the DownloadManager id, which the task object
 * itself does not carry. insert and find record each task object's id in a weak map, and update
 * reads it back from there to find the row. update therefore works only on task objects obtained
 * from this store. Lookups go by id or by status name and return new objects in insertion order.
 */
package com.lorsator.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorsator.client.constant.DownloadStatus;
import com.lorsator.client.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

// The DownloadTask rows on the device, each kept with its DownloadManager download id
public final class DownloadDao extends SQLiteOpenHelper {

    private static final String TABLE = "download_task";

    // The download id of each task that this store handed out, so that update finds its row
    private final Map<DownloadTask, String> downloadIds = new WeakHashMap<>();

    public DownloadDao(Context context) {
        // Database file download.db at schema version 1; onCreate runs only when that file does
        // not exist yet.
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, including version_code and status, so statuses are stored by their
        // enum names and ids as decimal strings.
        db.execSQL("CREATE TABLE " + TABLE + " (download_id TEXT PRIMARY KEY, package_name TEXT,"
                + " app_name TEXT, version_code TEXT, icon_path TEXT, file_name TEXT, status TEXT,"
                + " install_path TEXT, url TEXT, version TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * insertOrThrow throws on a repeated download id because download_id is the primary key; the
     * map entry is only made once the row exists.
     */
    public void insert(String downloadId, DownloadTask download) {
        ContentValues values = toValues(download);
        values.put("download_id", downloadId);
        getWritableDatabase().insertOrThrow(TABLE, null, values);
        downloadIds.put(download, downloadId);
    }

    public DownloadTask findByDownloadId(String downloadId) {
        List<DownloadTask> downloads = find("download_id = ?", downloadId);
        // Returns null when no row has that id; the primary key allows at most one.
        return downloads.isEmpty() ? null : downloads.get(0);
    }

    public List<DownloadTask> findByStatus(DownloadStatus status) {
        return find("status = ?", status.toString());
    }

    /**
     * The row is found through the id recorded for this object, so every changed field, status
     * included, is written back while the key stays the same.
     */
    public void update(DownloadTask download) {
        getWritableDatabase().update(TABLE, toValues(download), "download_id = ?",
                new String[]{downloadIds.get(download)});
    }

    private List<DownloadTask> find(String selection, String value) {
        List<DownloadTask> downloads = new ArrayList<>();
        // Ordering by rowid returns tasks in the order they were inserted; try-with-resources
        // closes the cursor even if a column is missing.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, selection,
                new String[]{value}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                DownloadTask download = new DownloadTask();
                download.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
                download.setAppName(cursor.getString(cursor.getColumnIndexOrThrow("app_name")));
                download.setVersionCode(cursor.getString(cursor.getColumnIndexOrThrow("version_code")));
                download.setIconPath(cursor.getString(cursor.getColumnIndexOrThrow("icon_path")));
                download.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
                download.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                download.setInstallPath(cursor.getString(cursor.getColumnIndexOrThrow("install_path")));
                download.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                download.setVersion(cursor.getString(cursor.getColumnIndexOrThrow("version")));
                // Each call builds new task objects, and each gets its own map entry so it can
                // later be passed to update.
                downloadIds.put(download, cursor.getString(cursor.getColumnIndexOrThrow("download_id")));
                downloads.add(download);
            }
        }
        return downloads;
    }

    /**
     * download_id is left out, so update never rewrites the key and insert adds it separately.
     */
    private static ContentValues toValues(DownloadTask download) {
        ContentValues values = new ContentValues();
        values.put("package_name", download.getPackageName());
        values.put("app_name", download.getAppName());
        values.put("version_code", download.getVersionCode());
        values.put("icon_path", download.getIconPath());
        values.put("file_name", download.getFileName());
        values.put("status", download.getStatus());
        values.put("install_path", download.getInstallPath());
        values.put("url", download.getUrl());
        values.put("version", download.getVersion());
        return values;
    }
}
