/*
 * Reads and writes rows of the adverdata table, and also looks up entries in the collect table,
 * through the shared CollectDBHelper singleton. Each operation takes a database from getDataBase
 * with ReadDB or WritDB, runs its SQL inside an explicit transaction, then passes the same type to
 * closeDataBase so the helper's read count and write flag stay balanced. Failures are caught
 * inside each method. Readers return whatever list they built, and writers just return.
 */
package cn.lorvaria.jonesislandassist.sqlite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.jonesislandassist.data.AdverData;
import cn.lorvaria.jonesislandassist.data.CollectData;
import cn.lorvaria.jonesislandassist.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告数据入库公共类
 */
public class AddDataDao {
    /**
     * Shared by all instances. The first constructor call sets it, and also creates the
     * CollectDBHelper singleton if it does not exist yet.
     */
    private static CollectDBHelper openHelper = null;
    private final Context context;

    public AddDataDao(Context context) {
        this.context = context;
        if (openHelper == null) {
            CollectDBHelper.init(context);
            openHelper = CollectDBHelper.getInstance();
        }
    }

    private static AddDataDao addDataDao = null;

    /**
     * Creates the instance lazily and then keeps it, so the context passed on later calls is
     * ignored.
     */
    public static AddDataDao getInstance(Context context) {
        if (addDataDao == null) {
            addDataDao = new AddDataDao(context);
        }
        return addDataDao;
    }

    /**
     * 按图片地址获取广告数据列表
     */
    @SuppressLint("NewApi")
    public List<AdverData> getCollectList(String litpic) {
        // Returns one AdverData for each row whose litpic equals the argument, which is bound as a
        // query parameter. With no match the list is empty. If a step throws, the exception is
        // swallowed and the rows read so far are returned.
        List<AdverData> list = new ArrayList<AdverData>();
        try {
            SQLiteDatabase sqlHelper = openHelper.getDataBase(CollectDBHelper.ReadDB);
            sqlHelper.beginTransaction(); // 手动设置开始事务
            Cursor cursor = sqlHelper.rawQuery("select aid, url, litpic, name, token,status from adverdata where litpic=?", new String[]{litpic});
            while (cursor.moveToNext()) {
                AdverData data = new AdverData();
                data.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
                data.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                data.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
                data.setName(cursor.getString(cursor.getColumnIndex("name")));
                data.setToken(cursor.getString(cursor.getColumnIndex("token")));
                data.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                list.add(data);
            }
            cursor.close();
            sqlHelper.setTransactionSuccessful();
            sqlHelper.endTransaction(); // 处理完成
            // Must pass ReadDB to match the fetch above, because closeDataBase decrements the read
            // count for that type.
            openHelper.closeDataBase(CollectDBHelper.ReadDB, sqlHelper);
        } catch (Exception e) {
            e.toString();// 捕获异常
        }
        return list;
    }

    /**
     * 保存广告数据
     *
     * @param data 需要插入的数据
     */
    @SuppressLint("NewApi")
    public synchronized void saveAdverData(AdverData data, int status) {
        // The status column takes the status argument, not a status held in data. Because aid is
        // the primary key, saving aid 7 twice makes the second insert throw an SQLException. It is
        // caught here, and the first row stays unchanged.
        try {
            SQLiteDatabase sqlHelper = openHelper.getDataBase(CollectDBHelper.WritDB);
            sqlHelper.beginTransaction(); // 手动设置开始事务
            try {
                sqlHelper.execSQL("insert into adverdata(aid, url, litpic, name, token,status) values(?,?,?,?,?,?) ", new Object[]{data.getAid(), data.getUrl(), data.getLitpic(), data.getName(), data.getToken(), status});
                sqlHelper.setTransactionSuccessful();
            } finally {
                sqlHelper.endTransaction(); // 处理完成
                openHelper.closeDataBase(CollectDBHelper.WritDB, sqlHelper);
            }
        } catch (SQLException e) {
            e.toString();// 捕获异常
        }
    }

    /**
     * The int aid is concatenated straight into the SQL. An aid with no row deletes nothing, and
     * the write flag is released only after the transaction ends.
     */
    public void delete(int aid) {
        try {
            SQLiteDatabase sqlHelper = openHelper.getDataBase(CollectDBHelper.WritDB);
            sqlHelper.beginTransaction();
            try {
                sqlHelper.execSQL("delete from adverdata where aid = " + aid);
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
        // Reads the collect table for this aid. Since aid is that table's primary key, the list
        // holds zero or one element.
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
