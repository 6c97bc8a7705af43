/*
 * Fills each row of a list of consultation orders. A recycled row keeps its views in a Holder, the
 * head image is loaded with Glide and cropped to a square, and the text comes from the matching
 * OrderBean.DataBean.OrderlistBean. Which action buttons show depends first on the order's pay
 * status and then on its status. Delete is handed to the owning ZixunFragment, while rating and
 * continuing the chat start the Comment and ChatActivity screens with order or contact data. The
 * adapter keeps the list reference it was given, so reLoadListView changes that same list and then
 * redraws.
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
import ralvelor.com.healthadviser.aPeopleCentre.activity.ZixunFragment;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.activity.Comment;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class ZixunOrderAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * The constructor replaces this empty list with the caller's own list object, not a copy, so
     * later changes through reLoadListView are seen by the caller too.
     */
    private List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;
    ZixunFragment activity;

    public ZixunOrderAdapter(Context context, List<OrderBean.DataBean.OrderlistBean> list,ZixunFragment activity) {
        this.context = context;
        this.list = list;
        this.activity = activity;
        // The inflater is fetched once from the context's system service and reused for every
        // newly created row.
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
        // The row position doubles as the id, so an id names a place in the list, not a particular
        // order, and it shifts when reLoadListView changes the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A null convertView means no recycled row is available. The row is inflated with parent
        // but attachToRoot false so the ListView adds it itself, and the Holder is stored as the
        // tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_myorder, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Appending "" turns the value into a String before setText, so a null type name is shown
        // as the text "null".
        holder.item_order_title.setText(list.get(position).getTypename() + "");

        final Holder itemHolder = holder;
        // A recycled row may still show the previous order's head image, so it is blanked until
        // the new bitmap arrives.
        holder.item_order_head.setImageDrawable(null);
        // This cancels the request the row started for its previous position; otherwise a slower
        // earlier load could finish later and overwrite this row's image.
        if (holder.headTarget != null) {
            Glide.clear(holder.headTarget);
        }
        // asBitmap makes Glide hand a Bitmap to onResourceReady for cropping, and the returned
        // target is kept in the Holder so the next bind can cancel it.
        holder.headTarget = Glide.with(context).load(list.get(position).getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int curWidth = resource.getWidth();
                int curHeight = resource.getHeight();
                Bitmap reBitmap;
                // Crops a square whose side is min(width, height), taken from the top-left corner.
                // For example, a 200x300 bitmap becomes its top 200x200 and a 300x200 one becomes
                // its left 200x200.
                if (curHeight > curWidth) {
                    reBitmap = Bitmap.createBitmap(resource, 0, 0, curWidth, curWidth);
                } else {
                    reBitmap = Bitmap.createBitmap(resource, 0, 0, curHeight, curHeight);
                }

                // 每次需处理高宽比不等于1的情况，否则会被压缩显示
                itemHolder.item_order_head.setImageBitmap(reBitmap);
            }
        });
        holder.item_order_content.setText(list.get(position).getContent());
        holder.item_order_time.setText(list.get(position).getCreatetime() + "");
        // The price is placed after the paid-amount label and yuan sign as returned by
        // getActualprice, with no formatting or rounding applied here.
        holder.item_order_final.setText("实付款: ¥" + list.get(position).getActualprice());

        /**
         * 删除点击事件
         */
        holder.item_order_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Listeners are set again on every bind so a recycled row acts on its current
                // position; the fragment performs the deletion and receives only the order number.
                activity.delete(list.get(position).getOrderno());
            }
        });
        /**
         * 评价点击事件
         */
        holder.item_order_pingjia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Comment.class);
                intent.putExtra("orderno", list.get(position).getOrderno());
                intent.putExtra("hmid", list.get(position).getHealthyid());
                context.startActivity(intent);
            }
        });
        /**
         * 继续咨询点击事件
         */
        holder.item_order_zixun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chat is opened with the order's easemobid as userId and healthyname as name,
                // both passed in a Bundle together with chatType 1.
                Intent intent2 = new Intent(context, ChatActivity.class);
                Bundle b2 = new Bundle();
                b2.putInt("chatType", 1);
                b2.putString("userId", list.get(position).getEasemobid());
                b2.putString("name",  list.get(position).getHealthyname());
                intent2.putExtras(b2);
                context.startActivity(intent2);
            }
        });
        // Pay status is checked first and, for pay status 0 and 1, status second. Each branch sets
        // the buttons explicitly because a recycled row keeps whatever visibility its previous
        // order left.
        switch (list.get(position).getPaystatus()) {
            case 0://已支付
                switch (list.get(position).getStatus()) {
                    case 0://已完成
                        holder.item_order_status.setText("已完成");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.VISIBLE);
                        holder.item_order_zixun.setVisibility(View.GONE);
                        break;
                    // Here only the continue-consultation button is visible, so the row offers
                    // neither delete nor rating in this state.
                    case 1://待咨询
                        holder.item_order_status.setText("待咨询");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.GONE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_zixun.setVisibility(View.VISIBLE);
                        break;
                    case 3://待评价
                        holder.item_order_status.setText("待评价");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.GONE);
                        holder.item_order_pingjia.setVisibility(View.VISIBLE);
                        holder.item_order_zixun.setVisibility(View.GONE);
                        break;
                }
                break;
            case 1://未支付
                switch (list.get(position).getStatus()) {
                    case 4://已过期
                        holder.item_order_status.setText("已过期");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_zixun.setVisibility(View.GONE);
                        holder.item_order_pay_gray.setVisibility(View.GONE);
                        break;
                    // Any unpaid status other than 4 is shown as awaiting payment, with both the
                    // pay and delete buttons visible.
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
            // A failed payment shows pay and delete, the same buttons as the awaiting-payment
            // case, without checking status.
            case 2://支付失败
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
     * When isClear is true the contents are replaced, as for a fresh load; when false, _list is
     * appended after the existing rows. A null _list makes addAll throw. notifyDataSetChanged then
     * rebinds the visible rows through getView.
     */
    public void reLoadListView(List<OrderBean.DataBean.OrderlistBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);

        this.notifyDataSetChanged();
    }

    /**
     * Caches one row's views, each found by id once when the row is inflated, together with the
     * Glide target of that row's current image request.
     */
    class Holder {
        /**
         * Holds the last image request started for this row; getView clears it before starting the
         * next one.
         */
        SimpleTarget<Bitmap> headTarget;
        ImageView item_order_name;
        CustomImageView item_order_head;
        TextView item_order_title, item_order_status, item_order_content, item_order_time, item_order_final,
                item_order_pay, item_order_agin,item_order_pay_gray, item_order_delete, item_order_pingjia, item_order_zixun;

        public Holder(View view) {
            item_order_name = (ImageView) view.findViewById(R.id.item_order_name);
            item_order_head = (CustomImageView) view.findViewById(R.id.item_order_head);
            item_order_title = (TextView) view.findViewById(R.id.item_order_title);
            item_order_status = (TextView) view.findViewById(R.id.item_order_status);
            item_order_content = (TextView) view.findViewById(R.id.item_order_content);
            item_order_time = (TextView) view.findViewById(R.id.item_order_time);
            item_order_final = (TextView) view.findViewById(R.id.item_order_final);
            item_order_pay = (TextView) view.findViewById(R.id.item_order_pay);
            item_order_agin = (TextView) view.findViewById(R.id.item_order_agin);
            item_order_delete = (TextView) view.findViewById(R.id.item_order_delete);
            item_order_pingjia = (TextView) view.findViewById(R.id.item_order_pingjia);
            item_order_zixun = (TextView) view.findViewById(R.id.item_order_zixun);
            item_order_pay_gray = (TextView) view.findViewById(R.id.item_order_pay_gray);
        }
    }

}
