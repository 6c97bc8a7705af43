/*
 * Callback for a click on a view inside a list item, receiving that view and the item's position.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter;

import android.view.View;

public interface OnItemViewClickListener {

    void onItemViewClick(View paramView, int position);

}
