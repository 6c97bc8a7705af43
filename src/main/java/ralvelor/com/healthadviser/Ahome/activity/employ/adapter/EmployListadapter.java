/*
 * Binds a list of items to ListView rows and reuses each inflated row through a holder kept in the
 * view's tag. For each row it fills the text fields, picks the button label from the item's
 * isengage value, and wires the button to open HealthConsultationDetail with the item's fields as
 * extras. Head images are fetched through Glide into a target stored on the holder. That target is
 * cleared before the holder is bound again, and the bitmap is cropped to a top-left square.
 * reLoadListView replaces or extends the shared list and then refreshes the rows.
 */
package ralvelor.com.healthadviser.Ahome.activity.employ.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthConsultationDetail;
import ralvelor.com.healthadviser.Ahome.activity.employ.bean.EmployBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class EmployListadapter extends BaseAdapter {
    private Context context = null;
    /**
     * The constructor replaces this empty list with the caller's list, so clear() and addAll() in
     * reLoadListView change the caller's list as well.
     */
    private List<EmployBean.DataBean.ItemsBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;

    public EmployListadapter(Context context, List<EmployBean.DataBean.ItemsBean> list) {
        this.context = context;
        this.list = list;
        // The inflater is fetched once here and reused for every row that getView inflates.
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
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
        // The id is just the position, so ids move whenever reLoadListView clears or reorders the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A null convertView means a fresh row, which gets its views looked up once. A recycled
        // row gets its holder back from the tag and skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_emply, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with "" turns a null name into the text "null" instead of failing in
        // setText.
        mHolder.tv_name_consultation.setText(list.get(position).getHealthname() + "");
        mHolder.tv_level_consultation.setText(list.get(position).getHealthlevel() + "");
        // For example, a starleveltotal of 95 shows as "好评率 : 95%".
        mHolder.tv_haoping_number.setText("好评率 : " + list.get(position).getStarleveltotal() + "%");
        mHolder.tv_skill_contain.setText(list.get(position).getSpecialty() + "");
        mHolder.tv_major_contain.setText(list.get(position).getMajorspec() + "");
        // An isengage of 1 and an isengage of 2 give two different labels. Any other value leaves
        // whatever text the button already had, which for a recycled row is the previous item's
        // label.
        switch (list.get(position).getIsengage()){
            case 1:
                mHolder.bt_lijizixun.setText("我的聘请");
                break;
            case 2:
                mHolder.bt_lijizixun.setText("我要聘请");
                break;
            default:
                break;
        }
        mHolder.adviser_level.setVisibility(View.GONE);
        // A new listener replaces the old one on every bind. It reads the list at click time using
        // the position captured for this bind.
        mHolder.bt_lijizixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HealthConsultationDetail.class);
                intent.putExtra("hmid", list.get(position).getId()+"");
                intent.putExtra("moid", list.get(position).getEasemobid());
                // healthclass is always sent as 2 here, not taken from the item.
                intent.putExtra("healthclass", 2 );
                intent.putExtra("edge",list.get(position).getIsengage());
                intent.putExtra("Advicelevel",list.get(position).getAdvicelevel());
                intent.putExtra("price",list.get(position).getAdviceprice());
                context.startActivity(intent);

            }
        });
        // A final copy is needed so the anonymous Glide target can reach the holder.
        final ViewHolder finalMHolder = mHolder;
        // Clearing the target left from the row's previous bind stops a slow image for an earlier
        // position from landing in this reused row.
        if (finalMHolder.headTarget != null) {
            Glide.clear(finalMHolder.headTarget);
        }
        // into() returns the target it was given, so the holder keeps it for the next clear.
        finalMHolder.headTarget = Glide.with(context).load(list.get(position).getHeadimgpath()).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        int height = resource.getHeight();
                        int width = resource.getWidth();
                        // The crop takes a square with the shorter side as its edge. For a 200x300
                        // bitmap the top 200x200 is kept, and for 300x200 the left 200x200 is
                        // kept.
                        if (height > width) {
                            Bitmap imagebitmap = Bitmap.createBitmap(resource, 0, 0, width, width);
                            finalMHolder.image_head.setImageBitmap(imagebitmap);
                        } else {
                            Bitmap imagebitmap = Bitmap.createBitmap(resource, 0, 0, height, height);
                            finalMHolder.image_head.setImageBitmap(imagebitmap);
                        }
                    }
                });
        return convertView;
    }

    /**
     * When isClear is true, the rows are replaced by _list. When it is false, _list is appended
     * after the existing rows.
     */
    public void reLoadListView(List<EmployBean.DataBean.ItemsBean> _list, boolean isClear) {
        if (isClear) {
            this.list.clear();
        }
        this.list.addAll(_list);
        notifyDataSetChanged();
    }
    class ViewHolder {
        RelativeLayout rel_adviser ;
        CustomImageView image_head ;
        ImageView adviser_level ;
        TextView tv_level_consultation ;
        TextView tv_haoping_number ;
        TextView tv_skill_contain ;
        TextView tv_major_contain ;
        TextView tv_name_consultation; ;
        Button bt_lijizixun ;
        /**
         * Unlike the views, this is not looked up from the layout; getView assigns it on each
         * bind.
         */
        SimpleTarget<Bitmap> headTarget ;


        public ViewHolder(View view) {
            rel_adviser = (RelativeLayout) view.findViewById(R.id.rel_adviser);
            image_head= (CustomImageView) view.findViewById(R.id.image_head);
            adviser_level = (ImageView) view.findViewById(R.id.adviser_level);
            tv_level_consultation = (TextView) view.findViewById(R.id.tv_level_consultation);
            tv_haoping_number = (TextView) view.findViewById(R.id.tv_haoping_number);
            tv_skill_contain = (TextView) view.findViewById(R.id.tv_skill_contain);
            tv_major_contain = (TextView) view.findViewById(R.id.tv_major_contain);
            tv_name_consultation = (TextView) view.findViewById(R.id.tv_name_consultation);
            bt_lijizixun = (Button) view.findViewById(R.id.bt_lijizixun);
        }
    }


}
