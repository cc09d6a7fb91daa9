/*
 * Opens the local SQLite file that holds the shopping cart at schema version 1, and creates its
 * single table the first time the database is made.
 */
package com.taltetra.july.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "taltetra.db", null, 1);
		
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// shopId is the primary key, so each shop has at most one row whatever its shopType;
		// itemsId holds the item text built by ShopCartService.
		db.execSQL("create table taltetra_shoppingcart(shopId NUMERIC primary key, shopType NUMERIC, itemsId varchar(1024))");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}


}
