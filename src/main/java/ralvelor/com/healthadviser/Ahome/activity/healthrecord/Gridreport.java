package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import ralvelor.com.healthadviser.R;

/**
 * Grid of the report images picked for upload, given as local file paths.
 */
public class Gridreport extends BaseAdapter {

    private Context context;
    private List<String> list;
    private LayoutInflater inflater;

    public Gridreport(Context context, List<String> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_report, parent, false);
            image = (ImageView) convertView.findViewById(R.id.image_grid_report);
            convertView.setTag(image);
        } else {
            image = (ImageView) convertView.getTag();
        }
        Glide.with(context).load(new File(list.get(position))).into(image);
        return convertView;
    }

    /**
     * isClear true replaces the images, false appends _list. The adapter's own list is changed,
     * so passing that same list with isClear true empties it.
     */
    public void reLoadListView(List<String> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }
}
