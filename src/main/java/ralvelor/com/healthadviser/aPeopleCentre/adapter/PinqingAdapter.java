/*
 * Binds order records to ListView rows. Each row shows a type name, a square-cropped picture,
 * content, creation time, the amount paid, and a status label whose action buttons depend on the
 * pay status and service status. Views are recycled through a Holder in each row's tag, which also
 * keeps the Glide target of its pending picture so a reused row can cancel it. Cancel and delete
 * clicks pass the row's order number to PinQingFragment, and review clicks open Comment with the
 * health id and order number. reLoadListView appends or replaces records and redraws.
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
import ralvelor.com.healthadviser.aPeopleCentre.fragment.PinQingFragment;
import ralvelor.com.healthadviser.activity.Comment;

/**
 * ListView 的适配器
 */
public class PinqingAdapter extends BaseAdapter {
    /**
     * Serves the inflater, every Glide request and the start of Comment.
     */
    private Context context = null;
    /**
     * The constructor swaps this empty list for the caller's own list object, so reLoadListView
     * clears and fills that same object.
     */
    private List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;
    /**
     * Receives cancel and delete requests with the clicked row's order number.
     */
    PinQingFragment fragment;

    public PinqingAdapter(Context context, List<OrderBean.DataBean.OrderlistBean> list, PinQingFragment fragment) {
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
        // The id is only the position, so it belongs to the slot, not to the record, once the list
        // is reloaded.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and given a Holder only when ListView has no old view; otherwise
        // the Holder comes back from the tag.
        if (convertView == null){
            // Passing parent with attachToRoot false keeps the XML layout params while leaving the
            // adding of the row to ListView.
            convertView = inflater.inflate(R.layout.item_myorder,parent,false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Concatenation makes text of the value; a null reference would appear as null.
        holder.item_order_title.setText(""+list.get(position).getTypename());

        final Holder headHolder = holder;
        // Clearing the picture first stops a reused row from briefly showing the previous record's
        // image.
        holder.item_order_head.setImageDrawable(null);
        // Cancelling the old target keeps a late image meant for the row's previous position from
        // overwriting the new one.
        if (holder.headTarget != null) {
            Glide.clear(holder.headTarget);
        }
        // Keeping the returned target lets the next bind of this view cancel the load.
        holder.headTarget = Glide.with(context).load(list.get(position).getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                Bitmap cro = null;
                // Takes the top-left square with side equal to the shorter edge: 400 by 250 gives
                // the left 250x250 and 250 by 400 gives the top 250x250. Equal sides take the else
                // branch and keep the whole image.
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
        // The price is joined to the label unchanged, so a value of 80 reads 实付款: ¥80.
        holder.item_order_final.setText("实付款: ¥" + list.get(position).getActualprice());
        // Listeners are attached on every bind so a recycled button acts on the position the row
        // now shows.
        holder.item_order_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.cancle(list.get(position).getOrderno());
            }
        });
        holder.item_order_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.delete(list.get(position).getOrderno());
            }
        });
        // Opens Comment with the record's health id under hmid and its order number under orderno.
        holder.item_order_pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Comment.class);
                intent.putExtra("hmid",list.get(position).getHealthyid());
                intent.putExtra("orderno",list.get(position).getOrderno());
                context.startActivity(intent);
            }
        });
        // Cancel and the grey pay button are hidden up front, so only the branches that show them
        // need to touch them. Cancel appears only for pay status 3, and the grey button only for
        // pay status 1 with status 4.
        holder.item_order_cancle.setVisibility(View.GONE);
        holder.item_order_pay_gray.setVisibility(View.GONE);
        // The outer switch is on pay status and the inner one on service status. Any status other
        // than 0 under pay status 0 shows no state and no buttons, whatever the row showed before.
        switch (list.get(position).getPaystatus()){
            case 0://支付的不同阶段
                switch (list.get(position).getStatus()){//服务的不同阶段
                    // The successful hire is the only state that shows review, together with
                    // delete.
                    case 0://聘请成功
                        holder.item_order_status.setText("聘请成功");
                        holder.item_order_cancle.setVisibility(View.GONE);
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.VISIBLE);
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
            // Status 4 shows delete plus the grey pay button in place of pay; any other status
            // shows pay and delete.
            case 1:
                switch (list.get(position).getStatus()){
                    case 4://已过期
                        holder.item_order_pay.setVisibility(View.GONE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_pay_gray.setVisibility(View.VISIBLE);
                        holder.item_order_status.setText("已过期");
                        break;
                    default:
                        holder.item_order_pay.setVisibility(View.VISIBLE);
                        holder.item_order_agin.setVisibility(View.GONE);
                        holder.item_order_delete.setVisibility(View.VISIBLE);
                        holder.item_order_pingjia.setVisibility(View.GONE);
                        holder.item_order_status.setText("待付款");
                        break;
                }
                break;
            // Differs from an unpaid order only in the label.
            case 2:
                holder.item_order_status.setText("支付失败");
                holder.item_order_cancle.setVisibility(View.GONE);
                holder.item_order_pay.setVisibility(View.VISIBLE);
                holder.item_order_agin.setVisibility(View.GONE);
                holder.item_order_delete.setVisibility(View.VISIBLE);
                holder.item_order_pingjia.setVisibility(View.GONE);
                break;
            // The only state that shows cancel, alongside delete.
            case 3:
                holder.item_order_status.setText("聘请中");
                holder.item_order_cancle.setVisibility(View.VISIBLE);
                holder.item_order_pay.setVisibility(View.GONE);
                holder.item_order_agin.setVisibility(View.GONE);
                holder.item_order_delete.setVisibility(View.VISIBLE);
                holder.item_order_pingjia.setVisibility(View.GONE);
                break;
            // Only delete remains for a failed hire.
            case 4:
                holder.item_order_status.setText("聘请失败");
                holder.item_order_cancle.setVisibility(View.GONE);
                holder.item_order_pay.setVisibility(View.GONE);
                holder.item_order_agin.setVisibility(View.GONE);
                holder.item_order_delete.setVisibility(View.VISIBLE);
                holder.item_order_pingjia.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Views are found once per inflated row; headTarget tracks the Glide load currently aimed at
     * item_order_head.
     */
    class Holder{
        SimpleTarget<Bitmap> headTarget;
        ImageView item_order_name,item_order_head;
        TextView item_order_title,item_order_status,item_order_content,
                item_order_time,item_order_final,item_order_cancle,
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
     * With isClear false the new records follow the old ones, so two plus four gives six; with
     * isClear true only the four remain.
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
