/*
 * Binds order records to ListView rows showing a type name, a square-cropped picture, content,
 * creation time, the amount paid, and a status label. Each row's action buttons are chosen from
 * the record's pay status and service status. Each recycled view keeps a Holder in its tag with
 * cached child views and the Glide target of its pending picture. Delete clicks send the row's
 * order number to TiJianFragment, and review clicks open PopupActivity. reLoadListView appends or
 * replaces records before a redraw.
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
import ralvelor.com.healthadviser.aPeopleCentre.fragment.TiJianFragment;

/**
 * ListView 的适配器
 */
public class TijianAdapter extends BaseAdapter {
    /**
     * Serves the inflater, every Glide request and the start of PopupActivity.
     */
    private Context context = null;
    /**
     * Replaced in the constructor by the caller's list object itself, which reLoadListView then
     * changes in place.
     */
    private List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;
    /**
     * Receives delete requests with the clicked row's order number.
     */
    TiJianFragment fragment;

    public TijianAdapter(Context context, List<OrderBean.DataBean.OrderlistBean> list, TiJianFragment fragment) {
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
        // Ids are positions, so they do not stay with a record across reloads.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflation and the Holder lookups happen only for a new row; a recycled view brings its
        // Holder back through the tag.
        if (convertView == null){
            // attachToRoot is false because ListView attaches rows itself; parent supplies the
            // layout params.
            convertView = inflater.inflate(R.layout.item_myorder,parent,false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Concatenation turns the value into text, and a null reference would show as null.
        holder.item_order_title.setText(""+list.get(position).getTypename());

        final Holder headHolder = holder;
        // The old picture is removed so a reused row does not flash the previous record's image.
        holder.item_order_head.setImageDrawable(null);
        // Cancelling the previous target stops a slower load for the row's old position from
        // landing after the rebind.
        if (holder.headTarget != null) {
            Glide.clear(holder.headTarget);
        }
        // The target is saved so the next bind of this view can cancel it.
        holder.headTarget = Glide.with(context).load(list.get(position).getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                Bitmap cro = null;
                // Crops a square from the top-left with side equal to the shorter edge: 500 by 300
                // gives the left 300x300, 300 by 500 gives the top 300x300, and a square image is
                // kept whole by the else branch.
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
        // The price is appended unformatted, so 99.9 reads 实付款: ¥99.9.
        holder.item_order_final.setText("实付款: ¥" + list.get(position).getActualprice());
        // Listeners are set on every bind so a recycled button acts on the position the row now
        // shows.
        holder.item_order_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.delete(list.get(position).getOrderno());
            }
        });
        // Starts PopupActivity with a fixed type extra and the order number under the key order.
        holder.item_order_pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PopupActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("order",list.get(position).getOrderno());
                context.startActivity(intent);
            }
        });
        // The outer switch is on pay status and the inner one on service status. Combinations not
        // listed set no text and only hide the grey pay button.
        holder.item_order_pay_gray.setVisibility(View.GONE);
        switch (list.get(position).getPaystatus()){
            // Completed and awaiting-review records show delete and review; the awaiting-checkup
            // record shows no buttons.
            case 0:
                switch (list.get(position).getStatus()){
                    case 0://已完成
                        holder.item_order_status.setText("已完成");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.VISIBLE);
                        break;
                    case 1://待体检
                        holder.item_order_status.setText("待体检");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.GONE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        break;
                    case 3://待评价
                        holder.item_order_status.setText("待评价");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 1:
                // Status 4 swaps pay for the grey pay button and keeps delete; any other status
                // shows pay and delete.
                switch (list.get(position).getStatus()){
                    case 4://已过期
                        holder.item_order_status.setText("已过期");
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_pay_gray.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.item_order_status.setText("待付款");
                        holder.item_order_pay.setVisibility(View.VISIBLE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        break;
                }
                break;
            // Same buttons as an unpaid order under pay status 1; only the label differs.
            case 2:
                holder.item_order_status.setText("支付失败");
                holder.item_order_pay.setVisibility(View.VISIBLE);
                holder.item_order_agin.setVisibility(View.GONE);
                holder.item_order_delete.setVisibility(View.VISIBLE);
                holder.item_order_pingjia.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Child views are found once per inflated row; headTarget holds the Glide target for the
     * picture now loading.
     */
    class Holder{
        SimpleTarget<Bitmap> headTarget;
        ImageView item_order_name,item_order_head;
        TextView item_order_title,item_order_status,item_order_content,
                item_order_time,item_order_final, item_order_cancle,
                item_order_pay,item_order_agin,
                item_order_delete,item_order_pingjia,item_order_pay_gray;
        public Holder(View view){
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

        }
    }

    /**
     * Appends _list, clearing first when isClear is true: five old rows plus three new gives eight
     * without clearing and three with it.
     */
    public void reLoadListView(List<OrderBean.DataBean.OrderlistBean> _list, boolean isClear){
        if (isClear){
            list.clear();
        }
        list.addAll(_list);
        // Makes ListView re-read the count and rebind the visible rows.
        notifyDataSetChanged();
    }
}
