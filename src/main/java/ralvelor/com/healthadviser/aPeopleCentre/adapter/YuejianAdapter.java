/*
 * Shows order entries as rows with a cropped service image, text fields and action buttons. Which
 * buttons show depends on the order's pay status, issuccess flag, status and issell value. getView
 * binds one row: it recycles the row through a Holder in the view's tag, restarts a Glide bitmap
 * load, fills the texts and wires the delete, review and meet-done buttons. It then picks the
 * status label and the visible buttons through nested switches. Delete and meet-done call back
 * into the owning YuejianFragment with the order number, review opens the Comment activity, and
 * reLoadListView edits the shared list and asks for a redraw.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.YuejianFragment;
import ralvelor.com.healthadviser.activity.Comment;

public class YuejianAdapter extends BaseAdapter {
    private Context context = null;//上下文
    /**
     * The constructor replaces this with the caller's list by reference, so reLoadListView changes
     * the caller's object too.
     */
    private List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<OrderBean.DataBean.OrderlistBean>();//数据源
    private LayoutInflater inflater = null;//将xml布局转换为view对象
    YuejianFragment fragment;

    /*定义构造函数*/
    public YuejianAdapter(Context context, List<OrderBean.DataBean.OrderlistBean> list, YuejianFragment fragment) {
        this.context = context;
        this.list = list;
        this.fragment = fragment;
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
         * The target of the image load this row last started. It is kept so the next bind of the
         * same row can cancel that load before starting another.
         */
        SimpleTarget<Bitmap> headTarget;
        LinearLayout line_click;
        ImageView item_order_name;
        ImageView item_order_head;
        TextView item_order_title;
        TextView item_order_pay_gray;
        TextView item_order_status;
        TextView item_order_content;
        TextView item_order_time;
        TextView item_order_final;
        TextView item_order_cancle;
        TextView item_order_pay;
        TextView item_order_agin;
        TextView item_order_delete;
        TextView item_order_pingjia;
        TextView item_order_yuejian;

        public Holder(View view) {
            line_click = (LinearLayout) view.findViewById(R.id.line_click);
            item_order_name = (ImageView) view.findViewById(R.id.item_order_name);
            item_order_head = (ImageView) view.findViewById(R.id.item_order_head);
            item_order_title = (TextView) view.findViewById(R.id.item_order_title);
            item_order_status = (TextView) view.findViewById(R.id.item_order_status);
            item_order_content = (TextView) view.findViewById(R.id.item_order_content);
            item_order_time = (TextView) view.findViewById(R.id.item_order_time);
            item_order_final = (TextView) view.findViewById(R.id.item_order_final);
            item_order_cancle = (TextView) view.findViewById(R.id.item_order_cancle);
            item_order_pay = (TextView) view.findViewById(R.id.item_order_pay);
            item_order_agin = (TextView) view.findViewById(R.id.item_order_agin);
            item_order_delete = (TextView) view.findViewById(R.id.item_order_delete);
            item_order_pingjia = (TextView) view.findViewById(R.id.item_order_pingjia);
            item_order_pay_gray = (TextView) view.findViewById(R.id.item_order_pay_gray);
            item_order_yuejian = (TextView) view.findViewById(R.id.item_order_yuejian);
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
        // String concatenation turns the type name into text, so a null shows as the word null.
        holder.item_order_title.setText(""+list.get(position).getTypename());
//        加载服务头像
        final Holder holder1 = holder;
        // Clearing the old picture first stops a recycled row from showing the previous order's
        // image until the new bitmap arrives.
        holder.item_order_head.setImageDrawable(null);
        // The image is loaded as a Bitmap into a plain target so it can be cropped before display.
        // A recycled row clears the load it started for its earlier position.
        if (holder.headTarget != null) {
            Glide.clear(holder.headTarget);
        }
        holder.headTarget = Glide.with(context).load(list.get(position).getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int width = resource.getWidth();//源图片宽度
                int height = resource.getHeight();//源图片高度
                Bitmap bitmap1;
                // Keeps a top-left square whose side is the shorter edge. A 480x640 portrait
                // bitmap yields its top 480x480. A square bitmap fails height > width, so the else
                // branch keeps it whole.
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
        holder.item_order_time.setText(""+list.get(position).getCreatetime());
        holder.item_order_final.setText("实付款: ¥"+list.get(position).getActualprice());

        // Each listener captures position and reads the list only when clicked, so it acts on
        // whatever entry sits at that index at click time. These three listeners are set again on
        // every bind, so a recycled row does not keep an earlier position's handler for them.
        holder.item_order_delete.setOnClickListener(new View.OnClickListener() {//删除订单
            @Override
            public void onClick(View view) {
                fragment.delete(list.get(position).getOrderno());
            }
        });
        holder.item_order_pingjia.setOnClickListener(new View.OnClickListener() {//评价订单
            @Override
            public void onClick(View view) {
                // The review screen gets the order's healthyid under the key hmid and its order
                // number under orderno.
                Intent comment = new Intent(context, Comment.class);
                comment.putExtra("hmid", list.get(position).getHealthyid());
                comment.putExtra("orderno", list.get(position).getOrderno());
                context.startActivity(comment);
            }
        });
        holder.item_order_yuejian.setOnClickListener(new View.OnClickListener() {//完成约见
            @Override
            public void onClick(View view) {
                fragment.wancheng(list.get(position).getOrderno());
            }
        });
        // Rows are recycled, so any button the chosen branch leaves untouched keeps the visibility
        // set for an earlier position. A paystatus other than 0, 1 or 2 changes no label and no
        // button.
        switch (list.get(position).getPaystatus()) {
            case 0://支付成功
                // For a paid order, issuccess 0 leads to the status check below, and 1 shows 组团中
                // (group forming). Any other issuccess value changes nothing.
                switch (list.get(position).getIssuccess()) {
                    case 0:
                        switch (list.get(position).getStatus()) {
                            // Status 3 shows 待评价 (awaiting review) with delete and review. Any
                            // other status shows 组团成功 (group formed) with only the meet-done
                            // button.
                            case 3:
                                holder.item_order_status.setText("待评价");
                                holder.item_order_yuejian.setVisibility(View.GONE);
                                holder.item_order_pay.setVisibility(View.GONE);
                                holder.item_order_agin.setVisibility(View.GONE);
                                holder.item_order_delete.setVisibility(View.VISIBLE);
                                holder.item_order_pingjia.setVisibility(View.VISIBLE);
                                holder.item_order_pay_gray.setVisibility(View.GONE);
                                break;
                            default:
                                holder.item_order_status.setText("组团成功");
                                holder.item_order_yuejian.setVisibility(View.VISIBLE);
                                holder.item_order_pay.setVisibility(View.GONE);
                                holder.item_order_agin.setVisibility(View.GONE);
                                holder.item_order_delete.setVisibility(View.GONE);
                                holder.item_order_pingjia.setVisibility(View.GONE);
                                holder.item_order_pay_gray.setVisibility(View.GONE);
                                break;
                        }
                        break;
                    case 1://拼团中
                        holder.item_order_status.setText("组团中");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.GONE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_pay_gray.setVisibility(View.GONE);
                        break;
                }
                break;
            // For unpaid orders the meet-done button is hidden first. Status, issuccess and issell
            // then choose between expired and awaiting payment.
            case 1://未支付
                holder.item_order_yuejian.setVisibility(View.GONE);
                // Status 4 shows expired with the grey pay button and delete. Any other status
                // moves on to issuccess: 0 is expired, while 1 checks issell, where 0 and 2 are
                // expired and 1 is 待付款 (awaiting payment) with pay and delete.
                switch (list.get(position).getStatus()) {
                    case 4:
                        holder.item_order_status.setText("已过期");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_pay_gray.setVisibility(View.VISIBLE);
                        break;
                    default:
                        switch (list.get(position).getIssuccess()) {
                            case 0:
                                holder.item_order_pay_gray.setVisibility(View.VISIBLE);
                                holder.item_order_status.setText("已过期");
                                holder.item_order_cancle.setVisibility(View.GONE);
                                holder.item_order_pay.setVisibility(View.GONE);
                                holder.item_order_agin.setVisibility(View.GONE);
                                holder.item_order_delete.setVisibility(View.VISIBLE);
                                holder.item_order_pingjia.setVisibility(View.GONE);
                                // setOnClickListener also makes line_click clickable, so on an
                                // expired row a tap there is taken by this listener, which does
                                // nothing.
                                holder.line_click.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                break;
                            case 1:
                                switch (list.get(position).getIssell()) {
                                    case 0:
                                        holder.item_order_pay_gray.setVisibility(View.VISIBLE);
                                        holder.item_order_status.setText("已过期");
                                        holder.item_order_cancle.setVisibility(View.GONE);
                                        holder.item_order_pay.setVisibility(View.GONE);
                                        holder.item_order_agin.setVisibility(View.GONE);
                                        holder.item_order_delete.setVisibility(View.VISIBLE);
                                        holder.item_order_pingjia.setVisibility(View.GONE);
                                        holder.line_click.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                        break;
                                    case 2:
                                        holder.item_order_pay_gray.setVisibility(View.VISIBLE);
                                        holder.item_order_status.setText("已过期");
                                        holder.item_order_cancle.setVisibility(View.GONE);
                                        holder.item_order_pay.setVisibility(View.GONE);
                                        holder.item_order_agin.setVisibility(View.GONE);
                                        holder.item_order_delete.setVisibility(View.VISIBLE);
                                        holder.item_order_pingjia.setVisibility(View.GONE);
                                        holder.line_click.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                        break;
                                    // This is the only branch in this adapter that shows the pay
                                    // button for an unpaid order. It also hides the grey pay
                                    // button.
                                    case 1://待付款
                                        holder.item_order_status.setText("待付款");
                                        holder.item_order_pay_gray.setVisibility(View.GONE);
                                        holder.item_order_cancle.setVisibility(View.GONE);
                                        holder.item_order_pay.setVisibility(View.VISIBLE);
                                        holder.item_order_agin.setVisibility(View.GONE);
                                        holder.item_order_delete.setVisibility(View.VISIBLE);
                                        holder.item_order_pingjia.setVisibility(View.GONE);
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // A failed payment shows the pay and delete buttons and hides meet-done, grey pay and
            // review.
            case 2://支付失败
                holder.item_order_status.setText("支付失败");
                holder.item_order_yuejian.setVisibility(View.GONE);
                holder.item_order_pay_gray.setVisibility(View.GONE);
                holder.item_order_pay.setVisibility(View.VISIBLE);
                holder.item_order_agin.setVisibility(View.GONE);
                holder.item_order_delete.setVisibility(View.VISIBLE);
                holder.item_order_pingjia.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * With isClear true, the existing entries are dropped before _list is appended; with false,
     * _list is added after them. notifyDataSetChanged then makes the list view call getView again
     * for the visible rows.
     */
    public void reLoadListView(List<OrderBean.DataBean.OrderlistBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }
}
