/*
 * Stand-in for the key-value library com.dralatec.keeva, which can't be had here:
 * only what the library calls, over one SQLite table of keys and values.
 * The secret is kept, unused: this stand-in encrypts nothing.
 */
package com.dralatec.keeva;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public final class Keeva {
    private static final String TABLE = "entries";

    private final SQLiteDatabase db;
    private final String secret;

    public Keeva(Context context, String name, String secret) {
        this.secret = secret;
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    public final void putForNonEncryptedKey(String key, String value) {
        db.execSQL("INSERT OR REPLACE INTO " + TABLE + " (key, value) VALUES (?, ?)", new Object[] {key, value});
    }

    public final String getForNonEncryptedKey(String key) {
        try (Cursor cursor = db.rawQuery("SELECT value FROM " + TABLE + " WHERE key = ?", new String[] {key})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public final void removeForNonEncryptedKey(String key) {
        db.delete(TABLE, "key = ?", new String[] {key});
    }

    /** @param query an SQL LIKE pattern over the keys */
    public final int countForNonEncryptedQuery(String query) {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE, "key LIKE ?", new String[] {query});
    }

    /** @param query an SQL LIKE pattern over the keys */
    public final HashMap<String, String> getForNonEncryptedQuery(String query) {
        return getForNonEncryptedQuery(query, -1);
    }

    /** @param query an SQL LIKE pattern over the keys; a negative limit sets none */
    public final HashMap<String, String> getForNonEncryptedQuery(String query, int limit) {
        HashMap<String, String> result = new HashMap<>();
        try (Cursor cursor = db.query(TABLE, new String[] {"key", "value"}, "key LIKE ?", new String[] {query},
                null, null, null, limit < 0 ? null : Integer.toString(limit))) {
            while (cursor.moveToNext()) {
                result.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return result;
    }
}
