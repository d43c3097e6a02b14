/*
 * Stores and reads CollectData rows in the collect table through the shared CollectDBHelper
 * singleton. Each method brackets its SQL with getDataBase and closeDataBase of the same type,
 * plus an explicit transaction. Exceptions are caught inside: list methods return a partial or
 * empty list, and writes fail without telling the caller.
 */
package cn.lorvaria.jonesislandassist.sqlite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.jonesislandassist.data.CollectData;
import cn.lorvaria.jonesislandassist.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹数据入库公共类
 */
public class CollectDao {
    /**
     * Shared by all instances. The first constructor call sets it, and also initialises the
     * CollectDBHelper singleton if needed.
     */
    private static CollectDBHelper openHelper = null;
    private final Context context;

    public CollectDao(Context context) {
        this.context = context;
        if (openHelper == null) {
            CollectDBHelper.init(context);
            openHelper = CollectDBHelper.getInstance();
        }
    }

    private static CollectDao collectDao = null;

    /**
     * Keeps the first instance it creates, so the context passed on later calls is ignored.
     */
    public static CollectDao getInstance(Context context) {
        if (collectDao == null) {
            collectDao = new CollectDao(context);
        }
        return collectDao;
    }

    /**
     * 获取收藏列表
     */
    @SuppressLint("NewApi")
    public List<CollectData> getCollectList() {
        // Returns every row in collect, in whatever order SQLite yields them, since the query has
        // no ORDER BY. An empty table gives an empty list.
        List<CollectData> list = new ArrayList<CollectData>();
        try {
            SQLiteDatabase sqlHelper = openHelper.getDataBase(CollectDBHelper.ReadDB);
            sqlHelper.beginTransaction(); // 手动设置开始事务
            Cursor cursor = sqlHelper.rawQuery("select aid, title, shorttitle, desc, pubdate, litpic, arcurl from collect ", new String[]{});
            while (cursor.moveToNext()) {
                CollectData data = new CollectData();
                data.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
                data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                data.setShortTitle(cursor.getString(cursor.getColumnIndex("shorttitle")));
                data.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                data.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
                data.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
                data.setArcurl(cursor.getString(cursor.getColumnIndex("arcurl")));
                list.add(data);
            }
            cursor.close();
            sqlHelper.setTransactionSuccessful();
            sqlHelper.endTransaction(); // 处理完成
            // ReadDB here pairs with the ReadDB fetch above and decrements the helper's read
            // count.
            openHelper.closeDataBase(CollectDBHelper.ReadDB, sqlHelper);
        } catch (Exception e) {
            e.toString();// 捕获异常
        }
        return list;
    }

    /**
     * 保存收藏数据
     *
     * @param data 需要插入的数据
     */
    @SuppressLint("NewApi")
    public synchronized void saveCollectData(CollectData data) {
        // Synchronized, so saves through this instance run one at a time. Saving aid 12 twice
        // breaks the primary key on the second insert, and the caught SQLException leaves the
        // first copy in place.
        try {
            SQLiteDatabase sqlHelper = openHelper.getDataBase(CollectDBHelper.WritDB);
            sqlHelper.beginTransaction(); // 手动设置开始事务
            try {
                sqlHelper.execSQL("insert into collect(aid, title, shorttitle, desc, pubdate, litpic, arcurl) values(?,?,?,?,?,?,?) ", new Object[]{data.getAid(), data.getTitle(), data.getShortTitle(), data.getDesc(), data.getPubdate(), data.getLitpic(), data.getArcurl()});
                sqlHelper.setTransactionSuccessful();
            } finally {
                // Ending the transaction and clearing the write flag in finally stops readers from
                // polling forever after a failed insert.
                sqlHelper.endTransaction(); // 处理完成
                openHelper.closeDataBase(CollectDBHelper.WritDB, sqlHelper);
            }
        } catch (SQLException e) {
            e.toString();// 捕获异常
        }
    }

    /**
     * The int aid is concatenated into the SQL, and an aid with no row affects nothing. Unlike
     * saveCollectData, this method is not synchronized.
     */
    public void delete(int aid) {
        try {
            SQLiteDatabase sqlHelper = openHelper.getDataBase(CollectDBHelper.WritDB);
            sqlHelper.beginTransaction();
            try {
                sqlHelper.execSQL("delete from collect where aid = " + aid);
                sqlHelper.setTransactionSuccessful();
            } finally {
                sqlHelper.endTransaction();
            }
            openHelper.closeDataBase(CollectDBHelper.WritDB, sqlHelper);
        } catch (SQLException ex) {
            LogUtil.error(ex);
        }
    }

    /**
     * 按aid查询收藏数据
     */
    public List<CollectData> queryCollectData(int aid) {
        // Looks up by aid, the primary key, so the list has zero or one element. An empty result
        // means no row has that aid, or the read failed.
        List<CollectData> list = new ArrayList<CollectData>();
        try {
            SQLiteDatabase sqlHelper = openHelper.getDataBase(CollectDBHelper.ReadDB);
            sqlHelper.beginTransaction(); // 手动设置开始事务
            Cursor cursor = sqlHelper.rawQuery("select aid, title, shorttitle, desc, pubdate, litpic, arcurl from collect where aid=" + aid, new String[]{});
            while (cursor.moveToNext()) {
                CollectData data = new CollectData();
                data.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
                data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                data.setShortTitle(cursor.getString(cursor.getColumnIndex("shorttitle")));
                data.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                data.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
                data.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
                data.setArcurl(cursor.getString(cursor.getColumnIndex("arcurl")));
                list.add(data);
            }
            cursor.close();
            sqlHelper.setTransactionSuccessful();
            sqlHelper.endTransaction(); // 处理完成
            openHelper.closeDataBase(CollectDBHelper.ReadDB, sqlHelper);
        } catch (Exception e) {
            e.toString();// 捕获异常
        }
        return list;
    }
}
