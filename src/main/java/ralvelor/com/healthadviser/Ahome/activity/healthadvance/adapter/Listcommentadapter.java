/*
 * Fills a ListView with comment rows from CommentBean beans, each showing an avatar, a commenter
 * name, a date, a satisfaction label and the comment text. getView reuses rows through a Holder
 * kept in the view tag. reLoadListView clears or appends to the caller's own list, then notifies
 * the ListView.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.CommentBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class Listcommentadapter extends BaseAdapter{

    private Context context = null;
    private List<CommentBean.DataBean.CommentlistBean> list = null;
    private LayoutInflater inflater = null;

    public Listcommentadapter(Context context, List<CommentBean.DataBean.CommentlistBean> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflated without attaching, so the ListView decides where the row goes. The Holder
            // is stored in the tag for later reuse.
            convertView = inflater.inflate(R.layout.item_pinglun, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }
        Glide.with(context).load(list.get(position).getHeadimg()).into(holder.item_image_prefer);
        // Concatenating with "" shows a null comment or name as the text "null".
        holder.tv_preferDetail_content.setText(""+list.get(position).getComment());
        holder.item_perfer_name.setText(""+list.get(position).getMemname());
        // Keeps the first ten characters, for example the yyyy-MM-dd part of a yyyy-MM-ddTHH:mm:ss
        // timestamp. A shorter string throws StringIndexOutOfBoundsException, and a null one
        // throws NullPointerException.
        holder.item_perfer_time.setText(list.get(position).getCreatetime().substring(0,10));

        // Star levels 0, 1 and 2 each set one of three labels. Any other value leaves the label's
        // current text unchanged, and on a recycled row that is whatever the last bind set.
        switch (list.get(position).getStarlevel()){
            case 0:
                holder.level.setText("很满意");
                break;
            case 1:
                holder.level.setText("基本满意");
                break;
            case 2:
                holder.level.setText("不满意");
                break;
        }

        return convertView;
    }

    /**
     * Holds the child views of one item_pinglun row, looked up once per inflation.
     */
    class Holder {
        CustomImageView item_image_prefer;
        TextView item_perfer_name,item_perfer_time,level,tv_preferDetail_content;



        public Holder(View view) {
            item_image_prefer=view.findViewById(R.id.item_image_prefer);

            item_perfer_name=view.findViewById(R.id.item_perfer_name);

            tv_preferDetail_content=view.findViewById(R.id.tv_preferDetail_content);

            item_perfer_time=view.findViewById(R.id.item_perfer_time);

            level=view.findViewById(R.id.level);
        }

    }



    /**
     * 刷新数据
     * @param _list
     * @param isClear
     */
    public void reLoadListView(List<CommentBean.DataBean.CommentlistBean> _list,boolean isClear) {
        // isClear true replaces the contents, while false appends the new page after the existing
        // rows.
        if (isClear){
            list.clear();
        }
        list.addAll(_list);
        // The notify call must come after the list change so the ListView rebinds against the new
        // size.
        notifyDataSetChanged();
    }

}
