// Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric
// lacks: the files table is the files on the device's shared storage as they are now.
package com.am1105.ryzs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers queries of the files table with the columns _id and _data; a selection of the form
 * "COLUMN like ?" filters by the SQL LIKE pattern in the argument (% and _, case-insensitive).
 * Takes new pictures into Pictures on shared storage.
 */
public class DeviceMediaStore extends ContentProvider {
    private static final Pattern LIKE = Pattern.compile("\\s*(\\w+)\\s+like\\s+\\?\\s*", Pattern.CASE_INSENSITIVE);
    private final Map<String, Integer> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA};
        Pattern filter = null;
        String column = null;
        if (selection != null) {
            Matcher m = LIKE.matcher(selection);
            if (!m.matches()) throw new IllegalArgumentException("unsupported selection: " + selection);
            column = m.group(1);
            filter = Pattern.compile(Pattern.quote(args[0]).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"),
                    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        add(cursor, Environment.getExternalStorageDirectory(), columns, column, filter);
        return cursor;
    }

    private void add(MatrixCursor cursor, File dir, String[] columns, String column, Pattern filter) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                add(cursor, f, columns, column, filter);
                continue;
            }
            Map<String, Object> row = new HashMap<>();
            row.put(MediaStore.Files.FileColumns._ID, ids.computeIfAbsent(f.getAbsolutePath(), p -> ids.size() + 1));
            row.put(MediaStore.Files.FileColumns.DATA, f.getAbsolutePath());
            if (filter != null && !filter.matcher(String.valueOf(row.get(column))).matches()) continue;
            Object[] values = new Object[columns.length];
            for (int k = 0; k < columns.length; k++) values[k] = row.get(columns[k]);
            cursor.addRow(values);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A new picture (MediaStore.Images.Media.insertImage): a file under Pictures on shared storage, written through openFile. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        file.getParentFile().mkdirs();
        int id = ids.computeIfAbsent(file.getAbsolutePath(), p -> ids.size() + 1);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }

    /** Publishing a pending picture: nothing to change in a plain file. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return file(uri).exists() ? 1 : 0;
    }

    private File file(Uri uri) {
        long id = ContentUris.parseId(uri);
        for (Map.Entry<String, Integer> e : ids.entrySet()) if (e.getValue() == id) return new File(e.getKey());
        throw new IllegalArgumentException("no such item: " + uri);
    }
}
