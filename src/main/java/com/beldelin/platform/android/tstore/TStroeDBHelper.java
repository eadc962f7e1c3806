/*
 * Creates and opens the SQLite file beldelin_tstore_payment.db at version 1 with one table,
 * tstoreorderlist, which holds T store orders awaiting item-use confirmation.
 */
package com.beldelin.platform.android.tstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TStroeDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "beldelin_tstore_payment.db";
	private static final int DATABASE_VERSION = 1;

	public TStroeDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {		
		// uniqueId is UNIQUE, so REPLACE INTO swaps out a row with the same key; every other order
		// column is NOT NULL, so an insert with a null value fails.
		db.execSQL("CREATE TABLE IF NOT EXISTS tstoreorderlist(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"uniqueId TEXT UNIQUE," +
				"orderId TEXT NOT NULL," +
				"goodsId TEXT NOT NULL, " +
				"userId TEXT NOT NULL, " +
				"userName TEXT NOT NULL, " +
				"serverId TEXT NOT NULL," +
				"datetime TEXT NOT NULL," +
				"partenersOrderId TEXT NOT NULL" +
				")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
