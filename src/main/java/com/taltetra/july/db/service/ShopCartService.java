/*
 * Stores one shopping-cart row per shop in SQLite through DBHelper, encoding the cart's items as a
 * single text column. saveOrUpdate is the entry point: it looks the row up by shop and type, then
 * inserts or updates it. setShopCartItem builds the stored text and getShopCartItem splits it back
 * into entries. Each method opens the writable database on its own.
 */
package com.taltetra.july.db.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltetra.july.activity.bean.fruit.FruitItemBean;
import com.taltetra.july.common.util.LogUtil;
import com.taltetra.july.db.DBHelper;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.StringUtil;

import java.util.List;

public class ShopCartService {

	private DBHelper dbHelper;

	public ShopCartService(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * Chooses insert or update by whether queryById finds a row for this exact shopId and shopType
	 * pair.
	 */
	public void saveOrUpdate(int shopId, int shopType,
			List<FruitItemBean> items) {
		String savedRow = queryById(shopId, shopType);
		if(StringUtil.isEmpty(savedRow)){
			// A row of this shop under another shopType would make the insert break the key.
			delete(shopId);
			save(shopId, shopType, items);
		}else{
			LogUtil.logTagE(savedRow);
			update(shopId, shopType, items);
		}
	}

	/**
	 * Returns "shopType;itemsText" for the first matching row, for example "2;15n3,", or an empty
	 * string when nothing matches or reading the row throws; the cursor is closed on every path
	 * once the query has run.
	 */
	public String queryById(int shopId, int shopType) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from taltetra_shoppingcart where shopId= ? and shopType = ?",
						new String[] { String.valueOf(shopId),
								String.valueOf(shopType) });
		try {
			if (cursor.moveToNext()) {
				LogUtil.logTagE("查询结果！ = "
						+ cursor.getInt(cursor.getColumnIndex("shopType"))
						+ ";"
						+ cursor.getString(cursor.getColumnIndex("itemsId")));

				
				return (cursor.getInt(cursor.getColumnIndex("shopType"))
						+ ";" + cursor.getString(cursor
						.getColumnIndex("itemsId")));
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		return "";
	}

	/**
	 * Matches only on shopId, so the row is rewritten whatever shopType it held before.
	 */
	public void update(int shopId, int shopType, List<FruitItemBean> items) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		LogUtil.logTagE("shoipId = " + shopId);
		db.execSQL(
				"update taltetra_shoppingcart set shopId = ? , shopType= ?, itemsId= ? where shopId = ?",
				new Object[] { shopId, shopType, setShopCartItem(items),
						shopId });
		LogUtil.logTagE("更新成功");
	}

	public void delete(int shopId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from taltetra_shoppingcart where shopId = ? ",
				new Object[] { shopId });
	}

	public void save(int shopId, int shopType, List<FruitItemBean> items) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(
				"insert into taltetra_shoppingcart(shopId , shopType, itemsId) values(?,?,?)",
				new Object[] { shopId, shopType, setShopCartItem(items) });
		LogUtil.logTagE("插入成功");
	}

	/**
	 * Splits stored text on commas with StringUtil.splitTrim and copies the parts into a new list;
	 * each entry is one fid-n-count pair as written by setShopCartItem.
	 */
	public static List<String> getShopCartItem(String shopCarItem) {
		LogUtil.logTagE("data = " + shopCarItem);
		List<String> list = StringUtil.splitTrim(shopCarItem, ",");
		List<String> reports = CollectionUtil.newArrayList();
		for (String item : list) {
			reports.add(item);
		}
		return reports;
	}

	/**
	 * Joins each item as fid, the letter n, then count, each followed by a comma: fid 15 with
	 * count 3 and fid 22 with count 1 give "15n3,22n1,". An empty list gives an empty string.
	 */
	public static String setShopCartItem(List<FruitItemBean> fruitItems) {
		String report = "";
		for (FruitItemBean item : fruitItems) {
			report += item.getFid()+"n"+item.getCountCare()+",";
		}
		LogUtil.logTagE("report = "+report);
		return report;
	}
}
