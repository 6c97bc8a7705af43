/*
 * Lists the health advisers the user follows, binding each one's name, level, praise rate, skills,
 * speciality, years of service and visit count into a ListView row. The label and button text
 * depend on the adviser's healthclass and, for class 0, on whether the logged-in user's adviser id
 * from UserManager matches this adviser. The button opens HealthConsultationDetail with the
 * adviser's id, advice level, moid, price and class. The head image is loaded with Glide into a
 * per-row target that is cancelled when the row is reused, and reLoadListView appends to or
 * replaces the list.
 */
package ralvelor.com.healthadviser.aPeopleCentre.adapter;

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
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.bean.MyguanzhuBean;
import ralvelor.com.healthadviser.usermanager.UserManager;

/*我的关注的健康顾问展示的适配器*/

public class MyguanzhuAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * The caller's list itself, not a copy; reLoadListView changes this same object.
     */
    private List<MyguanzhuBean.DataBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;

    public MyguanzhuAdapter(Context context, List<MyguanzhuBean.DataBean> list) {
        this.context = context;
        this.list = list;
        // Fetched once and reused each time getView inflates a new row.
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A new row and ViewHolder are created only when the ListView has no view to recycle.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_adviser_consultation, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
           mHolder = (ViewHolder) convertView.getTag();
        }
        // Prefixing an empty string turns each value into text whatever its type.
        mHolder.tv_name_consultation.setText("" + list.get(position).getHealthname());
        mHolder.tv_level_consultation.setText("" + list.get(position).getHealthlevel());
        // Shows the praise rate with a percent sign, e.g. 98 reads as 98%.
        mHolder.tv_haoping_number.setText(list.get(position).getStarleveltotal() + "%");

        mHolder.tv_skill_contain.setText("" + list.get(position).getSpecialty());
        mHolder.tv_major_contain.setText("" + list.get(position).getMajorspec());
        mHolder.tv_time_consultation.setText("" + list.get(position).getSeniority());

        // Class 0 is labelled 会员 and shows the level icon; class 1 is labelled 用户 and hides the
        // icon.
        switch (list.get(position).getHealthclass()) {
            case 0:
                // A stored adviser id above zero means the user has an adviser. When it equals
                // this row's id, e.g. both 12, the button reads 我的顾问. A different id such as 7, or
                // no stored id, gives 立即咨询.
                if (UserManager.getInsatance(context).getHealthid() > 0) {
                    if (list.get(position).getId() == UserManager.getInsatance(context).getHealthid()){
                        mHolder.bt_lijizixun.setText("我的顾问");
                    }else{
                        mHolder.bt_lijizixun.setText("立即咨询");
                    }
                } else {
                    mHolder.bt_lijizixun.setText("立即咨询");
                }
                mHolder.adviser_level.setVisibility(View.VISIBLE);
                mHolder.tv_zuanshi_consultation.setText("会员");
                break;
            case 1:
                mHolder.tv_zuanshi_consultation.setText("用户");
                mHolder.bt_lijizixun.setText("立即咨询");
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift between classes.
                mHolder.adviser_level.setVisibility(View.INVISIBLE);
                break;
        }

        mHolder.tv_person_count.setText("" + list.get(position).getTotalno());
        // Replaces the text set above, so the years of service show with the year suffix, e.g. 5
        // reads as 5年.
        mHolder.tv_time_consultation.setText(list.get(position).getSeniority() + "年");

        // The listener is set again on every bind and captures this call's position, so a recycled
        // row opens the adviser it now shows.
        mHolder.bt_lijizixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open the same screen with the same five extras; hmid is sent as a
                // String built from the numeric id, the others keep their own types.
                if (list.get(position).getHealthclass()==1) {  //1为用户  0为会员
                    Intent intent =new Intent();
                    intent.setClass(context, HealthConsultationDetail.class);
                    intent.putExtra("hmid", "" + list.get(position).getId());
                    intent.putExtra("Advicelevel", list.get(position).getAdvicelevel());
                    intent.putExtra("moid", list.get(position).getEasemobid());
                    intent.putExtra("price", list.get(position).getAdviceprice());
                    intent.putExtra("healthclass", list.get(position).getHealthclass());
                    context.startActivity(intent);
                } else {  //健康顾问
                    Intent intent =new Intent();
                    intent.setClass(context, HealthConsultationDetail.class);
                    intent.putExtra("hmid", "" + list.get(position).getId());
                    intent.putExtra("Advicelevel", list.get(position).getAdvicelevel());
                    intent.putExtra("price", list.get(position).getAdviceprice());
                    intent.putExtra("moid", list.get(position).getEasemobid());
                    intent.putExtra("healthclass", list.get(position).getHealthclass());
                    context.startActivity(intent);
                }

            }
        });
        // The head-image callback below writes through this reference.
        ViewHolder finalMHolder = mHolder;
        // Clears the old picture so a recycled row does not show the previous adviser's head while
        // the new one loads.
        mHolder.image_head.setImageDrawable(null);
        // Once loaded, this shows the top-left 147x147 pixel region of the head image, or the whole
        // dimension where the image is smaller than that.
        if (mHolder.headTarget != null) {
            // Cancels the previous load for this holder, so a late result meant for another
            // adviser cannot overwrite this row.
            Glide.clear(mHolder.headTarget);
        }
        // The returned target is stored so the next bind of this row can cancel it.
        mHolder.headTarget = Glide.with(context).load(list.get(position).getHeadimgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
               Bitmap bitmap =Bitmap.createBitmap(resource,0,0,Math.min(147, resource.getWidth()),Math.min(147, resource.getHeight()));
                finalMHolder.image_head.setImageBitmap(bitmap);
            }
        });
           return convertView;
    }
    /**
     * With isClear true the rows become exactly _list; with false _list is added after the current
     * ones. notifyDataSetChanged then makes the ListView redraw its rows.
     */
    public void reLoadListView(List<MyguanzhuBean.DataBean> _list, boolean isClear) {
        if (isClear) {
            this.list.clear();
        }
        this.list.addAll(_list);
        notifyDataSetChanged();
    }
    class ViewHolder {
        /**
         * Target of this row's latest head-image load; it is null before the first bind and is
         * used to cancel that load when the row is rebound.
         */
        SimpleTarget<Bitmap> headTarget;
        RelativeLayout rel_adviser;
        ImageView image_head;  //用户头像
        ImageView adviser_level;  //用户等级
        TextView tv_level_consultation;  //健康顾问等级
        TextView tv_haoping_number;  //好评率
        TextView tv_skill_contain;  //技能标签
        TextView tv_major_contain; //我的专长
        TextView tv_name_consultation; //用户昵称
        TextView tv_person_count; //家访咨询的总人数
        TextView tv_time_consultation; //服务年限
        TextView tv_zuanshi_consultation;
        Button bt_lijizixun; //立即咨询的按钮
        public ViewHolder(View view){
            rel_adviser=view.findViewById(R.id.rel_adviser);
            image_head=view.findViewById(R.id.image_head);
            adviser_level=view.findViewById(R.id.adviser_level);
            tv_level_consultation=view.findViewById(R.id.tv_level_consultation);
            tv_haoping_number=view.findViewById(R.id.tv_haoping_number);
            tv_skill_contain=view.findViewById(R.id.tv_skill_contain);
            tv_major_contain=view.findViewById(R.id.tv_major_contain);
            tv_name_consultation=view.findViewById(R.id.tv_name_consultation);
            tv_person_count=view.findViewById(R.id.tv_person_count);
            tv_time_consultation=view.findViewById(R.id.tv_time_consultation);
            tv_zuanshi_consultation=view.findViewById(R.id.tv_zuanshi_consultation);
            bt_lijizixun=view.findViewById(R.id.bt_lijizixun);
        }
    }

}
