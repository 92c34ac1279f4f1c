/*
 * Stores info records in one SQLite table named DATA and reads them back as lists of InfoRecord.
 * One helper is shared through getInstance. Each write method opens the writable database, runs
 * one statement inside a transaction and closes the database. Each query walks a cursor, turns
 * every row into an InfoRecord, and closes both the cursor and the database before returning. The
 * three queries differ only in their SQL: every row, the row with the largest _id, or the rows
 * whose given column equals an integer.
 */
package com.brilaria.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.common.AppConfig;
import com.brilaria.plan.model.InfoRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供SQLITE的创建，数据库读写等方法。
 *
 */
public final class InfoDatabase extends SQLiteOpenHelper {
	/**
	 * Shared helper created by the first getInstance call; later calls return it unchanged.
	 */
	private static InfoDatabase instance;
	
    private InfoDatabase(Context context) {
        // Passes no cursor factory and schema version 1; the framework calls onUpgrade only when a
        // stored database has a lower version than the one given here.
        super(context, AppConfig.DATABASE_NAME, null, 1);
    }

    /**
     * 实现SQLiteOpenHelper抽象类中的方法。
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.beginTransaction();// 开始事务
        try {
            // _id is generated by SQLite and no query here reads it; info_id is the record's own
            // identifier supplied by the caller.
            db.execSQL("CREATE TABLE DATA (" +
                    "_id integer primary key autoincrement," +
                    "info_type integer," +
                    "info_id integer," +
                    "info_title varchar(250)," +
                    "info_content varchar(2000)," +
                    "create_time varchar(50)," +
                    "type_name varchar(50))");
            Log.i("PMOpenHelper", "Crate table---------------------");
            db.setTransactionSuccessful();// 设置是否成功提交事务
        } finally {
            db.endTransaction();// 结束事务
        }
    }

    /**
     * 实现SQLiteOpenHelper抽象类中的方法。
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        // Runs only on a version increase; it drops the table named CARDLIST and then reruns
        // onCreate on the same database.
        db.execSQL("DROP TABLE IF EXISTS CARDLIST");
        onCreate(db);
    }

    /**
     * 获得InfoDatabase对象的方法，若实例化过了，则将该实例直接返回。
     *
     * @param context 数据源
     * @return InfoDatabase 数据源对象
     */
    public static synchronized InfoDatabase getInstance(Context context) {
        // Only the first call's context is kept and later contexts are ignored; synchronization
        // stops two threads from both creating a helper.
        if (instance == null) {
            instance = new InfoDatabase(context);
        }
        return instance;
    }

