/*
 * Fills a list of plan or report rows from FanganBean.DataBean items, one title and creation time
 * per row. Each row's click opens HealthAssessFourResult with the item's PDF path, adding a title
 * flag only when the adapter was built with type 1. reLoadListView() replaces or extends the rows
 * and redraws the list.
 */
package ralvelor.com.healthadviser.Ahome.activity.fangan;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAssessFourResult;
import ralvelor.com.healthadviser.R;

/**
 * Rows of health plans (type 0) or report analyses (type 1). A tap opens the row's PDF in
 * HealthAssessFourResult.
 */
public class FanganAdapter extends BaseAdapter {
    private Context context = null;
    private List<FanganBean.DataBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;
    /**
     * Fixed at construction; only the value 1 changes what a row click sends.
     */
    private int type;

    public FanganAdapter(Context context, List<FanganBean.DataBean> list, int type) {
        this.context = context;
        // The caller's list is kept, not copied, so reLoadListView() changes it and outside
        // changes show up after the next redraw.
        this.list = list;
        this.type = type;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row's holder so the two TextViews are looked up once per inflated
        // row, not on every bind.
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fangan, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final FanganBean.DataBean item = list.get(position);
        // A null title or time shows as empty text rather than being passed to the view.
        holder.tv_fangan_title.setText(item.getTitle() == null ? "" : item.getTitle());
        holder.tv_fangan_time.setText(item.getCreatetime() == null ? "" : item.getCreatetime());
        // The listener is replaced on every bind so a recycled row opens the item now at its
        // position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a PDF path ignore the tap.
                if (TextUtils.isEmpty(item.getPdfpath())) {
                    return;
                }
                Intent intent = new Intent(context, HealthAssessFourResult.class);
                intent.putExtra("info", item.getPdfpath());
                // With a title extra the PDF screen is titled as a report analysis.
                if (type == 1) {
                    intent.putExtra("title", "1");
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * With isClear true the rows are replaced, otherwise _list is appended.
     */
    public void reLoadListView(List<FanganBean.DataBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        // A null _list throws here; an empty one only triggers the redraw.
        list.addAll(_list);
        notifyDataSetChanged();
    }

    class Holder {
        TextView tv_fangan_title;
        TextView tv_fangan_time;

        public Holder(View view) {
            tv_fangan_title = (TextView) view.findViewById(R.id.tv_fangan_title);
            tv_fangan_time = (TextView) view.findViewById(R.id.tv_fangan_time);
        }
    }
}
