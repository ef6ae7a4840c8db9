/*
 * Stores per-timer settings in SQLite, using two single-row tables with columns b1 to b8.
 * timertable holds each timer's duration in seconds and alarmring holds each timer's tone URI as
 * text. Callers address a timer by its number, which becomes the column name b<number>, and every
 * read and write targets the row with _id 1. That row exists only after insertDefaultRows has run,
 * so updates before then change nothing and queries return an empty cursor.
 */
package com.quanorix.multipletimerpro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TimerDatabase extends SQLiteOpenHelper{

    public TimerDatabase(Context context) {
        super(context, "timerdb", null, 1);

    }

    Cursor queryTimers(){
        String qString = "SELECT * FROM timertable ";
        // The caller must close the returned cursor. SELECT * puts _id at column 0 and b1 to b8 at
        // columns 1 to 8, so a timer number can also serve as its cursor column index.
        return this.getWritableDatabase().rawQuery(qString, null);
    }

    void updateTimerColumn(int columnNumber, int seconds){
        // The number is not range-checked; a number outside 1 to 8 names a column that does not
        // exist, and SQLite rejects the update.
        String column = "b"+columnNumber;
        ContentValues newValues = new ContentValues();
        newValues.put(column, seconds);
        this.getWritableDatabase().update("timertable", newValues, "_id=1", null);
    }
    void updateAlarmColumn(int columnNumber, String tone){
        String column = "b"+columnNumber;
        ContentValues newValues = new ContentValues();
        newValues.put(column, tone);
        this.getWritableDatabase().update("alarmring", newValues, "_id=1", null);
    }

    Cursor queryAlarms(){
        String qString = "SELECT * FROM alarmring ";
        return this.getWritableDatabase().rawQuery(qString, null);
    }


    public void insertDefaultRows(){
        ContentValues rows = new ContentValues();
        rows.put("_id",1);
        // Only _id is given, so every other column takes its declared default: for example,
        // timertable gets b1=60 and alarmring gets null tones. A second call collides on the
        // primary key, and insert returns -1 without adding a row.
        this.getWritableDatabase().insert("timertable", null, rows);
        this.getWritableDatabase().insert("alarmring", null, rows);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String createSQL = "CREATE TABLE timertable("
                + "_id INTEGER PRIMARY KEY DEFAULT 1,"
                + "b1 INTEGER DEFAULT 60,"
                + "b2 INTEGER  DEFAULT 900,"
                + "b3 INTEGER  DEFAULT 3600,"
                + "b4 INTEGER DEFAULT 0,"
                + "b5 INTEGER  DEFAULT 300,"
                + "b6 INTEGER  DEFAULT 1800,"
                + "b7 INTEGER  DEFAULT 5025,"
                + "b8 INTEGER DEFAULT 0"
                + ");";
        db.execSQL(createSQL);

         String createSql2 = "CREATE TABLE alarmring("
                + "_id TEXT PRIMARY KEY DEFAULT 1,"
                + "b1 TEXT DEFAULT null,"
                + "b2 TEXT  DEFAULT null,"
                + "b3 TEXT  DEFAULT null,"
                + "b4 TEXT DEFAULT null,"
                + "b5 TEXT  DEFAULT null,"
                + "b6 TEXT  DEFAULT null,"
                + "b7 TEXT  DEFAULT null,"
                + "b8 TEXT DEFAULT null"
                + ");";
        db.execSQL(createSql2);

        return;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
