/*
 * Keeps every inserted row, of every table, in one in-memory list for the life of the provider. A
 * row's table is told apart by the second path segment of its uri. insert numbers rows from the
 * list size, and openFile backs each row's content with a cache file named after the uri's last
 * segment. query filters only by table, and ignores selection, selection arguments and sort order.
 * update changes either all rows of a table or the one row named by an exact "_id=N" selection.
 */
package com.nordetix.insave.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for the tests: Robolectric has none. Inserted media get an id and a
 * file, and queries answer the rows of their table (or their count for a count(...) column), so
 * that MediaStore.Images.Media.insertImage and the media queries work as on a device.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Rows of all tables share this list, in insert order.
     */
    private final List<Row> rows = new ArrayList<>();

    private static class Row {
        final String table;
        final long id;
        final ContentValues values;

        Row(String table, long id, ContentValues values) {
            this.table = table;
            this.id = id;
            this.values = values;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Ids count rows across all tables, so the third insert gets id 3 whatever its table. The
        // values are copied, so later changes by the caller do not reach the stored row.
        Row row = new Row(table(uri), rows.size() + 1, new ContentValues(values));
        rows.add(row);
        // The query part is dropped so that the returned uri is the plain collection uri plus the
        // id, for example …/images/media/3.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), row.id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // …/images/media/3 maps to <cache>/media-3. MODE_CREATE lets the first write to a new id
        // create the file.
        File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Row> found = new ArrayList<>();
        for (Row row : rows) {
            if (row.table.equals(table(uri))) {
                found.add(row);
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        // Only the first projection column is checked. A count(...) query answers one row holding
        // the number of rows in the table, whatever else the projection asks for.
        if (projection[0].toLowerCase().startsWith("count(")) {
            cursor.addRow(new Object[] {found.size()});
            return cursor;
        }
        for (Row row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // "_id" comes from the row's number, and every other column comes from its stored
                // values. A column that was never put gives null.
                values[i] = projection[i].equals("_id") ? row.id : row.values.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updated = 0;
        for (Row row : rows) {
            // A null selection updates every row of the table. Otherwise the selection must be
            // exactly "_id=N" with no spaces, so "_id = 3" matches nothing and 0 is returned.
            if (row.table.equals(table(uri)) && (selection == null || selection.equals("_id=" + row.id))) {
                row.values.putAll(values);
                updated++;
            }
        }
        return updated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports one deleted row without removing anything from the list.
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the JPEG type, whatever its table.
        return "image/jpeg";
    }
}
