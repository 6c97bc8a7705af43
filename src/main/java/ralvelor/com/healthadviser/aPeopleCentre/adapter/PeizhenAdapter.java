/*
 * Binds order records to ListView rows. Each row shows a type name, a square-cropped picture,
 * content text, creation time, the amount paid, and a status label whose action buttons are picked
 * from the order's pay status and service status. Rows are recycled: the Holder kept in each
 * view's tag caches its child views and the Glide target of its current picture load. Delete
 * clicks hand the row's order number to PeizhenFragment, and review clicks start PopupActivity.
 * reLoadListView appends or replaces records and triggers a redraw.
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

import ralvelor.com.healthadviser.Ahome.activity.mysport.PopupActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.PeizhenFragment;

/**
 * ListView 的适配器
 */
public class PeizhenAdapter  extends BaseAdapter {
    /**
     * Serves the inflater, every Glide request and the start of PopupActivity.
     */
    private Context context = null;
    /**
     * The constructor replaces this empty list with the caller's own list object, so
     * reLoadListView changes that same object.
     */
    private List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;
    /**
     * Receives delete requests carrying the clicked row's order number.
     */
    PeizhenFragment fragment;

    public PeizhenAdapter(Context context, List<OrderBean.DataBean.OrderlistBean> list, PeizhenFragment fragment) {
        this.context = context;
        this.list = list;
        this.fragment = fragment;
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
        // The position doubles as the id, so an id follows the row slot rather than the record
        // across reloads.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A fresh row and Holder are made only when ListView has no old view to offer; a recycled
        // view already carries its Holder in the tag.
        if (convertView == null){
            // attachToRoot is false because ListView adds the row itself; parent is passed so the
            // layout params of the row's XML root are kept.
            convertView = inflater.inflate(R.layout.item_myorder,parent,false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // String concatenation turns the value into text, so a null reference shows as the word
        // null.
        holder.item_order_title.setText(""+list.get(position).getTypename());

        final Holder headHolder = holder;
        // Blanking first keeps a recycled row from showing the previous record's picture while the
        // new one loads.
        holder.item_order_head.setImageDrawable(null);
        // Clearing the earlier target cancels its load, so a slow image for the row's old position
        // cannot land after the row was rebound.
        if (holder.headTarget != null) {
            Glide.clear(holder.headTarget);
        }
        // The target is stored in the Holder so the next bind of this view can cancel it.
        holder.headTarget = Glide.with(context).load(list.get(position).getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                Bitmap cro = null;
                // Cuts a square from the top-left corner with side equal to the shorter edge: 300
                // wide by 200 high gives the left 200x200, 200 by 300 gives the top 200x200, and a
                // square goes through the else branch at full size.
                if (height > width) {
                    cro = Bitmap.createBitmap(resource,0,0,width,width);
                } else {
                    cro = Bitmap.createBitmap(resource,0,0,height,height);
                }
                headHolder.item_order_head.setImageBitmap(cro);
            }
        });


        holder.item_order_content.setText(list.get(position).getContent());
        holder.item_order_time.setText(""+list.get(position).getCreatetime());
        // The price is appended as it is, so 12.5 shows as 实付款: ¥12.5 with no added formatting.
        holder.item_order_final.setText("实付款: ¥" + list.get(position).getActualprice());
        // Listeners are set on every bind so a recycled button acts on its current position; the
        // record itself is looked up when the click happens.
        holder.item_order_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.delete(list.get(position).getOrderno());
            }
        });
        // Opens PopupActivity with a fixed type extra and the order number under the key order.
        holder.item_order_pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PopupActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("order",list.get(position).getOrderno());
                context.startActivity(intent);
            }
        });
        // The outer switch is on pay status and the inner one on service status. Under pay status
        // 0 an unlisted status clears the text and buttons; any other unlisted pair sets neither.
        switch (list.get(position).getPaystatus()){
            // Every inner case here, the default included, hides all four buttons; only the label
            // differs.
            case 0:
                switch (list.get(position).getStatus()){
                    case 0://已完成
                        holder.item_order_status.setText("已完成");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.GONE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        break;
                    case 1://未服务
                        holder.item_order_status.setText("未服务");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.GONE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        break;
                    case 3://待评价
                        holder.item_order_status.setText("待评价");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.GONE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        break;
                    default:
                        holder.item_order_status.setText("");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.GONE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        break;
                }
                break;
            // Status 4 leaves only delete visible; any other status leaves only pay visible.
            case 1:
                switch (list.get(position).getStatus()){
                    case 4://已过期
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_status.setText("已过期");
                        break;
                    default:
                        holder.item_order_pay.setVisibility(View.VISIBLE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.GONE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_status.setText("待付款");
                        break;
                }
                break;
            // Same buttons as an unpaid order under pay status 1, with only the label changed.
            case 2:
                holder.item_order_status.setText("支付失败");
                holder.item_order_pay.setVisibility(View.VISIBLE);
                holder.item_order_agin.setVisibility(View.GONE);
                holder.item_order_delete.setVisibility(View.GONE);
                holder.item_order_pingjia.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Child views are looked up once per inflated row; headTarget holds the Glide target of the
     * picture now loading into it.
     */
    class Holder{
        SimpleTarget<Bitmap> headTarget;
        ImageView item_order_name,item_order_head;
        TextView item_order_title,item_order_status,item_order_content,
                item_order_time,item_order_final,item_order_pay,item_order_agin,
                item_order_delete,item_order_pingjia;
        public Holder(View view){
            item_order_name = (ImageView) view.findViewById(R.id.item_order_name);
            item_order_head = (ImageView) view.findViewById(R.id.item_order_head);
            item_order_title = (TextView) view.findViewById(R.id.item_order_title);
            item_order_status = (TextView) view.findViewById(R.id.item_order_status);
            item_order_content = (TextView) view.findViewById(R.id.item_order_content);
            item_order_time = (TextView) view.findViewById(R.id.item_order_time);
            item_order_final = (TextView) view.findViewById(R.id.item_order_final);
            item_order_pay = (TextView) view.findViewById(R.id.item_order_pay);
            item_order_agin = (TextView) view.findViewById(R.id.item_order_agin);
            item_order_delete = (TextView) view.findViewById(R.id.item_order_delete);
            item_order_pingjia = (TextView) view.findViewById(R.id.item_order_pingjia);

        }
    }

    /**
     * Appends _list after an optional clear, then redraws. Three rows plus two new ones gives five
     * with isClear false and two with isClear true.
     */
    public void reLoadListView(List<OrderBean.DataBean.OrderlistBean> _list, boolean isClear){
        if (isClear){
            list.clear();
        }
        list.addAll(_list);
        // Makes ListView query the count again and rebind the visible rows; without it the shown
        // rows fall out of step with the list.
        notifyDataSetChanged();
    }
}
