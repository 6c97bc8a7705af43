/*
 * Supplies the seven meal-category tiles for the upload page's grid and tracks which one is
 * selected. checked maps each index from 0 to 6 to a selected flag, starting with only index 0
 * set, and currentChecked holds the last index passed to setSelector. getView marks each tile's
 * ImageView as selected from checked, so the selector drawables show the state. setSelector
 * rewrites the map and calls notifyDataSetChanged so the grid redraws.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import ralvelor.com.healthadviser.R;

public class UploadDietRecordsChooseAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private int[] imageArr;

    /**
     * 饮食选择存储容器
     */
    private Map<Integer, Boolean> checked;

    public UploadDietRecordsChooseAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Tile order defines the category index; the activity sends index + 1 as the category id,
        // so reordering changes what is uploaded.
        imageArr = new int[]{(R.drawable.eating_type_zao_selector),
                (R.drawable.eating_type_wu_selector),
                (R.drawable.eating_type_wan_selector),
                (R.drawable.eating_type_guo_selector),
                (R.drawable.eating_type_jian_selector),
                (R.drawable.eating_type_yin_selector),
                (R.drawable.eating_type_jiu_selector)};
        checked = new HashMap<>();
        initCheckedData();
    }

    private void initCheckedData() {
        for (int i = 0; i < imageArr.length; i++) {
            if (i == 0) {
                checked.put(i, true);
            } else {
                checked.put(i, false);
            }
        }
    }

    /**
     * Starts at 0 to match initCheckedData, which selects the first tile.
     */
    public int currentChecked = 0;

    public int getCurrentChecked() {
        return currentChecked;
    }

    private void clearSelector() {
        for (int i = 0; i < imageArr.length; i++) {
            checked.put(i, false);
        }
    }

    /**
     * Clears every flag first, so at most one tile is selected after the call. Tapping the current
     * tile again arrives with check false and keeps it selected instead of leaving none.
     */
    public void setSelector(int position, boolean check) {
        clearSelector();
        //如果   当前下标和记录的当前下标一致 并且点击状态未修改 那么也要选中当前item
        if (currentChecked == position && !check) {
            checked.put(position, true);
        } else { //否则就是   根据当前点击状态设置选中记录
            checked.put(position, check);
        }
        currentChecked = position;

        notifyDataSetChanged();
    }

    public boolean getSelector(int position) {
        return checked.get(position);
    }

    @Override
    public int getCount() {
        return imageArr.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_choose, null);
            mViewHolder.iv_choose = (ImageView) convertView.findViewById(R.id.cb_choose_t_a);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Views are reused through the holder, so both the selected state and the image are set
        // again on every bind.
        mViewHolder.iv_choose.setSelected(checked.get(position));
        mViewHolder.iv_choose.setImageResource(imageArr[position]);
        return convertView;
    }


    class ViewHolder {
        ImageView iv_choose;
    }
}
