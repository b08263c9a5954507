/*
 * Keeps one row per book, keyed by book name, with start page, page count, total and learned word
 * counts, and a favourites count, in a version-1 SQLite database. QueryOneData reads a row by
 * exact name into a MyBooksTable. InsertDate adds a row, and UpdateData rewrites every column of
 * the row with that name. Both writers share the column map from GetValues. Insert and update are
 * separate calls, so a caller must know whether the row already exists.
 */
package com.alvonex.pinyinlearn.mydb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//书本学习进度数据库
public class DBMyBooks extends SQLiteOpenHelper
{
    private static final String DB_NAME = "mybooks.db";
    private static final String TABLE = "mybooks";

    //一本书的记录
    public static class MyBooksTable
    {
        public String strBooksName;
        public int iStartPage;
        public int iAllPage;
        public int iAllWordsNum;
        public int iLearnWordsNum;
        public int iFavoritesNum;
    }

    public DBMyBooks(Context context)
    {
        // Version 1 with an empty onUpgrade, so the schema is only ever built by onCreate.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // strBooksName is the primary key, so a second insert under the same name fails and leaves
        // the existing row unchanged.
        db.execSQL("CREATE TABLE " + TABLE + " (strBooksName TEXT PRIMARY KEY, iStartPage INTEGER,"
                + " iAllPage INTEGER, iAllWordsNum INTEGER, iLearnWordsNum INTEGER, iFavoritesNum INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    //按书名查询，没有返回null
    public MyBooksTable QueryOneData(String strBooksName)
    {
        MyBooksTable tb = null;
        // The name is bound through ?, not pasted into the SQL. The column order here fixes the
        // indexes 0 to 5 read below.
        Cursor c = getReadableDatabase().rawQuery("SELECT strBooksName, iStartPage, iAllPage, iAllWordsNum,"
                + " iLearnWordsNum, iFavoritesNum FROM " + TABLE + " WHERE strBooksName = ?", new String[]{strBooksName});
        // moveToFirst is false on an empty result, which leaves tb null.
        if (c.moveToFirst()) {
            tb = new MyBooksTable();
            tb.strBooksName = c.getString(0);
            tb.iStartPage = c.getInt(1);
            tb.iAllPage = c.getInt(2);
            tb.iAllWordsNum = c.getInt(3);
            tb.iLearnWordsNum = c.getInt(4);
            tb.iFavoritesNum = c.getInt(5);
        }
        c.close();
        return tb;
    }

    public void InsertDate(MyBooksTable tb)
    {
        getWritableDatabase().insert(TABLE, null, GetValues(tb));
    }

    //按书名更新
    public void UpdateData(MyBooksTable tb)
    {
        // Matches on tb.strBooksName and changes nothing if no row has that name; the name column
        // is rewritten with the same value.
        getWritableDatabase().update(TABLE, GetValues(tb), "strBooksName = ?", new String[]{tb.strBooksName});
    }

    private ContentValues GetValues(MyBooksTable tb)
    {
        // These keys must match the column names created in onCreate.
        ContentValues cv = new ContentValues();
        cv.put("strBooksName", tb.strBooksName);
        cv.put("iStartPage", tb.iStartPage);
        cv.put("iAllPage", tb.iAllPage);
        cv.put("iAllWordsNum", tb.iAllWordsNum);
        cv.put("iLearnWordsNum", tb.iLearnWordsNum);
        cv.put("iFavoritesNum", tb.iFavoritesNum);
        return cv;
    }
}
