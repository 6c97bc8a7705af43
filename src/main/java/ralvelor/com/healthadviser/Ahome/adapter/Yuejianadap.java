/*
 * Lists advisers in a ListView. Each row shows name, level, a rating percentage, specialty, major,
 * a count, years of seniority and a price, plus an avatar and a button. Pressing the button starts
 * YuejianDetailsActivity with the row's id, expert id and image path as string extras. Rows are
 * recycled through a ViewHolder kept in the view tag. The holder also keeps the Glide target of
 * its current avatar load, so that load can be cleared before the row is reused for another
 * position. reLoadListView edits the shared list and redraws.
 */
package ralvelor.com.healthadviser.Ahome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.YuejianDetailsActivity;
import ralvelor.com.healthadviser.Ahome.bean.YuejianBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class Yuejianadap extends BaseAdapter {
    private Context context = null;
    /**
     * The adapter holds this list by reference from the constructor, and reLoadListView changes
     * the same list the caller passed in.
     */
    private List<YuejianBean.DataBean.ItemsBean> list = null;
    private LayoutInflater  inflater = null;

    public Yuejianadap(Context context, List<YuejianBean.DataBean.ItemsBean> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_adviser_consultation, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The "" prefix makes each value text, and a null string value shows as "null" rather than
        // throwing.
        mHolder.tv_name_consultation.setText("" + list.get(position).getHealthname());
        mHolder.tv_level_consultation.setText("" + list.get(position).getHealthlevel());
        // starleveltotal is shown as given with a percent sign. Nothing here scales it, so 95 shows as
        // 95%.
        mHolder.tv_haoping_number.setText( list.get(position).getStarleveltotal()+ "%");
        mHolder.tv_skill_contain.setText("" + list.get(position).getSpecialty());
        mHolder.tv_major_contain.setText("" + list.get(position).getMajorspec());
        mHolder.tv_person_count.setText("" + list.get(position).getTotalno());
        // Seniority is followed by 年 (years), so 5 shows as 5年.
        mHolder.tv_time_consultation.setText(list.get(position).getSeniority() + "年");
        mHolder.tv_zuanshi_consultation.setText("" + list.get(position).getPrice());

        // A new listener is set on every bind, replacing the one from the row's previous position.
        // It reads list at click time using the captured position.
        mHolder.bt_lijizixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, YuejianDetailsActivity.class);
                // All three extras are sent as strings, so an id of 12 goes as "12" and a null
                // image path as "null", and they come back only as strings.
                intent.putExtra("id","" + list.get(position).getId() );
                intent.putExtra("hmid","" + list.get(position).getExpertid());
                intent.putExtra("image",""+list.get(position).getHeadimgpath());

                context.startActivity(intent);
            }
        });
        /*    头像     */
        final ViewHolder holder = mHolder;
        // Clearing the old target cancels a load still running for the row's former position, so a
        // late bitmap cannot land in a row that now shows another adviser.
        if (holder.headTarget != null) {
            Glide.clear(holder.headTarget);
        }

        // The image is loaded as a Bitmap into a SimpleTarget rather than straight into the view,
        // so it can be cropped before display. The returned target is kept in the holder for the
        // clear above.
        holder.headTarget = Glide.with(context).load(list.get(position).getHeadimgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
               // crop from the top-left corner, at most 147x147
               int size = Math.min(147, Math.min(resource.getWidth(), resource.getHeight()));
               // For a 300x200 image, size is min(147, 200) = 147, so the top-left 147x147 is
               // kept. For 100x80, size is 80. The crop is therefore always square and never
               // larger than the source.
               Bitmap bitmap=Bitmap.createBitmap(resource,0,0,size,size);
                holder.image_head.setImageBitmap(bitmap);
            }
        });
        return convertView;
    }
    /**
     * When isClear is true, _list replaces the current rows; when false, it is appended after
     * them. Either way, notifyDataSetChanged redraws the list.
     */
    public void reLoadListView(List<YuejianBean.DataBean.ItemsBean> _list, boolean isClear) {
        if(isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }
    class ViewHolder {
        CustomImageView image_head;
        TextView tv_name_consultation;
        TextView tv_level_consultation;
        TextView tv_haoping_number;
        TextView tv_skill_contain ;
        TextView tv_major_contain ;
        TextView tv_person_count ;
        TextView tv_time_consultation ;
        TextView tv_zuanshi_consultation ;
        Button bt_lijizixun;
        /**
         * headTarget is the only field set outside the constructor. getView assigns it on each
         * bind and reads it on the next bind of the same row.
         */
        SimpleTarget<Bitmap> headTarget;

        public ViewHolder(View convertView) {
            image_head = (CustomImageView) convertView.findViewById(R.id.image_head);
            tv_name_consultation = (TextView) convertView.findViewById(R.id.tv_name_consultation);
            tv_level_consultation = (TextView) convertView.findViewById(R.id.tv_level_consultation);
            tv_haoping_number = (TextView) convertView.findViewById(R.id.tv_haoping_number);
            tv_skill_contain = (TextView) convertView.findViewById(R.id.tv_skill_contain);
            tv_major_contain = (TextView) convertView.findViewById(R.id.tv_major_contain);
            tv_person_count = (TextView) convertView.findViewById(R.id.tv_person_count);
            tv_time_consultation = (TextView) convertView.findViewById(R.id.tv_time_consultation);
            tv_zuanshi_consultation = (TextView) convertView.findViewById(R.id.tv_zuanshi_consultation);
            bt_lijizixun = (Button) convertView.findViewById(R.id.bt_lijizixun);
        }
    }
}
