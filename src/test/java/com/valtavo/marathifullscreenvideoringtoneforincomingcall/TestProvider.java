/*
 * Serves fixed rows to code that queries the media and contacts authorities during tests. TABLES
 * is static and shared by every test; install clears it and registers the provider for both
 * authorities, so each test's setUp must call install before putting rows. A URI that has no table
 * gets an empty cursor, and every write call is a no-op.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone's media and contacts providers for the tests: each query answers with the rows put
 * for its URI (first row: the column names), or with no rows.
 */
public class TestProvider extends ContentProvider {

    public static final Map<Uri, Object[][]> TABLES = new HashMap<>();

    public static void install() {
        TABLES.clear();
        Robolectric.setupContentProvider(TestProvider.class, "media");
        Robolectric.setupContentProvider(TestProvider.class, "com.android.contacts");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Object[][] table = TABLES.get(uri);
        if (table == null) {
            // With no table, the cursor has the requested columns, or none when projection is
            // null, and it has no rows.
            return new MatrixCursor(projection != null ? projection : new String[0]);
        }
        // Column names come from the table's first row, which must hold Strings. The caller's
        // projection, selection and sort order are ignored.
        String[] columns = new String[table[0].length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = (String) table[0][i];
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 1; i < table.length; i++) {
            // addRow throws IllegalArgumentException when a row's length differs from the column
            // count.
            cursor.addRow(table[i]);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
