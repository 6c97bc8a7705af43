/*
 * Turns accelerometer samples into step counts held in static fields that StepCounterService reads
 * and resets. Each sample's three axes are scaled around mYOffset and averaged. The direction of
 * change is tracked, and the last peak and trough are recorded whenever the direction flips. A
 * step is counted when the swing between those extremes exceeds SENSITIVITY, is comparable in size
 * to the previous swing, does not contradict the last matched direction, and comes more than 500
 * ms after the previous step. Each counted step is also time-stamped in recentOneMinute for a
 * per-minute rate estimate.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

public class StepDetector implements SensorEventListener
{  
	public   float   SENSITIVITY   = 0   ;  //SENSITIVITY灵敏度   
	private   float   mLastValues[]   =   new   float[3*2];  
	private   float   mScale[]   =   new   float[2];  
	private   float   mYOffset;  
	private   float   mLastDirections[]   =   new   float[3*2];  
	private   float   mLastExtremes[][]   =   {   new   float[3*2],   new   float[3*2]   };  
	private   float   mLastDiff[]   =   new   float[3*2];  
	private   int   mLastMatch   =   -1;
	/**
	 * Created only in the constructor, so the static rate methods need a StepDetector to exist
	 * first.
	 */
	private static ArrayList recentOneMinute;
	public static int CURRENT_SETP = 0;// 步数
	public static long moveStep = 0; // 步数
	public static long curMoveSensorTimes = 0;
	public static long lastMoveSensorTimes = 0;
	public static double PhoneIsMovingSensitivity = 1.97;// 判断手机在运动的灵敏度
	private static long end = 0;
	private static long start = 0;
	/**
	 * 最近1分钟步数估算（最近10秒步数×6）
	 * @return
	 */
	public static int getLatestOneMinuteSteps(){
		// Drops timestamps older than 10 seconds. The i-- keeps the index on the element that
		// shifted into the removed slot.
		for(int i=0; i<recentOneMinute.size(); i++){
			if((System.currentTimeMillis()/1000 - (Long)recentOneMinute.get(i)) > 10){
				recentOneMinute.remove(i);
				i--;
			}
		}
		
		// Scales the 10-second window to a minute. For example, 4 recent steps gives 24.
		return recentOneMinute.size() * 6;
	}
	
	public static void addOneStepToLatestOneMinute(){
		// Stored in whole seconds, matching the seconds comparison above.
		recentOneMinute.add(System.currentTimeMillis()/1000);
	}
	
	public StepDetector(  Context context )   
	{  
		super();  
		int   h   =   480;  
		// h = 480 gives mYOffset = 240. Because only accelerometer events are processed, mScale[1]
		// = -240 / MAGNETIC_FIELD_EARTH_MAX (60) = -4 is the factor used. A phone lying flat with
		// 9.81 on z then averages (240 + 240 + 200.76) / 3 ≈ 226.92.
		mYOffset   =   h   *   0.5f;  
		mScale[0]   =   -   (h   *   0.5f   *   (1.0f   /   (SensorManager.STANDARD_GRAVITY   *   2)));  
		mScale[1]   =   -   (h   *   0.5f   *   (1.0f   /   (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));  
		SENSITIVITY = 1;
		curMoveSensorTimes = 0;
		lastMoveSensorTimes = 0;
		recentOneMinute = new ArrayList();
	}  
	
	@Override
	public   void onAccuracyChanged(Sensor sensor,   int   accuracy)   {
	}  
	
	@Override
	public   void onSensorChanged(SensorEvent event)  
	{  
		Sensor   sensor   =   event.sensor;  
		synchronized   (this)  
		{  
			if(sensor.getType()   ==   Sensor.TYPE_ORIENTATION)  
			{  
			}  
			else  
			{     
				// The accelerometer selects mScale[1]; other sensor types get j = 0 and are
				// ignored by the check below.
				int   j   =   (sensor.getType()   ==   Sensor.TYPE_ACCELEROMETER)   ?   1   :   0;  
				if(j   ==   1)  
				{  
					float   vSum   =   0;  
					for(int   i=0   ;   i<3   ;   i++)  
					{  
						final   float   v   =   mYOffset   +   event.values[i]   *   mScale[j];  
						vSum   +=   v;  
					}  
					int   k   =   0;  
					float   v   =   vSum   /   3;
					// 1 means rising, -1 falling and 0 unchanged. A flat sample is stored as the
					// last direction, so the next change after it is not treated as a turn.
					float   direction   =   (v   >   mLastValues[k]   ?   1   :   (v   <   mLastValues[k]   ?   -1   :   0));  
					int   extType   =   (direction   >   0   ?   0   :   1);  //向上记为0，否则记为1
					// An extreme is kept at a turn. Until the other extreme is first seen, the first
					// run's values are written, so the first turn is not measured from the arrays' 0.
					if   (direction   ==   -mLastDirections[k]   ||   mLastExtremes[1   -   extType][k]   ==   0)  
						mLastExtremes[extType][k]   =   mLastValues[k];  
					float   diff   =   Math.abs(mLastExtremes[extType][k]   -   mLastExtremes[1   -   extType][k]);  
					if   (direction   ==   -mLastDirections[k])  
					{
						//Direction changed
						if(diff   >   SENSITIVITY)  
						{  
							// For example, with a previous swing of 6 and a current swing of 5: 5
							// > 4 and 6 > 5/3, so both size tests pass.
							boolean   isAlmostAsLargeAsPrevious   =   diff   >   (mLastDiff[k]*2/3);  
							boolean   isPreviousLargeEnough   =   mLastDiff[k]   >   (diff/3);  
							boolean   isNotContra   =   (mLastMatch!=   1   -   extType);  
							if(isAlmostAsLargeAsPrevious   &&   isPreviousLargeEnough   &&   isNotContra)  
							{  //这一次差值大于上次的2/3，上次差值大于这一次的1/3，且与上次匹配的方向不相反
								end = System.currentTimeMillis();
								// Limits counting to at most two steps per second. A candidate
								// inside 500 ms is dropped and leaves mLastMatch unchanged.
								if(end-start>500){// 距上一步超过500ms，判断为走了一步  
									CURRENT_SETP++;  //步数累计
									addOneStepToLatestOneMinute();
									mLastMatch   =   extType;  //记录这一次的运动状态 验证下一次
									start = end;
								}  
							}  
							else  
							{  
								mLastMatch   =   -1;  
							}  
						}  
						// Recorded at every turn, including turns whose swing was below
						// SENSITIVITY, so small swings lower the bar for the next comparison.
						mLastDiff[k]   =   diff;  
					}
					
					mLastDirections[k]   =   direction;  
					mLastValues[k]   =   v;  

					// diff is evaluated on every sample, not only at turns, so this counter grows
					// each sample while the last two extremes differ by more than 1.97.
					if(diff   >   PhoneIsMovingSensitivity){
						curMoveSensorTimes++;
					}				
				}  
			}  
		}  
	}  
	
}
