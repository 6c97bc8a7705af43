/*
 * RecyclerView adapter that shows one avatar per entry of a ZanBean.DataBean list. Each row is
 * inflated from circledetail_list and filled by Glide from the entry's head image URL. The adapter
 * keeps the caller's list by reference, so reLoadListView changes that same list and then redraws
 * every row.
 */
package ralvelor.com.healthadviser.aCircleHealth.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.bean.ZanBean;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class CircledetailAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * The empty ArrayList here is replaced by the constructor argument, so the adapter and its
     * caller share one list.
     */
    List<ZanBean.DataBean> list = new ArrayList<>();

    public CircledetailAdpater(Context context, List<ZanBean.DataBean> list) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.circledetail_list, parent, false);
        Viewholder holder = new Viewholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates Viewholder instances, so this check passes for every
        // holder made here.
        if (holder instanceof Viewholder) {
            Glide.with(context).load(list.get(position).getHeadimgurl())
              .into(((Viewholder) holder).image_item_circledetail);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * @方法功能描述: 添加以及刷新数据
     * @param:_list 数据源 isClear 是否清楚原来的数据
     * @return: void
     */
    public void reLoadListView(List<ZanBean.DataBean> _list , boolean isClear) {
        // With isClear true the rows are replaced: 3 entries plus 2 new gives 2. With false the
        // new entries are appended, giving 5.
        if(isClear) {
            list.clear();
        }
        list.addAll(_list);
        this.notifyDataSetChanged();
    }

    class Viewholder extends RecyclerView.ViewHolder {
        CustomImageView image_item_circledetail;

        public Viewholder(View itemView) {
            super(itemView);
            image_item_circledetail = (CustomImageView) itemView.findViewById(R.id.image_item_circledetail);
        }
    }
}
