/*
 * Opens the app's SQLite database file XiLi.db, whose only table, HistorySearchKey, stores search
 * key text under auto-numbered ids.
 */
package com.yl.xiliculture.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库帮助类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    public DatabaseHelper(Context context) {
        // Raising this version number makes onUpgrade run on existing installs; null selects the
        // default cursor factory.
        super(context, "XiLi.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("XiLiDatabaseHelper", "create database--------->");
        String createHistorySearchKey = "create table HistorySearchKey (" +
                "id integer primary key autoincrement, " +
                "historySearchKey text)";// 创建HistorySearchKey表
        db.execSQL(createHistorySearchKey);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("XiLiDatabaseHelper", "onUpgrade: upgrade database--------->");

        // An upgrade drops the table and rebuilds it, so every stored search key is lost.
        db.execSQL("drop table if exists HistorySearchKey");// 删除已有创建HistorySearchKey表
        onCreate(db);
    }

}
