package pnr.check.atul;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class NewDataBaseHandler extends SQLiteOpenHelper {

	// Database Name
	private static final String DATABASE_NAME = "newPNRManager";

	// Table names
	private static final String TABLE_PNRTable = "PNRTable";


	// Table Coulmns names
	private static final String KEY_ID = "id";
	/**
	 * This column is unique with ON CONFLICT REPLACE. Saving a PNR that is already stored deletes
	 * the old row and inserts a new one with a new id. A null PNR makes the insert fail.
	 */
	private static final String KEY_pnr = "_pnr";
	private static final String KEY_train_no = "_train_no";
	private static final String KEY_train_name = "_train_name";
	private static final String KEY_boarding_date = "_boarding_date";
	private static final String KEY_train_from = "_train_from";
	private static final String KEY_train_to = "_train_to";
	private static final String KEY_reserve_upto = "_reserve_upto";
	private static final String KEY_board_point = "_board_point";
	private static final String KEY_travel_class = "_travel_class";
	private static final String KEY_chart_status = "_chart_status";
	private static final String KEY_passenger_info = "_passenger_info";


	// Database Version
	private static final int DATABASE_VERSION = 1;

	public NewDataBaseHandler(Context context) {
		// Raising DATABASE_VERSION runs onUpgrade, which drops the table and every saved PNR with
		// it.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns are declared in the order getAllPnrs reads them by index: 0 is id, 1 is PNR,
		// through 11 for passenger info. Adding or moving a column here shifts those indices.
		String CREATE_PNRTable_TABLE = "CREATE TABLE " + TABLE_PNRTable + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_pnr
				+ " TEXT not null unique ON CONFLICT REPLACE,"
				+ KEY_train_no + " TEXT,"
				+ KEY_train_name + " TEXT,"
				+ KEY_boarding_date + " TEXT,"
				+ KEY_train_from + " TEXT,"
				+ KEY_train_to + " TEXT,"
				+ KEY_reserve_upto + " TEXT,"
				+ KEY_board_point + " TEXT,"
				+ KEY_travel_class + " TEXT,"
				+ KEY_chart_status + " TEXT,"
				+ KEY_passenger_info + " TEXT)";
		
		db.execSQL(CREATE_PNRTable_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PNRTable);

		// Create tables again
		onCreate(db);
	}

	// Adding new PNR to PnrTable
	void addPnrs(PNRsWrapper pnrS) {
		// Saving acts as insert-or-replace because of the PNR constraint. The id column is left
		// out, so SQLite assigns it.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_pnr, pnrS.get_pnr());
		values.put(KEY_train_no, pnrS.get_train_no());
		values.put(KEY_train_name, pnrS.get_train_name());
		values.put(KEY_boarding_date, pnrS.get_boarding_date());
		values.put(KEY_train_from, pnrS.get_train_from());
		values.put(KEY_train_to, pnrS.get_train_to());
		values.put(KEY_reserve_upto, pnrS.get_reserve_upto());
		values.put(KEY_board_point, pnrS.get_board_point());
		values.put(KEY_travel_class, pnrS.get_travel_class());
		values.put(KEY_chart_status, pnrS.get_chart_status());
		values.put(KEY_passenger_info, pnrS.get_passenger_info());

		// Inserting Row
		db.insert(TABLE_PNRTable, null, values);
		db.close(); // Closing database connection
	}

	// Getting All Pnr's
	public List<PNRsWrapper> getAllPnrs() {
		List<PNRsWrapper> pnrList = new ArrayList<>();
		// Select all Query
		String selectQuery = "SELECT  * FROM " + TABLE_PNRTable;

		SQLiteDatabase db = this.getWritableDatabase();
		// SELECT * returns columns in table order, and the indices below rely on that. An empty
		// table gives an empty list.
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				PNRsWrapper pnrS = new PNRsWrapper();
				// The id is an INTEGER PRIMARY KEY, so it is never null here and parses as a whole
				// number.
				pnrS.set_id(Integer.parseInt(cursor.getString(0)));
				pnrS.set_pnr(cursor.getString(1));
				pnrS.set_train_no(cursor.getString(2));
				pnrS.set_train_name(cursor.getString(3));
				pnrS.set_boarding_date(cursor.getString(4));
				pnrS.set_train_from(cursor.getString(5));
				pnrS.set_train_to(cursor.getString(6));
				pnrS.set_reserve_upto(cursor.getString(7));
				pnrS.set_board_point(cursor.getString(8));
				pnrS.set_travel_class(cursor.getString(9));
				pnrS.set_chart_status(cursor.getString(10));
				pnrS.set_passenger_info(cursor.getString(11));

				// Adding pnr to list
				pnrList.add(pnrS);
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close(); // Closing database connection
		// return pnr list
		return pnrList;
	}

	/**
	 * 
	 * Delete Data from the PNRTABLE
	 *
	 **/
	public int deletePnr(String pnrNO) {

		// This stays -1 only when the delete throws. Otherwise it holds the number of rows
		// removed, which is 0 or 1 because PNRs are unique.
		int del = -1;

		SQLiteDatabase db = this.getWritableDatabase();
		try {


			del  = db.delete(TABLE_PNRTable, KEY_pnr + "= ?",
					new String[] { pnrNO });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

		return del;
	}
}
