/*
 * Stores step records in the SQLite table SETPCOUNT through MySQLiteOpenHelper. Each row holds a
 * step count, a step delta (disstep), the user id, start and end times, distance, calories and a
 * yyyy-MM-dd date. updaeStepCount is the merge path: it looks up the row for a date and user with
 * findStep, then either adds the new counts to that row with updateStep or inserts a new row.
 * deleteStepArr prunes every row that is not the current user's row for today. Every method stores
 * the database it opens in the shared sqlDB field; the write methods are synchronized and the two
 * findStep methods are not.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.base.MySQLiteOpenHelper;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class StepCountDB{
	private MySQLiteOpenHelper mySqliteOpenHelper;
	/**
	 * Reassigned by every method that opens the database, so it always refers to the most recently
	 * opened handle.
	 */
	private SQLiteDatabase sqlDB;
	private Context mContext;
	private final String sTAG = "testtest";

	public StepCountDB(Context context){
		mContext = context;
		mySqliteOpenHelper = new MySQLiteOpenHelper(mContext);
	}
	/*
	 * 写表格
	 */
	public synchronized boolean insertInto(StepCount stepCount){
		// A writable handle is opened for each call and closed right after the insert.
		sqlDB = mySqliteOpenHelper.getWritableDatabase();
		ContentValues contentValuse = new ContentValues();
		contentValuse.put("time", stepCount.getTime());
		contentValuse.put("setp", stepCount.getStep());
		contentValuse.put("userid", stepCount.getUserid());
		contentValuse.put("starttime", stepCount.getStarttime());
		contentValuse.put("endtime", stepCount.getEndtime());
		contentValuse.put("distance", stepCount.getDistatnce());
		contentValuse.put("calories", stepCount.getCalories());
		contentValuse.put("date",  stepCount.getDate());
		contentValuse.put("disstep", stepCount.getDisstep());//存储SETP 的差值
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so the id >= 0 test
		// below separates success from failure.
		long  id = sqlDB.insert("SETPCOUNT", null, contentValuse);
		if(sqlDB.isOpen()){
			sqlDB.close();
		}
		if(id >= 0){
			return true;
		}else{
			return false;
		}
	}

	public void updaeStepCount(StepCount stepcount, int  userId) {
		// A userId of zero or less, or a null record, makes the call do nothing, and nothing
		// reports it.
		if(userId > 0 && stepcount !=null) {
			StepCount currentStep = findStep(stepcount.getDate(), userId);
			if(currentStep != null){//找到了当天的步数
				// The existing row's step and disstep are increased by the new values, and its
				// endtime is replaced. For example, a stored 1200/300 plus an incoming 150/150
				// becomes 1350/450. The starttime and the other columns keep their stored values.
				updateStep(currentStep.getId(), currentStep.getStep() + stepcount.getStep(), currentStep.getDisstep() + stepcount.getDisstep(), stepcount.getEndtime());
			}else{
				insertInto(stepcount);
			}
		}

	}
	/*
	 * 跟新表格
	 */
	public synchronized void updateStep(int id, long  setpCount, long  dissstep, long endtimes){
		sqlDB = mySqliteOpenHelper.getWritableDatabase();
		ContentValues contenValuse = new ContentValues();
		contenValuse.put("setp", setpCount);
		contenValuse.put("disstep", dissstep);
		contenValuse.put("endtime", endtimes);
		// Matches by primary key id and rewrites only these three columns.
		sqlDB.update("SETPCOUNT", contenValuse, "id= ? ", new String[]{id + ""});
	}
	/*
	 * 跟新表格
	 */
	public synchronized boolean updateStep(long setpcount, long time, int  userid){
		sqlDB = mySqliteOpenHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("setp", setpcount);
		// update returns the number of rows changed, which is never negative, so this method
		// returns true even when no row matched.
		int  id = sqlDB.update("SETPCOUNT", contentValues, "time=? and userid= ? ", new String[] { time +"", userid+"" });
		if(sqlDB.isOpen()){
			sqlDB.close();
		}
		if(id >= 0){
			return true;
		}else{
			return false;
		}
	}
	/*
	 * 删除数据
	 */
	public synchronized  boolean deleteStep(String date , long  userid){
		sqlDB = mySqliteOpenHelper.getWritableDatabase();
		// delete returns a row count, so the false branch is reached only if that count is
		// negative.
		int  id = sqlDB.delete("SETPCOUNT", "date = ? and userid= ?" , new String[]{date ,  userid + ""});
		if(sqlDB.isOpen()){
			sqlDB.close();
		}
		if(id < 0){
			return false;
		}else{
			return true;
		}
	}
	
	/*
	 * 删除多条数据
	 */
	public synchronized void deleteStepArr(){
		LogTools.LogDebug(sTAG, "删除多条数据");
		sqlDB = mySqliteOpenHelper.getWritableDatabase();
		// Removes every row whose userid differs from the current user or whose date is not today.
		// Only the current user's rows for today survive.
		int bumber = sqlDB.delete("SETPCOUNT", "  userid != ? OR date != ?", new String[]{UserManager.getInsatance(mContext).getId() + "", TimeTools.getUndreLineFormat(System.currentTimeMillis())});
		LogTools.LogDebug(sTAG, "bumber = " + bumber);
		// For today's surviving row, disstep is reset to 0 and endtime to now, while the
		// accumulated step total is kept.
		StepCount stepCount = findStep(TimeTools.getUndreLineFormat(System.currentTimeMillis()), UserManager.getInsatance(mContext).getId());
		if(stepCount != null) {
			updateStep(stepCount.getId(), stepCount.getStep() , 0, System.currentTimeMillis());
		}
		if(sqlDB.isOpen()){
			sqlDB.close();
		}
	}
	/*
	 * 查询表格
	 */
	public StepCount findStep(String date, int userid){
		sqlDB = mySqliteOpenHelper.getReadableDatabase();
		// Both arguments are bound as strings. Only the first matching row is read, and null is
		// returned when there is none.
		Cursor cursor = sqlDB.rawQuery("select * from SETPCOUNT where date= ? and userid = ?", new String[]{date, userid  +""});
		StepCount stepCount = null;
		if(cursor.moveToFirst()){
			stepCount = new StepCount();
			stepCount.setStep(cursor.getLong(cursor.getColumnIndex("setp")));
			stepCount.setDisstep(cursor.getLong(cursor.getColumnIndex("disstep")));
			stepCount.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			stepCount.setUserid(cursor.getLong(cursor.getColumnIndex("userid")));
			stepCount.setStarttime(cursor.getLong(cursor.getColumnIndex("starttime")));
			stepCount.setEndtime(cursor.getLong(cursor.getColumnIndex("endtime")));
			stepCount.setDistatnce(cursor.getDouble(cursor.getColumnIndex("distance")));
			stepCount.setCalories(cursor.getDouble(cursor.getColumnIndex("calories")));
			stepCount.setDate(cursor.getString(cursor.getColumnIndex("date")));
			stepCount.setId(cursor.getInt(cursor.getColumnIndex("id")));
		}
		cursor.close();
		return stepCount;

	}

	/*
	 * 查询表格
	 */
	public List<StepCount> findStep(){
		sqlDB = mySqliteOpenHelper.getReadableDatabase();
		List<StepCount> stepCountlist = new ArrayList<StepCount>();
		StepCount setpCount;
		// Reads every row for all users and dates. The result is an empty list when the table is
		// empty.
		Cursor cursor = sqlDB.rawQuery("select * from SETPCOUNT ", new String[]{});
		while(cursor.moveToNext()){
			setpCount = new StepCount();
			setpCount.setId(cursor.getInt(cursor.getColumnIndex("id")));
			setpCount.setStep(cursor.getLong(cursor.getColumnIndex("setp")));
			setpCount.setDisstep(cursor.getLong(cursor.getColumnIndex("disstep")));
			setpCount.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			setpCount.setUserid(cursor.getLong(cursor.getColumnIndex("userid")));
			setpCount.setStarttime(cursor.getLong(cursor.getColumnIndex("starttime")));
			setpCount.setEndtime(cursor.getLong(cursor.getColumnIndex("endtime")));
			setpCount.setDistatnce(cursor.getDouble(cursor.getColumnIndex("distance")));
			setpCount.setCalories(cursor.getDouble(cursor.getColumnIndex("calories")));
			setpCount.setDate(cursor.getString(cursor.getColumnIndex("date")));
			stepCountlist.add(setpCount);
		}
		cursor.close();
		return stepCountlist;
	}
}
