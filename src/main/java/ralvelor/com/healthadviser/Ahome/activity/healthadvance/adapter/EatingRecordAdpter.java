/*
 * Binds a list of diet records to list rows, each showing a creation time, a note, a type icon and
 * one, two or three photos, and lets the user delete a record after a confirmation dialog. getView
 * inflates a row once, caches its child views in a ViewHolder stored as the row's tag, and then
 * always calls setData to fill the row from the record at that position. updateItemView runs the
 * same lookup and setData on a row that is already on screen, so one row can be redrawn without
 * notifying the whole list. Deleting only calls the owning activity's delete with the record id;
 * the adapter does not remove the entry itself.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.RecordBean;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.EatingRecordActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.activity.BigBitmap;
import ralvelor.com.healthadviser.utils.LogUtils;

/**
 * 饮食记录adapter
 */
public class EatingRecordAdpter extends BaseAdapter {

    /**
     * Receives the delete call from the confirmation dialog, so it must be set whenever a delete
     * button can be tapped.
     */
    EatingRecordActivity activity;
    /**
     * The same list instance the caller passed in; reLoadListView clears and appends to it in
     * place, so the caller sees those changes too.
     */
    private List<RecordBean.DataBean> mList;
    private Context mContext;
    private ImageLoader mImageLoader;
    private LayoutInflater mLayoutInflater;
    private static final int FLAG_UPDATE_ITEM = 1001;
    /**
     * Type icons indexed by diet type id minus one. For example, id 3 maps to index 2, which is
     * w_a. The last entry repeats j_a, so ids 5 and 7 show the same icon.
     */
    private int[] diettypeArr;

    public EatingRecordAdpter(Context context, List<RecordBean.DataBean> list, EatingRecordActivity activity) {
        mContext = context;
        mList = list;
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();

        diettypeArr = new int[]{
                R.drawable.z_a,
                R.drawable.wu_a,
                R.drawable.w_a,
                R.drawable.g_a,
                R.drawable.j_a,
                R.drawable.y_a,
                R.drawable.j_a
        };
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of failing here.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Position must be between 0 and getCount() - 1, or List.get throws.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the record id, so ids change when items are added or
        // removed before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_eating_record, null);

            findItemView(convertView, mViewHolder);

            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike, so setData must set every listener, icon and
        // visibility on every path, or a recycled row keeps values from the record it showed
        // before.
        setData(mViewHolder, position);

        return convertView;
    }

