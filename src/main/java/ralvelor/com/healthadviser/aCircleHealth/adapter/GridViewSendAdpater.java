/*
 * Grid adapter for the items picked for a new post, where each SendCircleBean is an add tile (type
 * 0), an image file (type 1) or a video file (type 2). getView draws a row by list size and type.
 * It loads images with Glide from the file path and video frames through getVideoThumbnail.
 * Tapping an add tile or a video calls back into the SendCircle activity's initPopup. Tapping a
 * delete icon removes that entry from the list shared with the caller and redraws the grid.
 */
package ralvelor.com.healthadviser.aCircleHealth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.activity.SendCircle;
import ralvelor.com.healthadviser.aCircleHealth.bean.SendCircleBean;
import ralvelor.com.healthadviser.utils.LogUtils;

public class GridViewSendAdpater extends BaseAdapter {
    private Context context = null;
    private List<SendCircleBean> list = null;
    private LayoutInflater inflater = null;
    private SendCircle activity=null;

    public GridViewSendAdpater(Context context, List<SendCircleBean> list, SendCircle activity) {
        this.context = context;
        this.list = list;
        this.activity=activity;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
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
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sendcircle, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so both image views are reset to their default visibility before any
        // branch runs. The two-entry add tile is the only case that shows the second image view.
        viewHolder.image_item_secdcircle.setVisibility(View.VISIBLE);
        viewHolder.image_item_secdcircle1.setVisibility(View.GONE);
        // Three layouts depend on list size. More than nine entries hides the add tile. Exactly
        // two entries uses a fixed image-then-add layout. Any other size draws each entry by its
        // type. Apart from the image visibility set above, each branch sets only some views, and
        // a view left unset keeps the state from the row it showed before.
        if (list.size() > 9) {
            // With more than nine entries, a type 0 add tile is hidden together with its delete
            // icon. A type 2 entry matches neither test in this branch.
            if (list.get(position).getType() == 0) {
                viewHolder.image_item_secdcircle.setVisibility(View.GONE);
                viewHolder.image_item_secdcircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        activity.initPopup();
                    }
                });
                viewHolder.image_delete.setVisibility(View.GONE);
            } else if (list.get(position).getType() == 1) {
                Glide.with(context).load(new File(list.get(position).getPath())).into(viewHolder.image_item_secdcircle);
                viewHolder.image_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This removes by the position captured at bind time. notifyDataSetChanged
                        // then rebinds every row, so each listener gets its new position. For
                        // example, removing position 1 of [A, B, C] leaves [A, C], and C is
                        // rebound at position 1.
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                });
                viewHolder.image_delete.setVisibility(View.VISIBLE);
            }

        }else if(list.size()==2){
            // With exactly two entries the type is not read: position 0 is drawn as an image from
            // its path and position 1 as the add tile. For example, [image, add] gives one image
            // with a delete icon followed by the add tile.
            if(position==0){
                Glide.with(context).load(new File(list.get(position).getPath())).into(viewHolder.image_item_secdcircle);
                // An empty listener replaces any add-tile listener a recycled row may still carry,
                // so tapping an image does nothing.
                viewHolder.image_item_secdcircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                viewHolder.image_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                });
                viewHolder.image_delete.setVisibility(View.VISIBLE);
            }else {
                LogUtils.i("123456","getView:123456789 ");
                // Here the add tile is drawn in the second image view while the first is hidden.
                viewHolder.image_item_secdcircle1 .setImageResource(R.drawable.add_sendcircle);
                viewHolder.image_item_secdcircle1.setVisibility(View.VISIBLE);
                viewHolder.image_item_secdcircle.setVisibility(View.GONE);

                viewHolder.image_item_secdcircle1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        activity.initPopup();
                    }
                });
                viewHolder.image_delete.setVisibility(View.GONE);
            }

        } else {
            LogUtils.i("adpadd","getView: ??"+list.toString());
            if (list.get(position).getType() == 0) {
                // The add tile here uses the first image view with a fixed drawable rather than a
                // Glide load.
                viewHolder.image_item_secdcircle.setImageResource(R.drawable.add_sendcircle);
                viewHolder.image_item_secdcircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.initPopup();
                    }
                });
                viewHolder.image_delete.setVisibility(View.GONE);
            } else if (list.get(position).getType() == 1) {
                Glide.with(context).load(new File(list.get(position).getPath())).into(viewHolder.image_item_secdcircle);
                // As in the two-entry branch, an empty listener clears a listener left on a
                // recycled row.
                viewHolder.image_item_secdcircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                viewHolder.image_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                });
                viewHolder.image_delete.setVisibility(View.VISIBLE);
            }else if(list.get(position).getType()==2){
                // The thumbnail is decoded on the calling thread during each bind. When
                // getVideoThumbnail returns null, the image view is cleared.
                viewHolder.image_item_secdcircle.setImageBitmap(getVideoThumbnail(list.get(position).getPath()));
                viewHolder.image_item_secdcircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.initPopup();
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * @方法功能描述: 添加以及刷新数据
     * @param:_list 数据源 isClear 是否清楚原来的数据
     * @return: void
     */
    public void reLoadListView(List<SendCircleBean> _list, boolean isClear) {
        // isClear true empties the shared list before adding, so the grid shows only _list. With
        // false, _list is appended after the current entries.
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView image_item_secdcircle,image_item_secdcircle1,image_delete;
        public ViewHolder(View view) {
            image_item_secdcircle = (ImageView) view.findViewById(R.id.image_item_secdcircle);
            image_item_secdcircle1=(ImageView) view.findViewById(R.id.image_item_secdcircle1);
            image_delete =(ImageView)view.findViewById(R.id.image_delete);
        }
    }
    /**
     * Reads one frame of the video at filePath with MediaMetadataRetriever; getFrameAtTime with no
     * argument lets the retriever pick the frame. If the path cannot be opened or decoded, the
     * exception is printed and the method returns null instead of throwing.
     */
    public Bitmap getVideoThumbnail(String filePath){
        Bitmap bitmap =null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try{
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }catch(RuntimeException e){
            e.printStackTrace();
        }finally {
            try{
                retriever.release();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
