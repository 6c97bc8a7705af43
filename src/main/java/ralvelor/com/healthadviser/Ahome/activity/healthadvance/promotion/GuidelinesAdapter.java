/*
 * Adapts a list of guideline strings to numbered rows, showing all of them in ALL mode and at most
 * four in PART mode. getCount sets the row count, and getView fills each row with its 1-based
 * number and text, reusing row views through ViewHolder tags.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ralvelor.com.healthadviser.R;

/**
 * Description: 意见适配器
 */
public class GuidelinesAdapter extends BaseAdapter {

    private List<String> mlist;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Chooses between full and shortened display in both getCount and getView.
     */
    private GuideType mType;

    public GuidelinesAdapter(Context context, List<String> mlist, GuideType type) {
        super();
        this.mContext = context;
        this.mlist = mlist;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mType = type;
    }
    /**
     * A null or empty list gives 0, and fewer than four items are always shown in full. Otherwise
     * ALL shows every item and PART caps the count at 4; for example, 6 items in PART mode give 4
     * rows.
     */
    public int getCount() {
        int count = 0;
        if (mlist != null && mlist.size() > 0) {
            if (mlist.size() < 4) {
                count = mlist.size();
            } else if (mType == GuideType.ALL) {
                count = mlist.size();
            } else {
                count = 4;
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.guide_lines_itme_b, null);
            mViewHolder.MguidelinesNumber = (TextView) convertView.findViewById(R.id.tv_guidelines_number);
            mViewHolder.MguidelinesContent = (TextView) convertView.findViewById(R.id.tv_guidelines_content);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Integer addition happens before string concatenation, so position 0 shows "1".
        mViewHolder.MguidelinesNumber.setText(position + 1 + "");
        String msg = mlist.get(position);

        // Applies only in PART mode, to the list's last element, which is cut to at most 13
        // characters. With more than four items, that element lies past the 4-row cap and never
        // reaches this line.
        if (mType == GuideType.PART && position == mlist.size() - 1) {
            mViewHolder.MguidelinesContent.setText(msg.substring(0, msg.length() > 13 ? 13 : msg.length()));
        } else {
            mViewHolder.MguidelinesContent.setText(mlist.get(position));
        }
        return convertView;
    }

    class ViewHolder {
        TextView MguidelinesNumber; //条目
        TextView MguidelinesContent; //条目内容
    }

    /**
     * ALL is the value FoodGuideForDetailsActivity passes.
     */
    public enum GuideType {
        ALL, PART
    }

}
