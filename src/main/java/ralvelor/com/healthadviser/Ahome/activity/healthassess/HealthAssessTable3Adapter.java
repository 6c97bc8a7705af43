package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.HealthAssessTable3View;
import ralvelor.com.healthadviser.R;

/**
 * 健康评估 -- 膳食 -- 三选项表格适配器. One HealthAssessTable3View per food question, filled
 * with the saved answer of the same position when there is one.
 */
public class HealthAssessTable3Adapter extends BaseAdapter {

    private List<HealthAnsers> mList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<JSONObject> mResultList;

    public HealthAssessTable3Adapter(List<HealthAnsers> list, Context context, List<JSONObject> result) {
        mList = list;
        mContext = context;
        mResultList = result;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row keeps the user's choices in its own views, so a recycled row is reused only for
        // the position it was filled for; any other position gets a fresh row.
        if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) {
            convertView = mLayoutInflater.inflate(R.layout.item_health_assess_table3, parent, false);
            HealthAssessTable3View table = (HealthAssessTable3View) convertView.findViewById(R.id.table3);
            JSONObject result = null;
            if (mResultList != null && mResultList.size() > position) {
                result = mResultList.get(position);
            }
            table.setHealthAnser(mList.get(position), result);
            convertView.setTag(position);
        }
        return convertView;
    }
}
