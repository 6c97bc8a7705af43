/*
 * Shows a list of FineroomlistBean entries in a RecyclerView, each as an image, a title and a view
 * count, and reports taps to an optional listener by position. The constructor keeps the caller's
 * list and RecyclerView. reLoadListView later clears or adds to that same list and redraws every
 * row. Each view holder registers itself as its item view's click listener and asks the stored
 * RecyclerView which position the tapped view holds.
 */
package ralvelor.com.healthadviser.Ahome.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.fragment.CareDetailBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class YuejiandetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * This empty list is replaced by the constructor's argument.
     */
    private List<CareDetailBean.DataBean.FineroomlistBean> list = new ArrayList<CareDetailBean.DataBean.FineroomlistBean>();
    private RecyclerView recyclerView = null;
    public YuejiandetailAdapter(Context mcontext, List<CareDetailBean.DataBean.FineroomlistBean> list, RecyclerView recyclerView) {
        // The caller's list is stored as given, so reLoadListView also changes the list the caller
        // holds.
        this.list = list;
        this.context = mcontext;
        // Kept only so click handling can turn a tapped view into its position.
        this.recyclerView = recyclerView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the view itself.
        View v = inflater.inflate(R.layout.item_recycler, parent, false);
        viewHolder holder = new viewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only ever builds viewHolder, so this check always passes. The "" +
        // prefix turns the title and count, even null ones, into text.
        if (holder instanceof viewHolder) {
            ((viewHolder) holder).tv_prefer_detail_jingxuan1.setText("" + list.get(position).getTitle());
            ((viewHolder) holder).tv_prefer_detail_num1.setText("" + list.get(position).getViewcount());
            // Glide loads the image asynchronously into the recycled view, replacing whatever an
            // earlier row left there.
            Glide.with(context).load(list.get(position).getImagepath()).into(((viewHolder) holder).shipin_preferdetail);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * 重新加载列表
     *
     * @param _list
     * @param isClear true 清除 ；false 累加
     */
    public void reLoadListView(List<CareDetailBean.DataBean.FineroomlistBean> _list, boolean isClear) {
        // With 3 items held and 2 passed in, true leaves 2 and false leaves 5.
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        // Every row is redrawn, since no single changed range is reported.
        notifyDataSetChanged();
    }

    class viewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CustomImageView shipin_preferdetail;
        private TextView tv_prefer_detail_jingxuan1;
        private TextView tv_prefer_detail_num1;

        public viewHolder(View itemView) {
            super(itemView);
            // Each holder registers once, at creation, and serves as its own click listener.
            itemView
                    .setOnClickListener(this);
            shipin_preferdetail = (CustomImageView) itemView.findViewById(R.id.shipin_preferdetail);
            tv_prefer_detail_jingxuan1 = (TextView) itemView.findViewById(R.id.tv_prefer_detail_jingxuan1);
            tv_prefer_detail_num1 = (TextView) itemView.findViewById(R.id.tv_prefer_detail_num1);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (onItemClickedListener != null) {
                // The position is looked up from the tapped view at click time rather than stored
                // at bind time.
                int position = recyclerView.getChildPosition(v);
                onItemClickedListener.onItemClick(position);
            }
        }
    }

    /**
     * Optional tap callback. It stays null until setOnItemClickedListener is called.
     */
    private OnItemClickedListener onItemClickedListener;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    //定义点击回调
    public interface OnItemClickedListener {
        void onItemClick(int position);
    }
}
