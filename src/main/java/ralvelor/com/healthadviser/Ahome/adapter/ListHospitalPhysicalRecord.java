/*
 * Binds a list of HospitalPhysicalRecord entries to item_myreport rows for a ListView. Each row
 * shows title, content and time text and up to three thumbnails loaded with Glide. getView reuses
 * recycled rows through a ViewHolder stored in the row's tag, so each call must reset every view
 * an earlier record may have changed. Tapping a thumbnail opens BigBitmap with that image's URL in
 * the "url" extra. The adapter works on the caller's list object itself, and reLoadListView
 * replaces or extends its contents before asking the list view to redraw.
 */
package ralvelor.com.healthadviser.Ahome.adapter;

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

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.bean.HospitalPhysicalRecord;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.activity.BigBitmap;

/**
 * 类的用途:首页医院体检记录查询 适配器
 */

public class ListHospitalPhysicalRecord extends BaseAdapter {
    /**
     * Used for inflating rows, for Glide loads and for starting BigBitmap from the click handlers.
     */
    private Context context = null;
    /**
     * The constructor replaces this with the caller's list, so both share one list object and
     * changes made through reLoadListView also appear in the caller's list.
     */
    private List<HospitalPhysicalRecord> list = new ArrayList<>();
    private LayoutInflater inflater = null;

    /**
     * context and list must be non-null: getSystemService is called on context here, and getCount
     * calls list.size().
     */
    public ListHospitalPhysicalRecord(Context context, List<HospitalPhysicalRecord> list) {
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
        // Row ids are just positions, so an id points to a different record once reLoadListView
        // changes the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // cached in the tag; otherwise the cached holder is reused and the findViewById lookups
        // are skipped.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_myreport, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The text fields are written on every call so a recycled row never keeps the previous
        // record's text.
        mHolder.item_myreport_title.setText(list.get(position).getTitle());
        mHolder.item_myreport_content.setText(list.get(position).getContent());
        mHolder.item_myreport_time.setText(list.get(position).getTime());

        // A null list and an empty list both take the else branch, which hides the whole image
        // strip.
        if (list.get(position).getImageList() != null && list.get(position).getImageList().size() != 0) {

            // Only sizes 1, 2 and 3 have a case. Each one binds that many thumbnails from left to
            // right and sets the unused slots INVISIBLE, so they still keep their layout space.
            switch (list.get(position).getImageList().size()) {
                case 1:
                    // position is final so the anonymous listener can capture it; the URL is read
                    // from the list when the tap happens, not when the row is bound.
                    mHolder.image_myreport_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BigBitmap.class);
                            intent.putExtra("url", list.get(position).getImageList().get(0));
                            context.startActivity(intent);
                        }
                    });
                    // Prefixing "" makes the URL a String, which becomes the text "null" if the
                    // entry is null.
                    Glide.with(context).load("" + list.get(position).getImageList().get(0)).into(mHolder.image_myreport_1);
                    mHolder.image_myreport_2.setVisibility(View.INVISIBLE);
                    mHolder.image_myreport_3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    Glide.with(context).load("" + list.get(position).getImageList().get(0)).into(mHolder.image_myreport_1);
                    mHolder.image_myreport_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BigBitmap.class);
                            intent.putExtra("url", list.get(position).getImageList().get(0));
                            context.startActivity(intent);
                        }
                    });

                    Glide.with(context).load("" + list.get(position).getImageList().get(1)).into(mHolder.image_myreport_2);
                    mHolder.image_myreport_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BigBitmap.class);
                            intent.putExtra("url", list.get(position).getImageList().get(1));
                            context.startActivity(intent);
                        }
                    });
                    // Set VISIBLE again because a recycled row last used for a one-image record
                    // left this slot INVISIBLE.
                    mHolder.image_myreport_2.setVisibility(View.VISIBLE);
                    mHolder.image_myreport_3.setVisibility(View.INVISIBLE);

                    break;
                case 3:
                    Glide.with(context).load("" + list.get(position).getImageList().get(0)).into(mHolder.image_myreport_1);
                    mHolder.image_myreport_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BigBitmap.class);
                            intent.putExtra("url", list.get(position).getImageList().get(0));
                            context.startActivity(intent);
                        }
                    });

                    Glide.with(context).load("" + list.get(position).getImageList().get(1)).into(mHolder.image_myreport_2);
                    mHolder.image_myreport_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BigBitmap.class);
                            intent.putExtra("url", list.get(position).getImageList().get(1));
                            context.startActivity(intent);
                        }
                    });

                    Glide.with(context).load("" + list.get(position).getImageList().get(2)).into(mHolder.image_myreport_3);
                    mHolder.image_myreport_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BigBitmap.class);
                            intent.putExtra("url", list.get(position).getImageList().get(2));
                            context.startActivity(intent);
                        }
                    });
                    // Both extra slots are made visible, undoing what a one- or two-image record
                    // may have set on this recycled row.
                    mHolder.image_myreport_2.setVisibility(View.VISIBLE);
                    mHolder.image_myreport_3.setVisibility(View.VISIBLE);
                    break;
            }

            // The strip is shown for any non-empty image list, undoing a GONE left by an earlier
            // record that had no images.
            mHolder.line_myreport_tu.setVisibility(View.VISIBLE);

        } else {
            // GONE, unlike INVISIBLE, takes the strip out of the layout, so rows without images
            // are shorter.
            mHolder.line_myreport_tu.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated row, so getView can skip repeated
     * findViewById calls.
     */
    class ViewHolder {
        /*图片*/
        LinearLayout line_myreport_tu;
        ImageView image_myreport_1;
        ImageView image_myreport_2;
        ImageView image_myreport_3;


        TextView item_myreport_title;
        TextView item_myreport_content;
        TextView item_myreport_time;

        /**
         * These ids must exist in item_myreport with matching view types; otherwise the casts fail
         * or the fields stay null.
         */
        public ViewHolder(View convertView) {
            line_myreport_tu = (LinearLayout) convertView.findViewById(R.id.line_myreport_tu);
            item_myreport_title = (TextView) convertView.findViewById(R.id.item_myreport_title);
            item_myreport_content = (TextView) convertView.findViewById(R.id.item_myreport_content);
            item_myreport_time = (TextView) convertView.findViewById(R.id.item_myreport_time);
            image_myreport_1 = (ImageView) convertView.findViewById(R.id.image_myreport_1);
            image_myreport_2 = (ImageView) convertView.findViewById(R.id.image_myreport_2);
            image_myreport_3 = (ImageView) convertView.findViewById(R.id.image_myreport_3);
        }
    }

    /**
     * 刷新
     *
     * @param _list
     */
    public void reLoadListView(List<HospitalPhysicalRecord> _list, boolean isClear) {
        // With isClear true the list ends up holding only _list; otherwise _list is appended. For
        // example, 10 existing rows plus 5 new ones give 15 rows, or 5 rows when isClear is true.
        // _list must be non-null for addAll.
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        // Makes the ListView call getCount and getView again so it shows the new contents.
        notifyDataSetChanged();
    }
}
