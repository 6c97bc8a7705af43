/*
 * Shows consultation orders as rows with a cropped service image, text fields and action buttons
 * chosen by the order's pay status and status. getView recycles the row through a Holder in its
 * tag, cancels and restarts the Glide bitmap load, fills the texts and sets the delete, review and
 * chat listeners. It then sets the status label and the button visibility. Delete calls back into
 * the owning FuwuOrder activity with the order number, review opens the Comment activity, and chat
 * opens ChatActivity for the order's easemobid. reLoadListView edits the shared list and triggers
 * a redraw.
 */
package ralvelor.com.healthadviser.aPeopleCentre.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import ralvelor.com.healthadviser.aPeopleCentre.activity.FuwuOrder;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.activity.Comment;
import ralvelor.com.healthadviser.chat.ChatActivity;

public class ZixunAdapter extends BaseAdapter {
    private Context context = null;//上下文
    /**
     * The constructor replaces this with the caller's list by reference, so edits in
     * reLoadListView also reach the caller's object.
     */
    private List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<OrderBean.DataBean.OrderlistBean>();//数据源
    private LayoutInflater inflater = null;//将xml布局转换为view对象
    FuwuOrder activity;

    /*定义构造函数*/
    public ZixunAdapter(Context context, List<OrderBean.DataBean.OrderlistBean> list, FuwuOrder activity) {
        this.context = context;
        this.list = list;
        this.activity = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取系统服务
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

    class Holder {
        /**
         * The image load this row last started. It is kept so that rebinding the row can cancel
         * that load before starting one for the new position.
         */
        SimpleTarget<Bitmap> headTarget;
        ImageView item_order_name;
        ImageView item_order_head;
        TextView item_order_title;
        TextView item_order_pay_gray;
        TextView item_order_status;
        TextView item_order_content;
        TextView item_order_zixun;
        TextView item_order_time;
        TextView item_order_final;
        TextView item_order_cancle;
        TextView item_order_pay;
        TextView item_order_agin;
        TextView item_order_delete;
        TextView item_order_pingjia;

        public Holder(View view) {
            item_order_name = (ImageView) view.findViewById(R.id.item_order_name);
            item_order_head = (ImageView) view.findViewById(R.id.item_order_head);
            item_order_title = (TextView) view.findViewById(R.id.item_order_title);
            item_order_pay_gray = (TextView) view.findViewById(R.id.item_order_pay_gray);
            item_order_status = (TextView) view.findViewById(R.id.item_order_status);
            item_order_content = (TextView) view.findViewById(R.id.item_order_content);
            item_order_zixun = (TextView) view.findViewById(R.id.item_order_zixun);
            item_order_time = (TextView) view.findViewById(R.id.item_order_time);
            item_order_final = (TextView) view.findViewById(R.id.item_order_final);
            item_order_cancle = (TextView) view.findViewById(R.id.item_order_cancle);
            item_order_pay = (TextView) view.findViewById(R.id.item_order_pay);
            item_order_agin = (TextView) view.findViewById(R.id.item_order_agin);
            item_order_delete = (TextView) view.findViewById(R.id.item_order_delete);
            item_order_pingjia = (TextView) view.findViewById(R.id.item_order_pingjia);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_myorder, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
//        给参数赋值
        holder.item_order_title.setText("" + list.get(position).getTypename());
        // A final copy that the anonymous Glide target uses to reach this row's image view.
        final Holder holder1 = holder;
        // Blanking the image first keeps a recycled row from showing the earlier order's picture
        // while the new load runs.
        holder.item_order_head.setImageDrawable(null);
        // Crops to a top-left square whose side is the shorter edge. For example, 640x480 keeps
        // the left 480x480. A recycled row clears the load it started for its earlier position.
        if (holder.headTarget != null) {
            Glide.clear(holder.headTarget);
        }
        holder.headTarget = Glide.with(context).load(list.get(position).getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int width = resource.getWidth();//源图片宽度
                int height = resource.getHeight();//源图片高度
                Bitmap bitmap1;
                if (height > width) {
                    bitmap1 = Bitmap.createBitmap(resource, 0, 0, width, width);
                    holder1.item_order_head.setImageBitmap(bitmap1);
                } else {
                    bitmap1 = Bitmap.createBitmap(resource, 0, 0, height, height);
                    holder1.item_order_head.setImageBitmap(bitmap1);
                }
            }
        });
        holder.item_order_content.setText(list.get(position).getContent());
        holder.item_order_time.setText("" + list.get(position).getCreatetime());
        // The label means amount actually paid, followed by the price as text.
        holder.item_order_final.setText("实付款: ¥" + list.get(position).getActualprice());

        // Each listener captures position and reads the list only at click time, so it uses
        // whatever entry is at that index then. All three listeners are set again on every bind.
        holder.item_order_delete.setOnClickListener(new View.OnClickListener() {//删除订单
            @Override
            public void onClick(View view) {
                activity.delete(list.get(position).getOrderno());
            }
        });

        holder.item_order_pingjia.setOnClickListener(new View.OnClickListener() {//评价订单
            @Override
            public void onClick(View view) {
                Intent comment = new Intent(context, Comment.class);
                // The review screen receives the order number under orderno and the healthyid
                // under hmid.
                comment.putExtra("orderno", list.get(position).getOrderno());
                comment.putExtra("hmid", list.get(position).getHealthyid());
                context.startActivity(comment);
            }
        });
        holder.item_order_zixun.setOnClickListener(new View.OnClickListener() {//进入咨询聊天
            @Override
            public void onClick(View view) {
                // The chat screen gets a Bundle holding chatType 1, userId set to the order's
                // easemobid and name set to its healthyname.
                Intent ChatActivity=new Intent(context,ChatActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("chatType",1);
                bundle.putString("userId", list.get(position).getEasemobid());
                bundle.putString("name", list.get(position).getHealthyname());
                ChatActivity.putExtras(bundle);
                context.startActivity(ChatActivity);
            }
        });
        // A recycled row keeps any visibility a branch leaves unset. Only status 4 of an unpaid
        // order sets item_order_pay_gray. A paystatus outside 0 to 2, or a paid status other than
        // 0, 1 or 3, changes nothing.
        switch (list.get(position).getPaystatus()) {//支付状态
            case 0://已支付----
                // For a paid order, status 3 shows only review, status 1 shows only the chat
                // button, and status 0 shows completed with delete and review.
                switch (list.get(position).getStatus()) {//已支付服务状态
                    case 3://待评价
                        holder.item_order_status.setText("待评价");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.GONE);
                        holder.item_order_pingjia.setVisibility(View.VISIBLE);
                        holder.item_order_zixun.setVisibility(View.GONE);
                        break;
                    case 1://待咨询
                        holder.item_order_status.setText("待咨询");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.GONE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_zixun.setVisibility(View.VISIBLE);
                        break;
                    case 0://已完成
                        holder.item_order_status.setText("已完成");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.VISIBLE);
                        holder.item_order_zixun.setVisibility(View.GONE);
                        break;
                }
                break;
            case 1://未支付----
                // Status 4 is expired, with only delete visible among these buttons. Any other
                // unpaid status is awaiting payment with pay and delete.
                switch (list.get(position).getStatus()) {//未支付服务状态
                    case 4:
                        holder.item_order_status.setText("已过期");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_zixun.setVisibility(View.GONE);
                        holder.item_order_pay_gray.setVisibility(View.GONE);
                        break;
                    default:
                        holder.item_order_status.setText("待付款");
                        holder.item_order_pay.setVisibility(View.VISIBLE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_zixun.setVisibility(View.GONE);
                        break;
                }
                break;
            case 2://支付失败----
                // A failed payment shows pay and delete and hides review and chat.
                holder.item_order_status.setText("支付失败");
                holder.item_order_pay.setVisibility(View.VISIBLE);
                holder.item_order_agin.setVisibility(View.GONE);
                holder.item_order_delete.setVisibility(View.VISIBLE);
                holder.item_order_pingjia.setVisibility(View.GONE);
                holder.item_order_zixun.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * With isClear true the old entries are removed before _list is appended; with false, _list is
     * appended after them. notifyDataSetChanged makes the list view rebind its rows.
     */
    public void reLoadListView(List<OrderBean.DataBean.OrderlistBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }
}
