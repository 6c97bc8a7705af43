/*
 * Lists Expert objects in item_adviser_consultation rows, showing each expert's avatar, loaded by
 * Glide, and name. getView inflates a row only when it has none to recycle. It caches the
 * looked-up views in a ViewHolder set as the row's tag and rebinds through that holder on later
 * calls. The list passed to the constructor is kept as given and read directly for the count, the
 * items and the binding.
 */
package ralvelor.com.healthadviser.Ahome.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.model.Expert;

/**
 * 医生主页的列表
 */

public class AdviserListAdapter extends BaseAdapter {
    private static final int sSENDMSG_STARTACTIVITY = 100;
    private List<Expert> totalist;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private AdapterView.OnItemClickListener mClickListener;

    public AdviserListAdapter(Context context, List<Expert> totalist, Handler mhandler) {
        this.totalist = totalist;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count comes straight from the caller's list, so changes the caller makes show up
        // after the list view refreshes.
        return totalist.size();
    }

    public void setClickListener(AdapterView.OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public Object getItem(int position) {
        return totalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot, not the expert.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The inflater is fetched from the context only when a new row has to be built.
            mLayoutInflater = LayoutInflater.from(mContext);
            convertView = mLayoutInflater.inflate(R.layout.item_adviser_consultation, null);
            viewHolder.image_head = (ImageView) convertView.findViewById(R.id.image_head);
            viewHolder.tv_haoping_number = (TextView) convertView.findViewById(R.id.tv_haoping_number);
            viewHolder.tv_level_consultation = (TextView) convertView.findViewById(R.id.tv_level_consultation);
            viewHolder.tv_major_contain = (TextView) convertView.findViewById(R.id.tv_major_contain);
            viewHolder.tv_name_consultation = (TextView) convertView.findViewById(R.id.tv_name_consultation);
            viewHolder.tv_person_count = (TextView) convertView.findViewById(R.id.tv_person_count);
            viewHolder.tv_skill_contain = (TextView) convertView.findViewById(R.id.tv_skill_contain);
            viewHolder.tv_time_consultation = (TextView) convertView.findViewById(R.id.tv_time_consultation);
            viewHolder.tv_zuanshi_consultation = (TextView) convertView.findViewById(R.id.tv_zuanshi_consultation);

            // Storing the holder as the tag lets a recycled row skip the findViewById lookups
            // above.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Expert data = totalist.get(position);
        // Loading straight into the ImageView lets Glide cancel any earlier request tied to the
        // same view, so a recycled row ends up with only this expert's avatar.
        Glide.with(mContext).load(data.getHeadimgpath()).into(viewHolder.image_head);//头像

        viewHolder.tv_name_consultation.setText(data.getExpertname()); //名字

        return convertView;
    }


    class ViewHolder {
        ImageView image_head;
        TextView tv_level_consultation,tv_haoping_number,tv_skill_contain,tv_major_contain,
                tv_name_consultation,tv_person_count,tv_time_consultation,tv_zuanshi_consultation;
    }
}
