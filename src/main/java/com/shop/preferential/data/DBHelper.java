/*
 * Wraps one SQLite database that holds a city table of two blob columns and a user_info table of
 * text columns. The constructor opens a writable connection that every method reuses until closeDb
 * closes it. saveObject and updateObject store objects as Java-serialized blobs and getObject
 * restores them, while selectData, update and insert pass SQL and ContentValues straight to the
 * database.
 */
package com.shop.preferential.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public DBHelper(Context context) {
        super(context, "tehuibang.db", null, 1);
        // Opening here runs onCreate on first use, so both tables exist before any other call.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table city(current_city blob, current_area blob)");
        db.execSQL("create table user_info(id text, phone text, simg text, jpushid text, username text, token text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Object> getObject(String table, String column) {
        List<Object> list = new ArrayList<Object>();
        // Reads every row of the table, since no selection is given.
        Cursor cursor = db.query(table, new String[]{column}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            byte[] data = cursor.getBlob(0);
            // Skips rows whose blob is null and blobs that fail to deserialize, so the list can be
            // shorter than the row count.
            if (data == null) {
                continue;
            }
            try {
                list.add(new ObjectInputStream(new ByteArrayInputStream(data)).readObject());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return list;
    }

    private static byte[] serialize(Object object) {
        if (object == null) {
            // A null object is stored as SQL NULL, which getObject later skips.
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream objectOut = new ObjectOutputStream(out);
            objectOut.writeObject(object);
            objectOut.close();
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void saveObject(Object object, String table, String column) {
        ContentValues values = new ContentValues();
        values.put(column, serialize(object));
        // Always inserts a new row, so saving twice leaves two rows and getObject returns both.
        db.insert(table, null, values);
    }

    public void updateObject(Object object, String table, String column, String where, String[] args) {
        ContentValues values = new ContentValues();
        values.put(column, serialize(object));
        db.update(table, values, where, args);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return db.update(table, values, where, args);
    }

    public List<Map<String, Object>> selectData(String sql, String[] args) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            Map<String, Object> row = new HashMap<String, Object>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Blob columns come back as byte[] and everything else as text, so an integer 5 is
                // returned as "5" and a NULL cell as null.
                row.put(cursor.getColumnName(i), cursor.getType(i) == Cursor.FIELD_TYPE_BLOB
                        ? cursor.getBlob(i) : cursor.getString(i));
            }
            list.add(row);
        }
        cursor.close();
        return list;
    }

    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public void closeDb() {
        db.close();
    }
}
