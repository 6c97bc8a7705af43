/*
 * Feeds BeanUboxMain user entries into item_recyclerview cells of a RecyclerView. Each cell shows
 * the user's name and head image, plus the tv_guanli label for some entries. Each holder is its
 * own click listener: it turns the clicked view into a position by asking the RecyclerView given
 * to the constructor, then passes that position to the OnItemClickedListener if one is set.
 * Callers can then fetch the clicked entry with getItem. reLoadListView clears or extends the
 * shared list and calls notifyDataSetChanged to rebind all cells.
 */
package ralvelor.com.healthadviser.Ahome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.bean.BeanUboxMain;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class UboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional; while it is null, the holder's onClick skips the callback.
     */
    private OnItemClickedListener onItemClickedListener;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Replaced in the constructor by the caller's list, which the adapter then shares and changes
     * in reLoadListView.
     */
    private List<BeanUboxMain.DataBean.UserinfolistBean> list = new ArrayList<>();
    /**
     * Must be the RecyclerView this adapter is attached to, because click positions are looked up
     * in it.
     */
    private RecyclerView recyclerView = null;
    public UboxAdapter(Context context, List<BeanUboxMain.DataBean.UserinfolistBean> list,RecyclerView recyclerView) {
        this.list = list;
        this.context = context;
        this.recyclerView=recyclerView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the cell itself while the cell still
        // takes the parent's layout params.
        View view = inflater.inflate(R.layout.item_recyclerview, parent,false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check guards the casts below to this adapter's own holder class.
        if (holder instanceof viewHolder) {
            // Only entries whose bindrole is the string "0" show tv_guanli. Both branches are
            // needed, because a recycled cell may still carry the visibility set for another
            // entry.
            if (list.get(position).getBindrole().equals("0")){
                ((viewHolder) holder).tv_guanli.setVisibility(View.VISIBLE);
            }else{
                ((viewHolder) holder).tv_guanli.setVisibility(View.GONE);
            }
            ((viewHolder) holder).tv_item_recy.setText(""+list.get(position).getUsername());
            // Glide replaces any earlier load on the reused image view, so the cell shows only
            // this entry's head image.
            Glide.with(context).load(list.get(position).getHeadimg()).into(((viewHolder) holder).image_item_recy);
        }
    }

    @Override
    public int getItemCount() {
        return  list.size();
    }

    /**
     * Each holder finds its cell's views once and also acts as the click handler for its whole
     * cell.
     */
    class viewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tv_guanli;
        private CustomImageView image_item_recy;
        private TextView tv_item_recy;

        public viewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, ""+getPosition(), Toast.LENGTH_SHORT).show();
                }
            });
            // The holder itself becomes the cell's click handler, so taps reach onClick below.
            itemView.setOnClickListener(this);
            image_item_recy=(CustomImageView) itemView.findViewById(R.id.image_item_recy);
            tv_item_recy=(TextView) itemView.findViewById(R.id.tv_item_recy);
            tv_guanli=(TextView) itemView.findViewById(R.id.tv_guanli);
        }

        @Override
        public void onClick(View v) {
            if(onItemClickedListener != null){
                // The clicked cell view is mapped back to its position in the RecyclerView, and
                // that position is what the listener receives.
                int position = recyclerView.getChildPosition(v);
                onItemClickedListener.onItemClick(position);
            }
        }
    }

    /**
     * Callback for cell taps; it receives a position that can be passed to getItem.
     */
    public interface OnItemClickedListener{
        void onItemClick(int position);
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener){
        this.onItemClickedListener = onItemClickedListener;
    }


    /**
     * 刷新
     *
     * @param _list
     */
    public void reLoadListView(List<BeanUboxMain.DataBean.UserinfolistBean> _list, boolean isClear) {
        // With isClear true only _list remains; otherwise it is appended, so 3 users plus 2 new
        // ones give 5. _list must be non-null.
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }

    /**
     * Returns the entry at position in the shared list, for example for a position given to
     * onItemClick; a position outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public BeanUboxMain.DataBean.UserinfolistBean getItem(int position){

        BeanUboxMain.DataBean.UserinfolistBean bean=list.get(position);
        return bean;

    }
}
