/*
 * Binds each child knowledge item to one recycled row, which shows its title, content text,
 * getBeforemin value and a picture loaded by Glide. getView creates or reuses a row through
 * ViewHolder, fills it from the item at that position, and sets a click listener on the row's
 * LinearLayout. That listener starts KnowDetail with the item's id, content and title as extras.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.KnowDetail;
import ralvelor.com.healthadviser.Ahome.bean.bean.HomeknowBean;
import ralvelor.com.healthadviser.R;

/** The related articles under a home page article; a tap opens the article. */
public class Mainadapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and never copied, so later changes by the caller show up at the next
     * redraw; it must not be null, because getCount reads it directly.
     */
    private List<HomeknowBean.DataBean.KnowledgelistBean.ChildrenBean> list;
    private LayoutInflater inflater;

    public Mainadapter(Context context, List<HomeknowBean.DataBean.KnowledgelistBean.ChildrenBean> list) {
        this.context = context;
        this.list = list;
        // The inflater is built once here, so getView does not build a new one for each row.
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means the list has no row to recycle; inflating with parent and false gets
        // the parent's layout params without attaching the row yet.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_list_adapter, parent, false);
            holder = new ViewHolder(view);
            // The holder rides on the view's tag, so a recycled row skips the five findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final, so the click listener below captures this position's item and not whatever the
        // row shows later.
        final HomeknowBean.DataBean.KnowledgelistBean.ChildrenBean item = list.get(position);
        // String concatenation turns a null title into the text "null" instead of throwing.
        holder.tv_edulist_title.setText("" + item.getTitle());
        holder.tv_edulist_content.setText(item.getContent() + "");
        holder.tv_edulist_time.setText(item.getBeforemin() + "");
        // Glide is given the recycled ImageView again, so the new request takes over from any load
        // still running for the row's previous item.
        Glide.with(context).load(item.getImgpath()).into(holder.image_edulist);
        // The listener is replaced on every bind; without this, a recycled row would open the
        // article it showed first.
        holder.line_edu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KnowDetail.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("content", item.getContent());
                intent.putExtra("title", item.getTitle());
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        LinearLayout line_edu;
        TextView tv_edulist_title;
        TextView tv_edulist_content;
        TextView tv_edulist_time;
        ImageView image_edulist;

        ViewHolder(View convertView) {
            line_edu = (LinearLayout) convertView.findViewById(R.id.line_edu);
            tv_edulist_title = (TextView) convertView.findViewById(R.id.tv_edulist_title);
            tv_edulist_content = (TextView) convertView.findViewById(R.id.tv_edulist_content);
            tv_edulist_time = (TextView) convertView.findViewById(R.id.tv_edulist_time);
            image_edulist = (ImageView) convertView.findViewById(R.id.image_edulist);
        }
    }
}
