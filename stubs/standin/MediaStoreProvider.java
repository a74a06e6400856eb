package standin;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the system's media provider (authority "media"), which Robolectric does not have.
 * Rows of content://media/external/images/media and content://media/external/file share one
 * table; a row's file is the one at its _data path, opened for reading and writing through the
 * row's address, and deleting a row deletes its file, as the system does for a scanned file. Like
 * the system's media scanner, it adds a row for a file named by an ACTION_MEDIA_SCANNER_SCAN_FILE
 * broadcast or by MediaStore.scanFile that has none yet.
 * The start and the tests register it with Robolectric.setupContentProvider(MediaStoreProvider
 * .class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, date_added INTEGER)");
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scan(intent.getData().getPath());
            }
        }, scan);
        return true;
    }

    /** The row of the file at path, added when it has none. */
    private Uri scan(String path) {
        long id;
        try (Cursor row = db.query("files", new String[]{"_id"}, "_data=?", new String[]{path}, null, null, null)) {
            if (row.moveToFirst()) {
                id = row.getLong(0);
            } else {
                ContentValues values = new ContentValues();
                values.put("_data", path);
                values.put("_display_name", new File(path).getName());
                id = db.insert("files", null, values);
            }
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** MediaStore.scanFile's call, with the file's path: answers the address of its row. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, scan(arg));
        return out;
    }

    /** A row's address ends in its id, which joins the caller's selection. */
    private String where(Uri uri, String selection) {
        return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private String[] whereArgs(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    private static boolean isRow(Uri uri) {
        return TextUtils.isDigitsOnly(uri.getLastPathSegment());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor rows = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return db.delete("files", where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return isRow(uri) && row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!isRow(uri) || !row.moveToFirst()) {
                throw new FileNotFoundException("no media row at " + uri);
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
