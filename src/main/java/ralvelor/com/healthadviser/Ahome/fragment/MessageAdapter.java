/*
 * Fills the message center list from a list of maps, one map per message category. getView takes
 * the category's "list" entry, shows the first message's title, alert and date through text(), and
 * sets the unread badge from "islook". Rows are recycled through ViewHolder, which is kept in each
 * view's tag.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import ralvelor.com.healthadviser.R;

/**
 * 消息中心的列表。每行是一类消息：map 里 "islook" 为已读标记，"list" 为这一类的消息
 * (每条含 pid、type、alert、title、date 等)。未读的行显示该类消息的条数。
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * Each map must hold a non-empty List of maps under "list". "islook" is optional and must be a
     * Boolean when present.
     */
    private List<HashMap<String, Object>> list;
    private LayoutInflater inflater;

    /**
     * The activity is used only to get the inflater; no reference to it is kept.
     */
    public MessageAdapter(List<HashMap<String, Object>> list, FragmentActivity activity) {
        this.list = list;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list shows as empty here, but getItem and getView still expect it to be non-null.
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> row = list.get(position);
        // An unchecked cast: a row without "list" gives null, and items.get(0) then throws.
        List<HashMap<String, Object>> items = (List<HashMap<String, Object>>) row.get("list");
        // The row shows its first message; all messages of a row share one type.
        HashMap<String, Object> first = items.get(0);
        holder.tv_msg_title.setText(text(first.get("title")));
        holder.tv_msg_content.setText(text(first.get("alert")));
        holder.tv_msg_time.setText(text(first.get("date")));
        // A missing "islook" counts as unread. For example, a row with three messages and no
        // "islook" shows the badge "3".
        Boolean islook = (Boolean) row.get("islook");
        if (islook != null && islook) {
            holder.tv_msg_count.setVisibility(View.GONE);
        } else {
            holder.tv_msg_count.setText("" + items.size());
            // Set explicitly because a recycled view may have been hidden by a read row.
            holder.tv_msg_count.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Keys read from the server may be missing; they show as empty text.
     */
    private String text(Object value) {
        return value == null ? "" : value.toString();
    }

    class ViewHolder {
        TextView tv_msg_title, tv_msg_content, tv_msg_time, tv_msg_count;

        public ViewHolder(View view) {
            tv_msg_title = (TextView) view.findViewById(R.id.tv_msg_title);
            tv_msg_content = (TextView) view.findViewById(R.id.tv_msg_content);
            tv_msg_time = (TextView) view.findViewById(R.id.tv_msg_time);
            tv_msg_count = (TextView) view.findViewById(R.id.tv_msg_count);
        }
    }
}
