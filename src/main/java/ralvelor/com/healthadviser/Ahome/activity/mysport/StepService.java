/*
 * Counts steps in the background: a StepDetector listens to the accelerometer while a wake lock is
 * held. A worker thread started in onCreate wakes about every 2000 ms and moves the steps gathered
 * in StepDetector.CURRENT_SETP into today's stored total for the logged-in user through MyDB. When
 * the date changes, the total restarts at zero and db.deleteAll() is called. The static FLAG is
 * true while the service exists. onDestroy sets stopped to end the loop, unregisters the detector
 * and releases the wake lock.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;

import ralvelor.com.healthadviser.Ahome.activity.sport.StepDetector;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;

/**
 * 计步的后台服务
 */
public class StepService extends Service {
    private SensorManager mSensorManager;
    private StepDetector detector;
    /**
     * Public and static; set true in onCreate and false in onDestroy.
     */
    public static Boolean FLAG=false;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private MyDB db;
    Context context=this;
    String currrntDay;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Flush period in milliseconds. The loop counts it down in 1000 ms sleeps, so 2000 means two
     * sleeps between checks.
     */
    private int TimeInterval = 2000;
    private int time = 0;
    private int totleStep=0;
    /**
     * volatile so the worker thread sees the write made by onDestroy on the main thread.
     */
    private volatile boolean stopped = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FLAG=true;
        detector = new StepDetector(this);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        currrntDay = formatter.format(curDate);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorManager.registerListener(detector, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 0);// SensorManager.SENSOR_DELAY_FASTEST
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Flags: SCREEN_DIM_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP. The lock is acquired without a
        // timeout and released in onDestroy.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "S");
        mWakeLock.acquire();
        db = new MyDB(getApplicationContext());

        // FLAG was set true at the start of onCreate, so the worker thread starts here.
        if (FLAG) {// 计步线程开启
            time = TimeInterval;
            saveStep();// 开始记步
        }

    }




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command replaces the MyDB made in onCreate with a new one.
        db = new MyDB(getApplicationContext());
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 保存计步记录
     */
    private void saveStep() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Trace: time starts at 2000, becomes 1000 and then 0 after two sleeps, and
                    // the next pass resets it to 2000 and flushes.
                    while (!stopped) {
                        if (time > 0) {
                            sleep(1000);
                            time -= 1000;
                        } else {
                            time = TimeInterval;
                            // With no pending steps nothing is written, and the day change is not
                            // checked until steps arrive.
                            if (StepDetector.CURRENT_SETP > 0) {
                                //判断是否到第二天
                                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                                String str = formatter.format(curDate);
                                // CURRENT_SETP is not reduced in this branch, so the pending steps
                                // are added at the next flush.
                                if (!str.equals(currrntDay)) {
                                    currrntDay = str;
                                    //新的一天从零开始累计
                                    totleStep = 0;
                                    //清空数据
                                    db.deleteAll();
                                } else {
                                    // totleStep is the running total for the day, from today's
                                    // stored row of the logged-in user. For example, a stored 5200
                                    // and a flush of 12 store 5212.
                                    int batch = StepDetector.CURRENT_SETP;
                                    totleStep =todaysSteps()+batch;
                                    //保存数据到本地
                                    saveStepCountDB(totleStep);
                                    //重新记录
                                    LogUtils.i("StepService",batch+">>>>>>");
                                    // Subtract after adding, so each detected batch is added only
                                    // once.
                                    StepDetector.CURRENT_SETP -= batch;
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt during sleep ends the loop.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Today's stored steps of the logged-in user, 0 when none are stored.
     */
    private int todaysSteps() {
        // Looks up the row by the logged-in user's id and currrntDay.
        StepBean today = db.find(UserManager.getInsatance(getApplicationContext()).getId(), currrntDay);
        return today == null ? 0 : today.getStep();
    }

    /**
     * 在后台线程中保存当天步数
     * @param step 当天累计步数
     */
    private void saveStepCountDB(final int step) {
        // Each flush writes on its own new thread; step is the total captured when the thread is
        // started.
        new Thread() {

            @Override
            public void run() {
                // Nothing is saved unless the user id is positive.
                if (UserManager.getInsatance(getApplicationContext()).getId() > 0) {
                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    String str = formatter.format(curDate);
                    StepBean stepBean = new StepBean();
                    stepBean.setUserId(UserManager.getInsatance(getApplicationContext()).getId());
                    // The date is taken again here, so a write near midnight can carry a different
                    // day than currrntDay.
                    stepBean.setTime(str);
                    stepBean.setStep(step);
                    db.update(stepBean);
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FLAG=false;
        stopped = true;
        LogTools.LogError("testtest","  计步服务 onDestroy  ");
        // Stops accelerometer updates to the detector.
        if (detector != null)
            mSensorManager.unregisterListener(detector);
        if (mWakeLock != null) {
            mWakeLock.release();
        }

    }
}
