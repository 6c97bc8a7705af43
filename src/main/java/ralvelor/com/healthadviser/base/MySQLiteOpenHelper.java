package ralvelor.com.healthadviser.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the step store used by sport.StepCountDB: table SETPCOUNT with the day's steps, the
 * batch times, distance, calories, the yyyy-MM-dd date and the not yet uploaded steps (disstep).
 * It uses its own file, so the smaller SETPCOUNT of mysport.MySQLite ("hea.db") cannot get in its
 * way.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "stepcount.db";
    private static final int DBVERSION = 1;

    private static final String CREATE_STEP_COUNT_TABLE = "CREATE TABLE IF NOT EXISTS SETPCOUNT("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "time INTEGER,"
            + "setp INTEGER,"
            + "userid INTEGER,"
            + "starttime INTEGER,"
            + "endtime INTEGER,"
            + "distance REAL,"
            + "calories REAL,"
            + "date TEXT,"
            + "disstep INTEGER)";

    public MySQLiteOpenHelper(Context context) {
        super(context, DBNAME, null, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_STEP_COUNT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
