/*
 * Stands in for Android's MediaStore provider (authority "media") on this Robolectric host: the
 * audio files in external storage's Music folder plus the rows inserted through it, kept in memory.
 * Only audio/media is served; album art is never found.
 */
package com.sc.bells;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {
    private static final String[] EXTENSIONS = {".mp3", ".ogg", ".wav", ".m4a", ".amr", ".mid"};
    private static final String[] MIME_TYPES = {"audio/mpeg", "audio/ogg", "audio/x-wav", "audio/mp4", "audio/amr", "audio/midi"};
    private static final String[] COLUMNS = {"_id", "_data", "title", "_display_name", "artist",
            "album", "album_id", "duration", "_size"};

    private final List<ContentValues> rows = new ArrayList<ContentValues>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String mimeType(String path) {
        for (int i = 0; i < EXTENSIONS.length; i++) {
            if (path.toLowerCase().endsWith(EXTENSIONS[i])) {
                return MIME_TYPES[i];
            }
        }
        return null;
    }

    private long add(ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId);
        rows.add(row);
        return nextId++;
    }

    /** As the media scanner would: drops the rows whose file is gone, adds the Music folder's new audio files. */
    private void scanMusic() {
        rows.removeIf(row -> !new File(row.getAsString("_data")).exists());
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (mimeType(file.getName()) != null && select(null, "_data=?", new String[]{file.getAbsolutePath()}).isEmpty()) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                add(values);
            }
        }
    }

    /** Rows of audio/media[/id], optionally narrowed by the selection form "_data=?". */
    private List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> result = new ArrayList<ContentValues>();
        // content://media/external/audio/media/<id>: the id is the fourth path segment
        List<String> path = uri != null ? uri.getPathSegments() : null;
        if (path != null && (path.size() < 3 || !path.get(1).equals("audio") || !path.get(2).equals("media"))) {
            return result;
        }
        String id = path != null && path.size() > 3 ? path.get(3) : null;
        for (ContentValues row : rows) {
            if ((id == null || id.equals(row.getAsString("_id")))
                    && (selection == null || args[0].equals(row.getAsString("_data")))) {
                result.add(row);
            }
        }
        return result;
    }

    /** The row of content://media/external/audio/media/<id>, or null. */
    private ContentValues row(Uri uri) {
        List<ContentValues> found = uri.getPathSegments().size() == 4 ? select(uri, null, null) : null;
        return found != null && found.size() == 1 ? found.get(0) : null;
    }

    private static Object value(ContentValues row, String column) {
        File file = new File(row.getAsString("_data"));
        String name = file.getName();
        if (column.equals("_display_name")) {
            return name;
        } else if (column.equals("_size")) {
            return file.length();
        } else if (row.containsKey(column)) {
            return row.get(column);
        } else if (column.equals("title")) {
            return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        } else if (column.equals("artist") || column.equals("album")) {
            return "<unknown>";
        } else if (column.equals("album_id")) {
            return -1;
        } else if (column.equals("duration")) {
            return 0;
        }
        return null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scanMusic();
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : select(uri, selection, selectionArgs)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = value(row, columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, add(values));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        for (ContentValues row : found) {
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentValues row = row(uri);
        return row != null ? mimeType(row.getAsString("_data")) : null;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = row(uri);
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(row.getAsString("_data")), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