    /**
     * Fills one row from the record at position. It replaces all click listeners, because the
     * listeners capture the position and this record's image list.
     */
    private void setData(ViewHolder mViewHolder, final int position) {
        final RecordBean.DataBean eatingrecord = mList.get(position);
        // The dialog looks the record up again by position only when the user confirms. If the
        // list changes while the dialog is open, the id sent is that of whatever record then sits
        // at this position.
        mViewHolder.tv_eating_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                builder.setTitle("私人健康顾问");
                builder.setMessage("确定删除本条饮食记录吗？");
                // A null listener means cancel just dismisses the dialog.
                builder.setNegativeButton("取消", null);

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity gets only the id; refreshing the list afterwards, for
                        // example through reLoadListView, is left to it.
                        activity.delete(mList.get(position).getId());
                    }
                });

                builder.show();
            }
        });
        mViewHolder.mTimeTextView.setText(eatingrecord.getCreatetime());
        mViewHolder.mNoteTextView.setText( eatingrecord.getNote());
        // Only ids from 1 to the array length get an icon; any other id shows the layout's
        // placeholder. The id is 1-based, so subtracting 1 gives the array index.
        if(eatingrecord.getDiettypeid()>=1 && eatingrecord.getDiettypeid()<=diettypeArr.length){
            mViewHolder.mTypeImageView.setImageResource(diettypeArr[eatingrecord.getDiettypeid() - 1]);
        } else {
            mViewHolder.mTypeImageView.setImageResource(R.drawable.placeholder_image);
        }
        // May be null or empty; the visibility block below treats both cases as no images.
        final List<RecordBean.DataBean.ImagesBean> thume = eatingrecord.getImages();
        // Each tap opens BigBitmap with the full-size picture URL under the key "url". The single
        // view and the left view of the pair use the first image, and the right view of the pair
        // uses the second.
        mViewHolder.mImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BigBitmap.class);
                intent.putExtra("url", thume.get(0).getOripic());
                mContext.startActivity(intent);
            }
        });
        mViewHolder.mImage2a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BigBitmap.class);
                intent.putExtra("url", thume.get(0).getOripic());
                mContext.startActivity(intent);
            }
        });
        mViewHolder.mImage2b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BigBitmap.class);
                intent.putExtra("url", thume.get(1).getOripic());
                mContext.startActivity(intent);
            }
        });

        // Exactly one of the three image layouts is shown, for 1, 2 or 3 images. With no images all
        // three are hidden; any other count leaves visibility as it was.
        if (thume != null && thume.size() > 0) {
            switch (thume.size()) {
                // One image: only the single large view is shown.
                case 1:
                    mViewHolder.mImage1.setVisibility(View.VISIBLE);
                    mViewHolder.mLinear2.setVisibility(View.GONE);
                    mViewHolder.mLinear3.setVisibility(View.GONE);
                    Glide.with(mContext).load(thume.get(0).getOripic()).into(mViewHolder.mImage1);
                    break;
                // Two images: only the pair layout is shown, and the URLs are logged first.
                case 2:
                    mViewHolder.mImage1.setVisibility(View.GONE);
                    mViewHolder.mLinear2.setVisibility(View.VISIBLE);
                    mViewHolder.mLinear3.setVisibility(View.GONE);
                    LogUtils.i("oripic>>>>",thume.get(0).getOripic());
                    LogUtils.i("oripic>>>>",thume.get(1).getOripic());
                    Glide.with(mContext).load(thume.get(0).getOripic()).into( mViewHolder.mImage2a);
                    Glide.with(mContext).load(thume.get(1).getOripic()).into( mViewHolder.mImage2b);
                    break;
                // Three images: only the triple layout is shown, loaded in list order from left to
                // right.
                case 3:
                    mViewHolder.mImage1.setVisibility(View.GONE);
                    mViewHolder.mLinear2.setVisibility(View.GONE);
                    mViewHolder.mLinear3.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(thume.get(0).getOripic()).into( mViewHolder.mImage3a);
                    Glide.with(mContext).load(thume.get(1).getOripic()).into( mViewHolder.mImage3b);
                    Glide.with(mContext).load(thume.get(2).getOripic()).into( mViewHolder.mImage3c);
                    break;
            }
        } else {
            // All three layouts are hidden, so a recycled row that had photos shows none.
            mViewHolder.mImage1.setVisibility(View.GONE);
            mViewHolder.mLinear2.setVisibility(View.GONE);
            mViewHolder.mLinear3.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws one row without notifying the whole list. convertView must be a row made by getView,
     * because its tag is cast to ViewHolder. A null view, such as a row scrolled off screen, is
     * ignored.
     */
    public void updateItemView(final int position, View convertView) {
        if (convertView != null) {
            ViewHolder mViewHolder = (ViewHolder) convertView.getTag();

            findItemView(convertView, mViewHolder);

            setData(mViewHolder, position);
        }
    }

    /**
     * Fills the holder with the views of item_eating_record; setData relies on all of these fields
     * being set.
     */
    private void findItemView(View convertView, ViewHolder mViewHolder) {
        mViewHolder.mTimeTextView = (TextView) convertView.findViewById(R.id.tv_time);
        mViewHolder.mNoteTextView = (TextView) convertView.findViewById(R.id.tv_note);
        mViewHolder.mTypeImageView = (ImageView) convertView.findViewById(R.id.iv_type);
        mViewHolder.mImage1= (ImageView) convertView.findViewById(R.id.iv_1);
        mViewHolder.mImage2a= (ImageView) convertView.findViewById(R.id.iv_2a);
        mViewHolder.mImage2b= (ImageView) convertView.findViewById(R.id.iv_2b);
        mViewHolder.mImage3a= (ImageView) convertView.findViewById(R.id.iv_3a);
        mViewHolder.mImage3b= (ImageView) convertView.findViewById(R.id.iv_3b);
        mViewHolder.mImage3c= (ImageView) convertView.findViewById(R.id.iv_3c);
        mViewHolder.mLinear2= (LinearLayout) convertView.findViewById(R.id.ll_2);
        mViewHolder.mLinear3= (LinearLayout) convertView.findViewById(R.id.ll_3);
        mViewHolder.tv_eating_delete= (TextView) convertView.findViewById(R.id.tv_eating_delete);
    }


    /**
     * Child view references for one inflated row, created once per row and reused through its tag.
     */
    class ViewHolder {
        TextView mTimeTextView;
        TextView mNoteTextView;
        ImageView mTypeImageView;
        ImageView mImage1;
        ImageView mImage2a;
        ImageView mImage2b;
        ImageView mImage3a;
        ImageView mImage3b;
        ImageView mImage3c;
        LinearLayout mLinear2;
        LinearLayout mLinear3;
        TextView  tv_eating_delete;
    }

    class ClickViewHold implements View.OnClickListener {

        List<String> thume;
        int itemPosition;

        public ClickViewHold(List<String> thume, int itemPosition) {
            this.thume = thume;
            this.itemPosition = itemPosition;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_1) {

            } else if (view.getId() == R.id.iv_1) {

            } else if (view.getId() == R.id.iv_1) {

            }
        }
    }

    /**
     * With isClear true the list is replaced, and otherwise the new records are appended. For
     * example, 10 shown plus 10 passed gives 20 rows, or 10 rows when clearing. The call triggers
     * getView again for the visible rows.
     */
    public void reLoadListView(List<RecordBean.DataBean> _list, boolean isClear) {
        if (isClear) {
            mList.clear();
        }
        mList.addAll(_list);
        notifyDataSetChanged();
    }

}
