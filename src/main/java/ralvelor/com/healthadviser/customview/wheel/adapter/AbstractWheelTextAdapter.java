/*
 * Supplies a WheelView with one-line TextView rows: subclasses give only the item count and the
 * text for each index. getItem and getEmptyItem reuse a passed TextView or build a centred one
 * from the current size and colour. Out-of-range indexes and empty slots both become blank rows,
 * so a wheel can pad above its first item and below its last.
 */
package ralvelor.com.healthadviser.customview.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A wheel adapter whose items are single lines of text. */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    private int textSize = 16;
    private int textColor = 0xFF333333;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Called only with an index from 0 to getItemsCount() - 1, because getItem checks the range
     * first.
     */
    protected abstract CharSequence getItemText(int index);

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        view.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        view.setText("");
        return view;
    }

    /**
     * Size and colour are read when a view is built, so setTextSize and setTextColor only affect
     * TextViews made afterwards, and a reused convertView keeps its old look. The 8 dp padding
     * becomes 16 px above and below at density 2.
     */
    private TextView newTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setTextColor(textColor);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
