/*
 * Holds the single SQLiteOpenHelper for the database file, and creates the adverdata and collect
 * tables on first open. Callers get a database from getDataBase and must return it with
 * closeDataBase using the same type constant. A WritDB fetch sets a flag, and later ReadDB fetches
 * poll until the matching close clears it. init must run before getInstance, which otherwise
 * returns null.
 */
package cn.lorvaria.jonesislandassist.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理
 */
public class CollectDBHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "jonesislandassist.db";
    private static final int VERSION = 1;
    private static CollectDBHelper helper = null;
    /**
     * Any value other than these two makes getDataBase return null.
     */
    public static final int ReadDB = 1;
    public static final int WritDB = 2;
    /**
     * Set by a WritDB fetch and cleared by its close. It is volatile so that a reader polling
     * under getConnKey sees the clear made under closeConnKey.
     */
    private volatile boolean isLockByExec = false;
    private int isLockByQuery = 0;
    /**
     * Empty arrays used only as monitors. Since fetching and releasing lock different objects, a
     * close can run while a reader is blocked inside getDataBase.
     */
    public byte[] getConnKey = new byte[0];
    public byte[] closeConnKey = new byte[0];

    private CollectDBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }


    /**
     * 初始化一个单例
     */
    public static void init(Context context) {
        if (helper == null) {
            helper = new CollectDBHelper(context);
        }
    }


    //获取该类的实例
    public static CollectDBHelper getInstance() {
        return helper;
    }


    /**
     * 创建表语句
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Both tables are keyed on aid, so inserting an aid that already exists fails with a
        // constraint error.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS adverdata (aid integer primary key , url varchar(200), litpic varchar(200), name varchar(100), token varchar(100),status integer)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS collect (aid integer primary key , title varchar(100), shorttitle varchar(100), desc varchar(100), pubdate varchar(100), litpic varchar(100), arcurl varchar(100))");

    }

    /**
     * 数据库升级，暂无处理
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * 状态控制：读操作等待写操作结束，写操作加锁
     *
     * @param dbType ReadDB 或 WritDB
     * @return 对应的数据库
     */
    public SQLiteDatabase getDataBase(int dbType) {
        // A waiting reader sleeps in 100 ms steps while still holding getConnKey, so every other
        // fetch, read or write, waits behind it. For example, a write held open for 250 ms makes
        // the reader loop about three times.
        synchronized (getConnKey) {
            SQLiteDatabase sqlHelper = null;
            switch (dbType) {
                case ReadDB:
                    teb:
                    while (true) {
                        if (isLockByExec) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                // An interrupt only restarts the wait, so a reader still cannot
                                // pass while the flag is set.
                                continue teb;
                            }
                        } else {
                            break;
                        }
                    }
                    //+1表示多了一个查询操作激活
                    isLockByQuery++;
                    sqlHelper = super.getReadableDatabase();
                    break;
                case WritDB:
                    // Writers neither wait for open reads nor check the flag themselves. They only
                    // raise the flag that blocks new reads.
                    isLockByExec = true;
                    sqlHelper = super.getWritableDatabase();
                    break;
                default:
                    break;
            }
            getConnKey.notifyAll();
            return sqlHelper;
        }
    }

    public void closeDataBase(int dbType, SQLiteDatabase sqlHelper) {
        synchronized (closeConnKey) {
            switch (dbType) {
                case ReadDB:
                    isLockByQuery--;
                    break;
                case WritDB:
                    isLockByExec = false;
                    break;
                default:
                    break;
            }
            closeConnKey.notifyAll();
        }
    }

    /**
     * 关闭数据库
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