    /**
     * 使用InfoRecord类对象的所有信息字段，向DATA表中插入。 使用execSQL()方法实现SQL语句
     *
     * @param infoRecord 记录 InfoRecord类对象
     */
    public final void insert(InfoRecord infoRecord) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction(); // 开始事务
        try {
            // Values are bound by position in the listed column order, so the array must keep that
            // same order; binding also keeps quotes in titles or content from breaking the
            // statement.
            db.execSQL(
                    "insert into DATA (info_type,info_id,info_title,info_content,create_time,type_name) values(?,?,?,?,?,?)",
                    new Object[]{
                    infoRecord.infoType,infoRecord.infoId,infoRecord.infoTitle,infoRecord.infoContent,infoRecord.createTime,infoRecord.typeName });
            // Without this flag endTransaction rolls back, so an exception from execSQL leaves the
            // table unchanged and reaches the caller.
            db.setTransactionSuccessful(); // 设置事务标志
        } finally {
            db.endTransaction(); // 结束事务
            // Inside finally, so the database is closed whether or not the insert succeeded.
            db.close();
        }
    }
    
    /**
     * 删除DATA表中所有数据。 使用execSQL()方法实现SQL语句。
     */
    public final void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // Removes every row but keeps the table; with AUTOINCREMENT, new _id values still
            // continue past the largest one ever used.
            db.execSQL("delete from DATA");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 查询返回DATA表中所有数据。 使用SQL语句方便查询方法，返回Cursor。
     *
     * @return List<InfoRecord> InfoRecord类型的集合
     */
    public final List queryAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from DATA", null);
        List<InfoRecord> queryRecord = new ArrayList<InfoRecord>();
        while (cursor.moveToNext()) {
        	// The integer columns are read as text and parsed below; a NULL info_type or info_id
        	// reaches Integer.parseInt as null and throws NumberFormatException.
        	String type = cursor.getString(cursor.getColumnIndex("info_type"));
        	String id = cursor.getString(cursor.getColumnIndex("info_id"));
        	String title = cursor.getString(cursor.getColumnIndex("info_title"));
        	String content = cursor.getString(cursor.getColumnIndex("info_content"));
        	String createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        	String typeName = cursor.getString(cursor.getColumnIndex("type_name"));
        	// Rows are added in the order SQLite returns them for a select without ORDER BY; an
        	// empty table gives an empty list.
        	InfoRecord infoRecord = new InfoRecord(Integer.parseInt(type),Integer.parseInt(id),title, content,createTime,typeName);
        	queryRecord.add(infoRecord);
        }
        cursor.close();// 关闭游标
        db.close(); // 关闭数据库
        return queryRecord; // 返回列表值
    }
    
    /**
     * 查询DATA表中_id最大的一条数据。 使用SQL语句方便查询方法，返回Cursor。
     *
     * @return List<InfoRecord> InfoRecord类型的集合
     */
    public final List queryLatest() {
        SQLiteDatabase db = this.getReadableDatabase();
        // In a MAX() query, SQLite fills the bare columns from the row holding the maximum. On an
        // empty table the query still returns one row of NULLs, which is skipped.
        Cursor cursor = db.rawQuery("SELECT MAX(_id) ,* from DATA", null);
        List<InfoRecord> queryRecord = new ArrayList<InfoRecord>();
        // The aggregate makes the query yield a single row, so this loop adds at most one record.
        while (cursor.moveToNext() && !cursor.isNull(0)) {
        	String type = cursor.getString(cursor.getColumnIndex("info_type"));
        	String id = cursor.getString(cursor.getColumnIndex("info_id"));
        	String title = cursor.getString(cursor.getColumnIndex("info_title"));
        	String content = cursor.getString(cursor.getColumnIndex("info_content"));
        	String createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        	String typeName = cursor.getString(cursor.getColumnIndex("type_name"));
        	InfoRecord infoRecord = new InfoRecord(Integer.parseInt(type),Integer.parseInt(id),title, content,createTime,typeName);
        	queryRecord.add(infoRecord);
        }
        cursor.close();// 关闭游标
        db.close(); // 关闭数据库
        return queryRecord; // 返回列表值
    }
    
    /**
     * 查询columnName字段值为columnValue的所有数据。 使用SQL语句方便查询方法，返回Cursor。
     *
     * @return List<InfoRecord> InfoRecord类型的集合
     */
    public final List queryByColumn(String columnName, int columnValue) {
        SQLiteDatabase db = this.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from DATA where ");
        sql.append(columnName);
        // The value is appended as an integer literal and the column name goes straight into the
        // SQL text, so columnName must name a column of DATA; for example ("info_type", 3) gives
        // select * from DATA where info_type=3.
        sql.append("=" + columnValue);
        System.out.println(sql.toString());
        Cursor cursor = db.rawQuery(sql.toString(), null);
        List<InfoRecord> queryRecord = new ArrayList<InfoRecord>();
        Log.i("PMOpenHelper", "count=" + cursor.getCount());
        while (cursor.moveToNext()) {
        	String type = cursor.getString(cursor.getColumnIndex("info_type"));
        	String id = cursor.getString(cursor.getColumnIndex("info_id"));
        	String title = cursor.getString(cursor.getColumnIndex("info_title"));
        	String content = cursor.getString(cursor.getColumnIndex("info_content"));
        	String createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        	String typeName = cursor.getString(cursor.getColumnIndex("type_name"));
        	InfoRecord infoRecord = new InfoRecord(Integer.parseInt(type),Integer.parseInt(id),title, content,createTime,typeName);
        	queryRecord.add(infoRecord);
        }
        cursor.close(); // 关闭游标
        db.close(); // 关闭数据库
        return queryRecord; // 返回InfoRecord类型的集合
    }
    
}
