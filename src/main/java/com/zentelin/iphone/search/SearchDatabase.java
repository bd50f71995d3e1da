package com.zentelin.iphone.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentelin.iphone.launcher.AppInfo;

import java.util.List;

/**
 * The T9 index of the installed apps: each app's package with the keypad digits of its whole name
 * and of its words' first letters. The launcher's model keeps it in step with the apps it loads.
 */
public class SearchDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "t9search.db";
    private static final String TABLE = "apps";
    private static final String KEYS = "22233344455566677778889999";
    private static SearchDatabase sInstance;

    private SearchDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized SearchDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SearchDatabase(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, packagename TEXT, title TEXT,"
                + " fullkeys TEXT, initialkeys TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The keypad digit of a letter or digit; 0 for anything else (the space key). */
    public static char keyFor(char c) {
        char lower = Character.toLowerCase(c);
        if (lower >= 'a' && lower <= 'z') {
            return KEYS.charAt(lower - 'a');
        }
        return Character.isDigit(c) ? c : '0';
    }

    /** The digits typed for {@code title}: each letter's key, the words apart by 0. */
    public static String fullKeys(String title) {
        StringBuilder keys = new StringBuilder();
        for (char c : title.trim().toCharArray()) {
            keys.append(keyFor(c));
        }
        return keys.toString();
    }

    /** The digits of the first letters of the words of {@code title}. */
    public static String initialKeys(String title) {
        StringBuilder keys = new StringBuilder();
        for (String word : title.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                keys.append(keyFor(word.charAt(0)));
            }
        }
        return keys.toString();
    }

    /** Replaces the index with {@code apps}. */
    public synchronized void updateApps(List<AppInfo> apps) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (AppInfo app : apps) {
                String title = app.title == null ? "" : app.title.toString();
                ContentValues values = new ContentValues();
                values.put("packagename", app.componentName.getPackageName());
                values.put("title", title);
                values.put("fullkeys", fullKeys(title));
                values.put("initialkeys", initialKeys(title));
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The packages (column {@code packagename}) whose name or word initials start with {@code digits}. */
    public synchronized Cursor query(String digits) {
        String prefix = digits + "%";
        return getReadableDatabase().query(true, TABLE, new String[] {"packagename"},
                "fullkeys LIKE ? OR initialkeys LIKE ?", new String[] {prefix, prefix},
                null, null, "title COLLATE NOCASE", null);
    }
}
