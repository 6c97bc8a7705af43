/*
 * Callback interface that receives the clicked View in health-assessment screens.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.view.View;

public interface HealthAssessClickView {
	void haClick(View v);
}
