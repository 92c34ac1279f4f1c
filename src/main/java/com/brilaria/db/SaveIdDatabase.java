/*
 * Keeps a set of message IDs in the one-column SQLite table DATAID, so callers can record an ID
 * once and later test whether it was seen. One helper is shared through getInstance. insertId
 * writes inside a transaction and then closes the database. containsId looks the ID up with a
 * bound parameter.
 */
package com.brilaria.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.common.AppConfig;

/**
 * 提供SQLITE的创建，数据库读写等方法。
 *
 */
public final class SaveIdDatabase extends SQLiteOpenHelper {
	private static SaveIdDatabase instance;
	
    private SaveIdDatabase(Context context) {
        super(context, AppConfig.SAVE_ID_DATABASE_NAME, null, 1);
    }

    /**
     * 实现SQLiteOpenHelper抽象类中的方法。
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.beginTransaction();// 开始事务
    	try {
            // The primary key lets each ID appear at most once in the table.
            db.execSQL("CREATE TABLE DATAID(" +
                    "info_save_id  INTEGER " +
                    "PRIMARY KEY)");
            db.setTransactionSuccessful();// 设置是否成功提交事务
    	} catch (Exception e) {
		} finally {
            db.endTransaction();// 结束事务
    	}
    }

    /**
     * 实现SQLiteOpenHelper抽象类中的方法。
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        db.execSQL("DROP TABLE IF EXISTS CARDLIST");
        onCreate(db);
    }

    /**
     * 获得SaveIdDatabase对象的方法，若实例化过了，则将该实例直接返回。
     *
     * @param context 数据源
     * @return SaveIdDatabase 数据源对象
     */
    public static synchronized SaveIdDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SaveIdDatabase(context);
        }
        return instance;
    }

    /**
     * 使消息的ID放到表里。
     */
    public final void insertId(int infoId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction(); // 开始事务
            // Inserting an ID that is already present violates the primary key; the catch below
            // absorbs it and the transaction rolls back, so a repeated call leaves the table as it
            // was.
            db.execSQL(
                    "insert into DATAID (info_save_id) values(?)",
                    new Object[]{
                    infoId});
            db.setTransactionSuccessful(); // 设置事务标志
        } catch(Exception e){
		} finally {
            db.endTransaction(); // 结束事务
            db.close();
        }
    }
        
    /**
     * 判断DATAID表中是否有此ID
     */
    public final boolean containsId(String selectId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from DATAID where info_save_id = ?", new String[]{selectId});
        try {
        	// One matching row is enough to answer true, since the key allows at most one.
        	if(cursor.moveToNext())
        		return true; // 返回此ID是否存在
        	else
        		return false; // 返回此ID是否存在
        } finally {
        	cursor.close(); // 关闭游标
        }
    }
}
