/*
 * Binds HomeknowBean knowledge entries to list_main_adapter rows. Each row shows an image, a bold
 * line of text and a nested ListView driven by a Mainadapter over the entry's children. getView
 * reuses rows through a Holder cached in the row's tag and rebuilds the nested adapter on every
 * bind. Tapping the image opens KnowDetail with the entry's id, content and title as extras.
 * reLoadListView clears or extends the list object shared with the caller, then triggers a redraw.
 */
package ralvelor.com.healthadviser.Ahome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.KnowDetail;
import ralvelor.com.healthadviser.Ahome.bean.bean.HomeknowBean;
import ralvelor.com.healthadviser.Ahome.fragment.Mainadapter;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class    Listmain_adapter extends BaseAdapter{

    private Context context = null;
    /**
     * The constructor replaces this with the caller's list, so both refer to the same list object.
     */
    private List<HomeknowBean.DataBean.KnowledgelistBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;

    /**
     * context must be non-null for getSystemService, and list must be non-null for getCount.
     */
    public Listmain_adapter(Context context, List<HomeknowBean.DataBean.KnowledgelistBean> list) {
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
        // A row is inflated only when none is recycled; otherwise its cached Holder is read back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_main_adapter, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        // Glide replaces any earlier load on the recycled image view, so a previous entry's image
        // is not left showing.
        Glide.with(context).load(list.get(position).getImgpath()).into(holder.edu_iamge);
        // The tap handler reads id, content and title from the list at tap time, using the
        // captured final position.
        holder.edu_iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, KnowDetail.class);
                intent.putExtra("id",list.get(position).getId());
                intent.putExtra("content",list.get(position).getContent());
                intent.putExtra("title",list.get(position).getTitle());
                context.startActivity(intent);
            }
        });

        // Shows the entry's content text, or "null" when the value is missing, because of the ""
        // prefix.
        holder.tv_jinji.setText(""+list.get(position).getContent());
        // Fake bold is drawn through the TextView's Paint rather than through a typeface change.
        holder.tv_jinji.getPaint().setFakeBoldText(true);
        if (list.get(position).getChildren()!=null){
            // Each bind creates a new Mainadapter over this entry's children for the nested list.
            Mainadapter mainadapter=new Mainadapter(context,list.get(position).getChildren());
            holder.list_home.setAdapter(mainadapter);
        } else {
            // A null adapter empties a recycled row's nested list so the previous entry's children
            // do not remain.
            holder.list_home.setAdapter(null);
        }

        return convertView;
    }
    /**
     * Caches the row's image, text and nested list views once per inflated row.
     */
    class Holder{
        CustomImageView edu_iamge;
        TextView tv_jinji;
        ListView list_home;
        public Holder(View view) {
            edu_iamge = (CustomImageView) view.findViewById(R.id.edu_iamge);
            tv_jinji=(TextView)view.findViewById(R.id.tv_jinji);
            list_home=(ListView)view.findViewById(R.id.list_home);
        }
    }
    /**
     * 刷新
     * @param _list
     */
    public void reLoadListView(List<HomeknowBean.DataBean.KnowledgelistBean> _list, boolean isClear) {
        // With isClear true the list keeps only _list; otherwise _list is appended, so 6 entries
        // plus 6 new ones give 12. _list must be non-null, and notifyDataSetChanged makes the
        // ListView rebind its rows.
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }
}
