/*
 * Runs step counting in the background. It feeds accelerometer events to a StepDetector at the
 * fastest rate and holds a wake lock that keeps the screen dimly on. A countdown thread, every
 * TimeInterval (600000 ms, ten minutes), flushes StepDetector.CURRENT_SETP into the database
 * through StepCountDB.updaeStepCount and then resets the counter. FLAG tells other code whether
 * the service is alive. onDestroy clears FLAG, ends the countdown loop, unregisters the listener
 * and releases the lock.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class StepCounterService extends Service {
	private SensorManager mSensorManager;
	private StepDetector detector;
	private StepCountDB db;
	private PowerManager mPowerManager;
	private WakeLock mWakeLock;
	private int TimeInterval = 600000;//每条记录的时长 10分钟
	private int time = 0;//倒计时
	private volatile boolean running = true;
	public  static Boolean FLAG = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FLAG= true;
		detector = new StepDetector(this);	
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE); 
		mSensorManager.registerListener(detector, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST); 
		
		mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);  
		mWakeLock = mPowerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "S"); 
		mWakeLock.acquire();
		db = new StepCountDB(getApplicationContext());
		// FLAG was set true a few lines above, so this branch is always taken. The first flush
		// therefore comes only after one full interval.
		if(FLAG){
			time = TimeInterval;
			saveStep();
		}
	
	}
	//倒计时
	private void saveStep() {
		new Thread(){
			public void run() {
				try {
					while(running){
					// Each pass sleeps one second and subtracts 1000, so 600000 takes about 600
					// passes, roughly ten minutes plus loop overhead.
					if(time > 0){
					         sleep(1000);
					         time = time - 1000;
					}else{
					    time = TimeInterval;
						// An interval with no counted steps writes nothing to the database.
						if(StepDetector.CURRENT_SETP > 0){
							saveStepCountDB(StepDetector.CURRENT_SETP);
							StepDetector.CURRENT_SETP = 0;
						}
					}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			};
		}.start();
	}
	/*
	 * 结束记录存入数据库
	 */
	private void saveStepCountDB(final int  step) {
		// The database write runs on its own thread, so the countdown loop is not held up by it.
		new Thread(){
			public void run() {
				StepCount stepcount = new StepCount();
				stepcount.setStep(step);
				// disstep is set to the same value as step, so a merge adds the interval's steps
				// to both columns.
				stepcount.setDisstep(step);
				long currentitme = System.currentTimeMillis();
				// The record is stamped as spanning the full interval that ends now, whatever the
				// actual step timing was.
				stepcount.setStarttime(currentitme - TimeInterval);
				stepcount.setEndtime(currentitme);
				stepcount.setTime(TimeInterval);
				stepcount.setDate(TimeTools.getUndreLineFormat(currentitme));
				stepcount.setUserid(UserManager.getInsatance(getApplicationContext()).getId() );
				db.updaeStepCount(stepcount, UserManager.getInsatance(getApplicationContext()).getId());
			};
		}.start();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FLAG = false;
		// running is volatile, so the countdown thread sees the change and exits at its next
		// check, within about a second.
		running = false;
		LogTools.LogError("testtest", "  计步服务 onDestroy  ");
		if (detector != null) {
			mSensorManager.unregisterListener(detector);
		}
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}

}
