/*
 * Keeps a process-wide list of live activities so that quitApp can finish them all.
 */
package ralvelor.com.healthadviser.base;

import android.app.Activity;

import java.util.ArrayList;

/**
 * activity任务管理工具类
 */
public class ActivityAsyncTask {

	static ActivityAsyncTask activityTask;
	ArrayList<Activity> aList = new ArrayList<Activity>();

	public static ActivityAsyncTask getInsatnce()

	{

		if (activityTask == null) {

			activityTask = new ActivityAsyncTask();

		}

		return activityTask;

	}

	public int getSize() {

		return aList.size();

	}

	public void addActivity(Activity activity) {

		aList.add(activity);// 将每次创建的activit放在数组列表里；

	}

	public void removeActivity(Activity activity) {

		aList.remove(activity);

	}

	public void quitApp() {

		while (aList.size() > 0) {

			aList.get(0).finish();

			// Already removed here, so the later removeActivity from onDestroy finds nothing and
			// changes nothing.
			aList.remove(0);

		}
	}

}
