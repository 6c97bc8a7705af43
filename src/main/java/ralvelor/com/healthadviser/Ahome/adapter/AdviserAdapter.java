/*
 * Fills item_adviser_consultation rows for a list of adviser items, each showing name, level,
 * approval rate, a trimmed specialty, major, years of work, served count and an avatar cropped
 * from a Glide bitmap. getView inflates a row only when no recycled view is given, and keeps that
 * row's views in a ViewHolder stored as the view's tag, so later calls rebind through the same
 * holder. The list is shared with the caller by reference, and reLoadListView appends to it,
 * optionally after clearing, then asks the list to redraw. The row button's label depends on the
 * item's healthclass and the health id held by UserManager, and tapping it opens
 * HealthConsultationDetail for that item.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthConsultationDetail;
import ralvelor.com.healthadviser.Ahome.bean.AdviserBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class AdviserAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads and changes the
     * caller's own list object, not a copy.
     */
    private List<AdviserBean.DataBean.ItemsBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;

    public AdviserAdapter(Context context, List<AdviserBean.DataBean.ItemsBean> list) {
        super();
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        // Ids are just positions, so an item's id changes when items are inserted before it or the
        // list is cleared.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A null convertView means there is no row to recycle; inflating with attachToRoot false
        // keeps the parent's layout params but leaves attaching the row to the list.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_adviser_consultation, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Appending "" turns each value into text, so a null name shows as "null" and a number
        // shows in decimal.
        mHolder.tv_name_consultation.setText(list.get(position).getHealthname() + "");//名字
        mHolder.tv_level_consultation.setText(list.get(position).getHealthlevel() + "");//等级
        mHolder.tv_haoping_number.setText("好评率: " + list.get(position).getStarleveltotal() + "%");//好评率
        // Specialty must be non-null here, since length() is called on it. Seven or more
        // characters are cut to the first seven plus "...", so a seven-character specialty also
        // gains the ellipsis, while a six-character one shows unchanged.
        if (list.get(position).getSpecialty().length() >= 7) {
            mHolder.tv_skill_contain.setText(list.get(position).getSpecialty().substring(0, 7) + "...");//主要专业
        } else {
            mHolder.tv_skill_contain.setText(list.get(position).getSpecialty() + "");//专业
        }

        mHolder.tv_major_contain.setText(list.get(position).getMajorspec() + "");

        mHolder.tv_time_consultation.setText(list.get(position).getSeniority() + "");//工作年限

        // healthclass 0 marks a public expert: its level badge is shown, and its button reads 我的顾问
        // only for the user's own adviser, otherwise 立即咨询. healthclass 1 always reads 立即咨询, and
        // its badge is INVISIBLE, so the badge keeps its space in the layout.
        switch (list.get(position).getHealthclass()) {//如果是公共专家
            case 0:
                // A stored health id of zero or less skips the id comparison, so the button gets
                // the default label.
                if (UserManager.getInsatance(context).getHealthid() > 0) {
                    if (list.get(position).getId() == UserManager.getInsatance(context).getHealthid()) {//是我的专家
                        mHolder.bt_lijizixun.setText("我的顾问");
                    } else {
                        mHolder.bt_lijizixun.setText("立即咨询");
                    }
                } else {
                    mHolder.bt_lijizixun.setText("立即咨询");
                }
                mHolder.adviser_level.setVisibility(View.VISIBLE);
                mHolder.tv_zuanshi_consultation.setText("会员");//会员和用户
                break;
            case 1://机构专家
                mHolder.tv_zuanshi_consultation.setText("用户");
                mHolder.bt_lijizixun.setText("立即咨询");
                mHolder.adviser_level.setVisibility(View.INVISIBLE);
        }


        mHolder.tv_person_count.setText(list.get(position).getTotalno() + "");//人数

        // This replaces the text set earlier by adding the 年 suffix; for example, seniority 5
        // shows as "5年".
        mHolder.tv_time_consultation.setText(list.get(position).getSeniority() + "年");//工作年限


        // A new listener is attached on every bind and replaces the one from the row's previous
        // item, so a recycled button acts on the current position.
        mHolder.bt_lijizixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches start HealthConsultationDetail with the same extras: hmid as the
                // item id turned into a String, plus Advicelevel, moid from getEasemobid, price
                // and healthclass, each in its own type.
                if (list.get(position).getHealthclass() ==1){
                    Intent intent = new Intent();
                    intent.setClass(context, HealthConsultationDetail.class);
                    intent.putExtra("hmid", list.get(position).getId() + "");
                    intent.putExtra("Advicelevel", list.get(position).getAdvicelevel());
                    intent.putExtra("moid", list.get(position).getEasemobid());
                    intent.putExtra("price", list.get(position).getAdviceprice());
                    intent.putExtra("healthclass", list.get(position).getHealthclass());
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(context, HealthConsultationDetail.class);
                    intent.putExtra("hmid", list.get(position).getId() + "");
                    intent.putExtra("Advicelevel", list.get(position).getAdvicelevel());
                    intent.putExtra("price", list.get(position).getAdviceprice());
                    intent.putExtra("moid", list.get(position).getEasemobid());
                    intent.putExtra("healthclass", list.get(position).getHealthclass());
                    context.startActivity(intent);
                }
            }
        });



        // The holder is copied to a final local so the anonymous Glide target can reach it.
        final ViewHolder finalMHolder = mHolder;
        // Clearing the target saved from this row's previous bind cancels that pending load, so a
        // slow image for an earlier item cannot land on the recycled row.
        if (finalMHolder.headTarget != null) {
            Glide.clear(finalMHolder.headTarget);
        }
        // The target is stored on the holder so the next bind of this row can clear it; the bitmap
        // is delivered later through onResourceReady.
        finalMHolder.headTarget = Glide.with(context).load(list.get(position).getHeadimgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // This crops the top-left 147×147 pixels, or the whole dimension where the
                // loaded image is smaller than that.
                Bitmap photo = Bitmap.createBitmap(resource,0,0,Math.min(147, resource.getWidth()),Math.min(147, resource.getHeight()));
                finalMHolder.image_head.setImageBitmap(photo);
            }
        });

        return convertView;
    }

    /**
     * There is one holder per inflated row, so findViewById runs only once for each row.
     */
    class ViewHolder {
        RelativeLayout rel_adviser;
        CustomImageView image_head;
        ImageView adviser_level;
        TextView tv_level_consultation, tv_haoping_number, tv_skill_contain, tv_major_contain,
                tv_name_consultation, tv_person_count, tv_time_consultation, tv_zuanshi_consultation;
        Button bt_lijizixun;
        /**
         * The last Glide target started for this row, or null before the first bind.
         */
        SimpleTarget<Bitmap> headTarget;
        public ViewHolder(View view) {
            rel_adviser = (RelativeLayout) view.findViewById(R.id.rel_adviser);
            image_head = (CustomImageView) view.findViewById(R.id.image_head);
            adviser_level = (ImageView) view.findViewById(R.id.adviser_level);

            tv_level_consultation = (TextView) view.findViewById(R.id.tv_level_consultation);
            tv_haoping_number = (TextView) view.findViewById(R.id.tv_haoping_number);
            tv_skill_contain = (TextView) view.findViewById(R.id.tv_skill_contain);
            tv_major_contain = (TextView) view.findViewById(R.id.tv_major_contain);
            tv_name_consultation = (TextView) view.findViewById(R.id.tv_name_consultation);
            tv_person_count = (TextView) view.findViewById(R.id.tv_person_count);
            tv_time_consultation = (TextView) view.findViewById(R.id.tv_time_consultation);
            tv_zuanshi_consultation = (TextView) view.findViewById(R.id.tv_zuanshi_consultation);

            bt_lijizixun = (Button) view.findViewById(R.id.bt_lijizixun);
        }
    }

    /**
     * Appends the new items, first emptying the list when isClear is true, then notifies so the
     * list calls getView again. The list is the caller's own object, so the caller sees the change
     * too.
     */
    public void reLoadListView(List<AdviserBean.DataBean.ItemsBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }
}
