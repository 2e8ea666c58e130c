/*
 * Keeps saved PNR records in one SQLite table through the framework's open helper: onCreate builds
 * the table on first open, addPnrs inserts a record, getAllPnrs reads every row back into PNRs
 * objects, and deletePnr removes one by its PNR. Each of these methods opens the database itself
 * and closes it before returning, so callers hold no connection between calls.
 */
package com.velnomex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores saved PNRs in one table. The column order in onCreate fixes the cursor indexes used by
 * getAllPnrs.
 */
public class DataBaseHandler extends SQLiteOpenHelper
{
    /**
     * id is declared INTEGER PRIMARY KEY, so SQLite assigns it when addPnrs leaves it out.
     */
    private static final String KEY_ID 					= "id";
    private static final String KEY_pnr 				= "_pnr";
    private static final String KEY_train_no 			= "_train_no";
    private static final String KEY_train_name 			= "_train_name";
    private static final String KEY_boarding_date 		= "_boarding_date";
    private static final String KEY_train_from 			= "_train_from";
    private static final String KEY_train_to 			= "_train_to";
    private static final String KEY_reserve_upto 		= "_reserve_upto";
    private static final String KEY_board_point 		= "_board_point";
    private static final String KEY_travel_class 		= "_travel_class";
    private static final String KEY_chart_status 		= "_chart_status";
    private static final String KEY_passenger_info 		= "_passenger_info";

    private static final String TABLE_SavedPNRs = "savedPnrs";

    /**
     * Raising this number makes onUpgrade drop and rebuild the table, discarding every saved
     * record.
     */
    private static final int DATABASE_VERSION 			= 1;
    private static final String DATABASE_NAME 			= "pnrsManager";

    public DataBaseHandler(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // ON CONFLICT REPLACE on _pnr means saving a PNR that is already stored deletes the old
        // row and inserts the new one, so each PNR appears at most once.
        final String CREATE_savedPNRs_TABLE = "CREATE TABLE savedPnrs" + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_pnr 				+ " TEXT not null unique ON CONFLICT REPLACE," 	+ KEY_train_no 	+ " TEXT,"
                + KEY_train_name 		+ " TEXT," + KEY_boarding_date 	+ " TEXT," 	+ KEY_train_from + " TEXT,"
                + KEY_train_to 			+ " TEXT," + KEY_reserve_upto 	+ " TEXT," 	+ KEY_board_point + " TEXT,"
                + KEY_travel_class 		+ " TEXT," + KEY_chart_status 	+ " TEXT," 	+ KEY_passenger_info+ " TEXT"+")";

        db.execSQL(CREATE_savedPNRs_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SavedPNRs);
        onCreate(db);
    }

    /**
     * Every column but id is filled from the PNRs getters; the row id comes from SQLite, and the
     * value returned by insert is not read.
     */
    void addPnrs(PNRs pnrS)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_pnr, 			pnrS.get_pnr());
        values.put(KEY_train_no, 		pnrS.get_train_no());
        values.put(KEY_train_name, 		pnrS.get_train_name());
        values.put(KEY_boarding_date, 	pnrS.get_boarding_date());
        values.put(KEY_train_from, 		pnrS.get_train_from());
        values.put(KEY_train_to, 		pnrS.get_train_to());
        values.put(KEY_reserve_upto, 	pnrS.get_reserve_upto());
        values.put(KEY_board_point, 	pnrS.get_board_point());
        values.put(KEY_travel_class, 	pnrS.get_travel_class());
        values.put(KEY_chart_status, 	pnrS.get_chart_status());
        values.put(KEY_passenger_info, 	pnrS.get_passenger_info());
        // Inserting Row
        db.insert(TABLE_SavedPNRs, null, values);
        db.close(); // Closing database connection
    }

    public List<PNRs> getAllPnrs()
    {
        List<PNRs> pnrList = new ArrayList<PNRs>();

        String selectQuery = "SELECT  * FROM " + TABLE_SavedPNRs;

        // A writable handle is opened even though this only reads; the cursor is closed before the
        // database.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list
        // comes back.
        if (cursor.moveToFirst())
        {
            do
            {
                PNRs pnrS = new PNRs();
                // id is read as text and parsed; it is never null because it is the row key.
                pnrS.set_id			(Integer.parseInt(cursor.getString(0)));
                pnrS.set_pnr		(cursor.getString(1));
                pnrS.set_train_no	(cursor.getString(2));
                pnrS.set_train_name	(cursor.getString(3));
                pnrS.set_boarding_date(cursor.getString(4));
                pnrS.set_train_from(cursor.getString(5));
                pnrS.set_train_to	(cursor.getString(6));
                pnrS.set_reserve_upto(cursor.getString(7));
                pnrS.set_board_point(cursor.getString(8));
                pnrS.set_travel_class(cursor.getString(9));
                pnrS.set_chart_status(cursor.getString(10));
                pnrS.set_passenger_info(cursor.getString(11));

                // Adding record to list
                pnrList.add(pnrS);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        // return record list
        return pnrList;
    }

    /**
     * Returns the number of rows removed, which is 0 or 1 since _pnr is unique, or -1 if delete
     * threw.
     */
    public int deletePnr(String pnrNO)
    {
        int del = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        try
        {
            // The PNR is bound to the ? placeholder rather than joined into the SQL text.
            del= db.delete(TABLE_SavedPNRs, KEY_pnr+ "= ?", new String[]{pnrNO});
            // Returning inside try still runs the finally block, so the database is closed on both
            // paths.
            return del;
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            db.close();
        }
        return del;
    }
}
