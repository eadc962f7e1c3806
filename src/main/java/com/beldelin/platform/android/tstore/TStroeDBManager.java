/*
 * Holds one writable handle to the order table, opened in the constructor and kept until closeDB;
 * rows are added on purchase, read per user and server, and deleted by key or by age.
 */
package com.beldelin.platform.android.tstore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TStroeDBManager {
	private TStroeDBHelper helper;  
    private SQLiteDatabase db;
	
	public TStroeDBManager(Context context) {
		helper = new TStroeDBHelper(context);  
        db = helper.getWritableDatabase(); 
	}
	
	public void add(String uniqueId, String orderId, String goodsId, 
	        String userId, String userName, String serverId, String datetime, String partenersOrderId) {
        db.beginTransaction();  
        try {  
            // A null _id lets AUTOINCREMENT assign it; values bind in column order, so the
            // argument order must match the table.
            db.execSQL("REPLACE INTO tstoreorderlist VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?)",   
            		new Object[]{uniqueId, orderId, goodsId, userId, userName, 
                    serverId, datetime, partenersOrderId});  
            db.setTransactionSuccessful();  
        } finally {  
            db.endTransaction();  
        } 
	}
	
	public void delete(int _id) {  
        db.delete("tstoreorderlist", "_id = ?", new String[] { String.valueOf(_id) });  
    }
	
	public void deleteByUniqueId(String uniqueId) {  
        db.delete("tstoreorderlist", "uniqueId = ?", new String[] { uniqueId });  
    }
	
	public void deleteOld(int nDay) {
		// nDay 7 gives a cutoff of now minus 604,800,000 ms; the int product stays in range up to
		// 24 days, and the column is compared as text.
		db.delete("tstoreorderlist", "datetime <= '" + ( System.currentTimeMillis()-(86400*nDay)*1000 ) + "'", null);  
	}
	
	public Cursor queryOrderList(String userId, String serverId) {				
        // String.valueOf turns a null argument into the text "null" rather than binding null.
        return db.rawQuery("SELECT * FROM tstoreorderlist where userId=? and serverId=?",
                new String[] { String.valueOf(userId), String.valueOf(serverId) });
	}
	
	
	/** 
     * 关闭数据库 
     */  
    public void closeDB() {  
        db.close();  
    } 
}
