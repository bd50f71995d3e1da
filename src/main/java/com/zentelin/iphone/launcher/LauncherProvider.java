/*
 * Keeps the launcher's placed items in one SQLite table, "favorites", through SQLiteOpenHelper.
 * onCreate builds the full version-2 table, and onUpgrade adds the two icon columns to a version-1
 * table. Ids are handed out in memory by generateNewItemId, which reads MAX(_id) once and then
 * counts up, so callers insert rows with the id already set. getNextNewItemId looks ahead at that
 * id without using it up. The row methods each act on one row chosen by _id, and queryFavorites
 * returns every row in id order.
 */
package com.zentelin.iphone.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The launcher database: one row in "favorites" for each item placed on the desktop, dock or in a folder. */
public class LauncherProvider extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "launcher.db";
    static final int DATABASE_VERSION = 2;
    static final String TABLE_FAVORITES = "favorites";

    static final String _ID = "_id";
    static final String TITLE = "title";
    static final String INTENT = "intent";
    static final String CONTAINER = "container";
    static final String SCREEN = "screen";
    static final String CELLX = "cellX";
    static final String CELLY = "cellY";
    static final String SPANX = "spanX";
    static final String SPANY = "spanY";
    static final String ITEM_TYPE = "itemType";
    static final String ICON = "icon";
    static final String APPWIDGET_ID = "appWidgetId";
    /** 0: the icon of the app or resource; else the stored picture. */
    static final String ICON_TYPE = "iconType";
    static final String ICON_RESOURCE = "iconResource";

    /**
     * The highest id handed out or found in the table; -1 until the first generateNewItemId call
     * reads it from the database.
     */
    private long mMaxItemId = -1;

    LauncherProvider(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (" + _ID + " INTEGER PRIMARY KEY, "
                + TITLE + " TEXT, " + INTENT + " TEXT, " + CONTAINER + " INTEGER, " + SCREEN + " INTEGER, "
                + CELLX + " INTEGER, " + CELLY + " INTEGER, " + SPANX + " INTEGER, " + SPANY + " INTEGER, "
                + ITEM_TYPE + " INTEGER, " + ICON + " BLOB, " + APPWIDGET_ID + " INTEGER NOT NULL DEFAULT -1, "
                + ICON_TYPE + " INTEGER, " + ICON_RESOURCE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-1 table lacks iconType and iconResource, so both are added and stay null in
        // existing rows; a version-2 database skips this.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + TABLE_FAVORITES + " ADD COLUMN " + ICON_TYPE + " INTEGER");
            db.execSQL("ALTER TABLE " + TABLE_FAVORITES + " ADD COLUMN " + ICON_RESOURCE + " TEXT");
        }
    }

    /** A new id, higher than every id in the table. */
    public synchronized long generateNewItemId() {
        // Only the first call queries the table; after that, ids come from the in-memory counter
        // alone.
        if (mMaxItemId < 0) {
            Cursor c = getReadableDatabase().rawQuery("SELECT MAX(" + _ID + ") FROM " + TABLE_FAVORITES, null);
            try {
                // If no row is read the counter starts at 0, so the first id returned is 1.
                mMaxItemId = c.moveToNext() ? c.getLong(0) : 0;
            } finally {
                c.close();
            }
        }
        // Pre-increment: with a largest id of 7 this returns 8 and leaves the counter at 8.
        return ++mMaxItemId;
    }

    /** The id the next stored item will get, kept for it. */
    public synchronized long getNextNewItemId() {
        long id = generateNewItemId();
        // Rolls the counter back so the following generateNewItemId returns the same id; with the
        // counter at 8, both this call and the next one give 9.
        mMaxItemId = id - 1;
        return id;
    }

    Cursor queryFavorites() {
        // Null columns selects every column, and the rows come back in ascending _id order.
        return getReadableDatabase().query(TABLE_FAVORITES, null, null, null, null, null, _ID);
    }

    void insert(ContentValues values) {
        // insertOrThrow throws SQLException when the row cannot be added, for example on a
        // duplicate _id, instead of returning -1.
        getWritableDatabase().insertOrThrow(TABLE_FAVORITES, null, values);
    }

    void update(ContentValues values, long id) {
        getWritableDatabase().update(TABLE_FAVORITES, values, _ID + "=?", new String[] {String.valueOf(id)});
    }

    void delete(long id) {
        getWritableDatabase().delete(TABLE_FAVORITES, _ID + "=?", new String[] {String.valueOf(id)});
    }
}
