/*
 * Shows the user's home-visit orders in a ListView and passes row actions back to the owning
 * JiaFangFragment. For each row getView loads a square-cropped cover image, fills in the content,
 * time and paid amount, wires the delete, comment and finish buttons, then sets the status text
 * and button visibility from the order's pay status and status. Delete and finish go to the
 * fragment with the order number, while comment opens the Comment screen directly. reLoadListView
 * appends to or replaces the backing list and redraws the rows.
 */
package ralvelor.com.healthadviser.aPeopleCentre.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.JiaFangFragment;
import ralvelor.com.healthadviser.activity.Comment;

/*我的家访适配器*/

public class JiafangAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * The caller's list itself, not a copy; reLoadListView clears and fills this same object, so
     * the caller sees those changes.
     */
    private List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<OrderBean.DataBean.OrderlistBean>();
    private LayoutInflater inflater = null;
    /**
     * Receives the delete and finish requests raised from the rows.
     */
    JiaFangFragment fangFragment;
    public JiafangAdapter(Context context, List<OrderBean.DataBean.OrderlistBean> list, JiaFangFragment allFragment) {
        this.context = context;
        this.list = list;
        this.fangFragment =allFragment;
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

       final Holder holder;
        // Inflates a row only when no recycled view is offered; otherwise the Holder saved in the
        // tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_myorder, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder =(Holder) convertView.getTag();
        }

        // The image callback below writes through this reference once the bitmap arrives.
        Holder  finalHolder= holder;
        // Clears the picture first so a reused row does not show the previous order's image while
        // the new one loads.
        holder.item_order_head.setImageDrawable(null);
        if (holder.headTarget != null) {
            // Cancels the load started when this Holder was last bound, so a late result for an
            // older order cannot land on the reused row.
            Glide.clear(holder.headTarget);
        }
        // The returned target is kept in the Holder so the next bind of the same row can cancel
        // it.
        holder.headTarget = Glide.with(context).load(list.get(position).getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Bitmap bitmap =null;
                int width =resource.getWidth();
                int height =resource.getHeight();
                // Crops a square from the top-left corner whose side is the shorter edge: a
                // 200x300 image gives 200x200, a 400x250 image gives 250x250.
                if(height>width){
                    bitmap =Bitmap.createBitmap(resource,0,0,width,width);
                }else{
                    bitmap =Bitmap.createBitmap(resource,0,0,height,height);
                }
                finalHolder.item_order_head.setImageBitmap(bitmap);
            }
        });
        holder.item_order_content.setText(list.get(position).getContent());
        // Concatenating with an empty string turns the creation time into text.
        holder.item_order_time.setText(""+list.get(position).getCreatetime());
        // The paid amount follows a fixed label and currency sign, e.g. 99.5 shows as 实付款: ¥99.5.
        holder.item_order_final.setText("实付款: " + "¥" + list.get(position).getActualprice());
        //共同的点击事件
        holder.item_order_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the order number is handed over; the fragment carries out the delete.
                fangFragment.delete(list.get(position).getOrderno());
            }
        });
        holder.item_order_pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Comment screen gets the order's healthyid under the key hmid, and its order
                // number.
                Intent intent =new Intent(context,Comment.class);
                intent.putExtra("hmid",list.get(position).getHealthyid() );
                intent.putExtra("orderno",list.get(position).getOrderno() );
                context.startActivity(intent);
            }
        });

        holder.item_order_wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the order finished is likewise left to the fragment, keyed by order
                // number.
                fangFragment.wancheng(list.get(position).getOrderno());
            }
        });
        // Pay status picks the branch, then status refines it. With pay status 0, status 0 or 3
        // shows delete and comment, 1 shows only finish, and 2 shows only delete. With pay status
        // 1, status 4 shows only delete and any other status shows pay and delete. Pay status 2
        // shows pay and delete.
        switch (list.get(position).getPaystatus()) {
            case 0:  //已结算
                switch (list.get(position).getStatus()) {
                    case 0:
                        holder.item_order_status.setText("已完成");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_wancheng.setVisibility(View.GONE);

                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.item_order_status.setText("待服务");
                        holder.item_order_wancheng.setVisibility(View.VISIBLE);
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);

                        holder.item_order_cancle.setVisibility(View.GONE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.item_order_status.setText("已取消");

                        holder.item_order_wancheng.setVisibility(View.GONE);

                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);

                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        break;
                    case 3:
                        holder.item_order_status.setText("待评价");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_wancheng.setVisibility(View.GONE);

                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.VISIBLE);
                        break;
                }

                break;
            case 1:  //未结算
                switch (list.get(position).getStatus()) {
                    case 4:
                        holder.item_order_status.setText("已过期");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_pay_gray.setVisibility(View.GONE);
                        holder.item_order_wancheng.setVisibility(View.GONE);
                        break;
                    default: //未支付订单
                        holder.item_order_status.setText("待付款");
                        holder.item_order_pay.setVisibility(View.VISIBLE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.GONE);


                        holder.item_order_cancle.setVisibility(View.GONE);
                        holder.item_order_wancheng.setVisibility(View.GONE);
                        break;
                }
                break;
            case 2:  //支付失败订单
                holder.item_order_status.setText("支付失败");
                holder.item_order_wancheng.setVisibility(View.GONE);
                holder.item_order_pay.setVisibility(View.VISIBLE);
                holder.item_order_agin.setVisibility(View.GONE);

                holder.item_order_delete.setVisibility(View.VISIBLE);
                holder.item_order_pingjia.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * With isClear true the rows become exactly _list; with false _list is appended after the
     * current rows. notifyDataSetChanged then makes the ListView rebind its rows.
     */
    public void reLoadListView(List<OrderBean.DataBean.OrderlistBean> _list, boolean isClear) {
        if (isClear) {
            this.list.clear();
        }
        this.list.addAll(_list);
        notifyDataSetChanged();
    }

    class Holder {
        /**
         * The Glide target of the row's pending or finished head-image load; it is null until the
         * first bind and is used to cancel that load on rebind.
         */
        SimpleTarget<Bitmap> headTarget;
        ImageView item_order_name;
        ImageView item_order_head;
        TextView item_order_title;
        TextView item_order_status;
        TextView item_order_content;
        TextView item_order_time;
        TextView item_order_final;
        TextView item_order_pay;
        TextView item_order_agin;
        TextView item_order_delete;
        TextView item_order_pingjia;
        TextView item_order_wancheng;
        TextView item_order_cancle;
        TextView item_order_pay_gray;

        public Holder(View convertView) {
            item_order_name=convertView.findViewById(R.id.item_order_name);
            item_order_head = convertView.findViewById(R.id.item_order_head);
            item_order_title = convertView.findViewById(R.id.item_order_title);
            item_order_status = convertView.findViewById(R.id.item_order_status);
            item_order_content=convertView.findViewById(R.id.item_order_content);
            item_order_time = convertView.findViewById(R.id.item_order_time);
            item_order_final = convertView.findViewById(R.id.item_order_final);

            item_order_pay = convertView.findViewById(R.id.item_order_pay);
            item_order_agin = convertView.findViewById(R.id.item_order_agin);
            item_order_delete = convertView.findViewById(R.id.item_order_delete);
            item_order_pingjia = convertView.findViewById(R.id.item_order_pingjia);
            item_order_wancheng = convertView.findViewById(R.id.item_order_wancheng);
            item_order_cancle = convertView.findViewById(R.id.item_order_cancle);

            item_order_pay_gray = convertView.findViewById(R.id.item_order_pay_gray);
        }
    }
}
