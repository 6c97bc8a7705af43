/*
 * SQLiteOpenHelper for the database "hea.db" at schema version 1. When the file is first created,
 * onCreate makes the SETPCOUNT step table with id, userid, time and setp columns.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLite extends SQLiteOpenHelper {
    /**
     * The helper compares this version with the one stored in the file to decide whether to call
     * onUpgrade.
     */
    private static int DBVERSION=1;
    private static String DBNAME="hea.db";

    /*****************运动计步表******************/
    private String  CREATE_STEP_COUNT_TABLE="CREATE TABLE IF NOT EXISTS SETPCOUNT(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "userid INTEGER," +
            "time INTEGER," +//当前日期
            "setp INTEGER" +
            ")";

    /*************商城搜索数据表***************/
    private String CREATE_SHOP_SEARCHCONTENT_TABLE="CREATE TABLE IF NOT EXISTS SHOPSEARCH(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "userid INTEGER,"+
            "content TEXT,"+
            "time INTEGER)";
    /**********创建数据表聊天*********/
    private String CREATE_CHATUSER_TABLE="CREATE TABLE IF NOT EXISTS CHATUSER(username CHAR," +
            "headimage TEXT,"+
            "nickname TEXT)";



    public MySQLite(Context context) {
        // A null cursor factory means the default cursor is used.
        super(context, DBNAME, null, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only once, when the database file is first created.
        db.execSQL(CREATE_STEP_COUNT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
