/*
 * A content provider for tests that serves whatever rows were added to it. at() registers a fresh
 * instance under an authority on Robolectric's resolver. row() appends one map of column to value,
 * and query() turns the rows into a MatrixCursor in the caller's projection.
 */
package com.shop.preferential.shop;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RowsProvider extends ContentProvider {
    private final List<Map<String, Object>> rows = new ArrayList<>();

    static RowsProvider at(String authority) {
        RowsProvider provider = new RowsProvider();
        ShadowContentResolver.registerProviderInternal(authority, provider);
        return provider;
    }

    /**
     * Takes alternating column names and values. An odd count throws
     * ArrayIndexOutOfBoundsException and a non-String name throws ClassCastException. Returns this
     * so calls chain.
     */
    RowsProvider row(Object... pairs) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        rows.add(row);
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The uri, selection, arguments and sort order are ignored, so every query sees every row
        // in insertion order. The projection must not be null, since each row is sized by it.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column the row never set comes back as null, e.g. a row added with only a
                // number gives a null display name.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
