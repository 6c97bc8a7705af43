/*
 * Binds eating-record beans to item_eating_record rows. Each row has a diet-type icon, up to three
 * pictures in one of three layouts, a time, a note and a delete button. getView reuses rows
 * through a Holder in the view tag and rebinds every listener on each call. A picture tap goes
 * through showPictures, which opens ViewPictureActivity with all of that record's picture URLs and
 * the tapped index. A delete tap passes the record id back to the EatingRecordActivity given to
 * the constructor. reLoadListView changes the caller's list in place and then notifies the
 * ListView.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter;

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

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.RecordBean;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.EatingRecordActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.ViewPictureActivity;
import ralvelor.com.healthadviser.R;

public class RecodeAdapter extends BaseAdapter {

    private Context context = null;
    private List<RecordBean.DataBean> list = null;
    private LayoutInflater inflater = null;
    /**
     * The index is diettypeid minus 1, so id 1 maps to z_a and id 7 maps to the last entry. The
     * fifth and seventh entries are the same drawable, j_a.
     */
    int[] diettypeArr={R.drawable.z_a,R.drawable.wu_a,R.drawable.w_a,
            R.drawable.g_a,R.drawable.j_a,
            R.drawable.y_a,R.drawable.j_a};

    /**
     * Receives delete requests. It is held for as long as the adapter lives.
     */
    EatingRecordActivity activity;

    public RecodeAdapter(Context context, List<RecordBean.DataBean> list, EatingRecordActivity activity) {
        super();
        this.context = context;
        this.list = list;
        this.activity=activity;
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
            convertView = inflater.inflate(R.layout.item_eating_record, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Only ids from 1 to the array length get an icon; any other id shows the layout's
        // placeholder.
        if (list.get(position).getDiettypeid()>=1&&list.get(position).getDiettypeid()<=diettypeArr.length){
            // With the seven entries, id 3 reads index 2 (w_a), while ids 0 and 8 fail the range
            // check above and get the placeholder.
            holder.iv_type.setImageResource(diettypeArr[(list.get(position).getDiettypeid()-1)]);
        }else {
            holder.iv_type.setImageResource(R.drawable.placeholder_image);
        }



        // All three picture groups are hidden before the switch. A recycled row therefore never
        // keeps the layout of the record it showed before, and records with zero or more than
        // three pictures show none.
        holder.iv_1.setVisibility(View.GONE);
        holder.ll_2.setVisibility(View.GONE);
        holder.ll_3.setVisibility(View.GONE);
        switch (list.get(position).getImages().size()){
            case 1:
                Glide.with(context).load(list.get(position).getImages().get(0).getOripic()).into(holder.iv_1);
                holder.iv_1.setVisibility(View.VISIBLE);

                // The listener is set again on every bind, which replaces the one left by an
                // earlier bind. The captured final position makes a tap open this row's pictures.
                holder.iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPictures(position, 0);
                    }
                });
                break;
            case 2:
                // The inner views are also made visible, because the two- and three-picture groups
                // never hide their own children.
                holder.ll_2.setVisibility(View.VISIBLE);
                Glide.with(context).load(list.get(position).getImages().get(0).getOripic()).into(holder.iv_2a);
                holder.iv_2a.setVisibility(View.VISIBLE);

                Glide.with(context).load(list.get(position).getImages().get(1).getOripic()).into(holder.iv_2b);
                holder.iv_2b.setVisibility(View.VISIBLE);

                holder.iv_2a.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPictures(position, 0);
                    }
                });
                holder.iv_2b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPictures(position, 1);
                    }
                });
                break;
            case 3:
                holder.ll_3.setVisibility(View.VISIBLE);
                Glide.with(context).load(list.get(position).getImages().get(0).getOripic()).into(holder.iv_3a);
                holder.iv_3a.setVisibility(View.VISIBLE);

                Glide.with(context).load(list.get(position).getImages().get(1).getOripic()).into(holder.iv_3b);
                holder.iv_3b.setVisibility(View.VISIBLE);


                Glide.with(context).load(list.get(position).getImages().get(2).getOripic()).into(holder.iv_3c);
                holder.iv_3c.setVisibility(View.VISIBLE);
                holder.iv_3a.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPictures(position, 0);
                    }
                });
                holder.iv_3b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPictures(position, 1);
                    }
                });
                holder.iv_3c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPictures(position, 2);
                    }
                });
                break;


        }



        // list.get(position) is read when the tap happens, not when the row is bound. The id
        // passed to delete is therefore whatever record sits at that position at click time.
        holder.tv_eating_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                activity.delete(list.get(position).getId());

            }
        });


        // Keeps the first nineteen characters, yyyy-MM-ddTHH:mm:ss, and replaces the T with a
        // space. A shorter string throws StringIndexOutOfBoundsException.
        holder.tv_time.setText(""+list.get(position).getCreatetime().substring(0,19).replace("T"," "));
        // Concatenating with "" shows a null note as the text "null".
        holder.tv_note.setText(""+list.get(position).getNote());

        return convertView;
    }

    /** Opens the pager on the record's pictures at the tapped one. */
    private void showPictures(int position, int index) {
        // The URLs are collected in the record's picture order, so index matches the position in
        // urls. For example, tapping iv_2b passes index 1, which is the second URL.
        ArrayList<String> urls = new ArrayList<>();
        for (RecordBean.DataBean.ImagesBean image : list.get(position).getImages()) {
            urls.add(image.getOripic());
        }
        Intent in = new Intent(context, ViewPictureActivity.class);
        in.putStringArrayListExtra("imagelist", urls);
        in.putExtra("currentid", index);
        context.startActivity(in);
    }

    /**
     * Caches the views of one item_eating_record row: the three picture layouts, their image
     * views, the texts and the type icon.
     */
    class Holder {

        LinearLayout ll_2,ll_3;
        ImageView iv_1,iv_2a,iv_2b,iv_3a,iv_3b,iv_3c;

        TextView tv_time,tv_eating_delete,tv_note;
        ImageView iv_type;


        public Holder(View view) {
            ll_2=view.findViewById(R.id.ll_2);
            ll_3=view.findViewById(R.id.ll_3);
            iv_1=view.findViewById(R.id.iv_1);


            iv_2a=view.findViewById(R.id.iv_2a);
            iv_2b=view.findViewById(R.id.iv_2b);

            iv_3a=view.findViewById(R.id.iv_3a);
            iv_3b=view.findViewById(R.id.iv_3b);
            iv_3c=view.findViewById(R.id.iv_3c);

            tv_time=view.findViewById(R.id.tv_time);
            tv_eating_delete=view.findViewById(R.id.tv_eating_delete);
            tv_note=view.findViewById(R.id.tv_note);

            iv_type=view.findViewById(R.id.iv_type);
        }

    }



    /**
     * 刷新数据
     * @param _list
     * @param isClear
     */
    public void reLoadListView(List<RecordBean.DataBean> _list, boolean isClear) {
        // isClear true drops the old records first. Otherwise the new ones are appended after
        // them, with no check for duplicates.
        if (isClear){
            list.clear();
        }
        list.addAll(_list);
        // The notify call must come after the change so that getCount and getView see the new
        // list.
        notifyDataSetChanged();
    }

}
