/*
 * Stores charge history in a SQLite database with two tables. daily_charges keeps one count per
 * day text, and charges keeps any number of text entries per day in insert order.
 * NotificationService reads a day's count with getDailyCharges, adds one, writes it back with
 * insertDailyCharge and then appends an entry with insertCharge. getAllCharges returns a day's
 * entries for the screens' weekday dialogs and report.
 */
package com.evtavan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one row a weekday ("Mon" … "Sun") with its current charge count, in column 2, and the
 * charge entries of each weekday.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "battery_stats.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHandler(Context context) {
        // The database file is opened on the first getReadableDatabase or getWritableDatabase
        // call, and on a new file that call runs onCreate.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on day is what makes insertDailyCharge's CONFLICT_REPLACE replace
        // an existing day's row instead of adding a second one.
        db.execSQL("CREATE TABLE daily_charges (id INTEGER PRIMARY KEY AUTOINCREMENT, day TEXT UNIQUE, count INTEGER)");
        // Day is not unique here, so each insertCharge adds a row, and the autoincrement id gives
        // the order that getAllCharges sorts by.
        db.execSQL("CREATE TABLE charges (id INTEGER PRIMARY KEY AUTOINCREMENT, day TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Makes count the day's current charge count, replacing the one it had.
     */
    public void insertDailyCharge(String day, int count) {
        ContentValues values = new ContentValues();
        values.put("day", day);
        values.put("count", count);
        // For a day already present, CONFLICT_REPLACE deletes the old row and inserts a new one,
        // so one row per day remains. For example, ("Mon", 3) followed by ("Mon", 4) leaves a
        // count of 4.
        getWritableDatabase().insertWithOnConflict("daily_charges", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Cursor getDailyCharges(String day) {
        // The caller must close the returned cursor. Column 2 is count, as chargeStarted reads it,
        // and a day with no row gives an empty cursor.
        return getReadableDatabase().rawQuery("SELECT id, day, count FROM daily_charges WHERE day = ?", new String[]{day});
    }

    public void insertCharge(String day, String data) {
        ContentValues values = new ContentValues();
        values.put("day", day);
        values.put("data", data);
        getWritableDatabase().insert("charges", null, values);
    }

    /**
     * The day's entries, oldest first.
     */
    public List<Charge> getAllCharges(String day) {
        List<Charge> charges = new ArrayList<>();
        // A day with no rows yields an empty list, not null.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM charges WHERE day = ? ORDER BY id", new String[]{day});
        while (cursor.moveToNext()) {
            charges.add(new Charge(cursor.getString(0)));
        }
        cursor.close();
        return charges;
    }
}
