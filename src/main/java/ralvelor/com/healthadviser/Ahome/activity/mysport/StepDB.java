/*
 * Stores and reads step records in the SQLite table SETP through the MySQLite helper, using the
 * columns time, setp and userid. The three write methods are synchronized; each opens a writable
 * database and closes it before returning. The two find methods are not synchronized; they open a
 * readable database and close only their cursor. Every call replaces the shared sqlDB field with
 * the database it opens.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class StepDB {
	private final String  sTAG="testtest";
	DbUtils dbUtils;
	private MySQLite mySqliteOpenHelper;
	private Context mContext;
	private SQLiteDatabase sqlDB;
	public StepDB(Context context) {
		mContext = context;
		mySqliteOpenHelper = new MySQLite(mContext);
	}
	/**
	 * 插入计步数
	 */
	public synchronized boolean insertInto(StepBean count) {
		sqlDB = mySqliteOpenHelper.getWritableDatabase();
		ContentValues contentValuse = new ContentValues();
		contentValuse.put("time",count.getTime());
		contentValuse.put("setp", count.getStep());
		contentValuse.put("userid", count.getUserId());
		// insert returns -1 on failure, which becomes false.
		long id = sqlDB.insert("SETP", null, contentValuse);
		if (sqlDB.isOpen()) {
			sqlDB.close();
		}
		return id >= 0;
	}
	/**
	 * 更新计步数
	 */
	public synchronized boolean updateStep(int setpcount,String time,int userid) {
		sqlDB = mySqliteOpenHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("setp", setpcount);
		// update returns the number of rows changed, which is never negative, so this also returns
		// true when no row matched.
		int id = sqlDB.update("SETP", contentValues , "time=? and userid= ? " , new String[]{""+time,""+userid});
		if (sqlDB.isOpen()) {
			sqlDB.close();
		}
		return id < 0?false:true;
	}

	/**
	 * 根据用户id删除计步数
	 */
	public synchronized boolean deleteStep(long userid) {
		sqlDB = mySqliteOpenHelper.getWritableDatabase();
		// userid is passed as a string argument; the result is the count of deleted rows, so zero
		// deletions still return true.
		int id = sqlDB.delete("SETP", " userid= ?" , new String[]{""+userid});
		if (sqlDB.isOpen()) {
			sqlDB.close();
		}
		return id < 0?false:true;
	}
	
	/**
	 * 根据日期和用户id查询计步
	 * @param date
	 */
	public StepBean findStep(String date,int userid) {
		StepBean setpCount = null;
		sqlDB = mySqliteOpenHelper.getReadableDatabase();
		Cursor cursor = sqlDB.rawQuery("select * from SETP where date= ? and userid = ?", new String[]{date,""+userid});
		if (cursor.moveToFirst()) {
			setpCount = new StepBean();
			setpCount.setStep(cursor.getInt(cursor.getColumnIndex("setp")));
			setpCount.setTime(cursor.getString(cursor.getColumnIndex("time")));
			setpCount.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
		}
		cursor.close();
		return setpCount;
	}

	/**
	 * 查询全部计步记录
	 */
	public List<StepBean> findStep() {
		sqlDB = mySqliteOpenHelper.getReadableDatabase();
		List<StepBean> list = new ArrayList<StepBean>();
		Cursor cursor = sqlDB.rawQuery("select * from SETP ", new String[]{});
		while (cursor.moveToNext()) {
			StepBean  setpCount = new StepBean();
			setpCount.setStep(cursor.getInt(cursor.getColumnIndex("setp")));
			setpCount.setTime(cursor.getString(cursor.getColumnIndex("time")));
			setpCount.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
			list.add(setpCount);
		}
		cursor.close();
		return list;
	}

}
