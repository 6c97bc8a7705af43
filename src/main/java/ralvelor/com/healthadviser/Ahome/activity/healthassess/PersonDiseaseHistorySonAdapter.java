/*
 * Shows a list of HealthAnswer entries as checkboxes and keeps their checked state by position in
 * a SparseBooleanArray. The constructor seeds that state from a saved result string. Clicks change
 * it through setIsSelected, and getResult turns it back into a string. With RiskTypeId 1 the list
 * acts as single choice: the saved and returned value is one 1-based index. With RiskTypeId 2 it
 * is multiple choice: the value is a string of pipe-separated flags, "1" for checked and "2" for
 * unchecked.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.List;

import ralvelor.com.healthadviser.R;

/**
 * 健康 -- 健康评测 -- 现代健康问诊 -- 适配器
 */

public class PersonDiseaseHistorySonAdapter extends BaseAdapter{

    private List<HealthAnswer> mList;

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private int RiskTypeId = 2;
    /**
     * Checked state keyed by list position. It is built only in initMap and stays null when the
     * list is null, so getView and getIsSelected depend on a non-null list.
     */
    private SparseBooleanArray map;

    private String initResult = null;

    public PersonDiseaseHistorySonAdapter(List<HealthAnswer> list, Context context,int riskTypeId,String result) {
        mList = list;
        mContext = context;
        this.RiskTypeId = riskTypeId;
        mLayoutInflater = LayoutInflater.from(mContext);
        initResult = result;
        initMap();
    }

    private void initMap(){
        if(mList != null){
            map = new SparseBooleanArray();
            String[] resarr = null;
            if(!TextUtils.isEmpty(StringTools.getS(initResult))){
                // split takes a regex, so the pipe must be escaped; "1|2|1|" becomes ["1","2","1"]
                // because split drops trailing empty strings.
                resarr = initResult.split("\\|");
            }
            // Every position starts unchecked before the saved result is applied.
            for (int i = 0; i < mList.size(); i++) {
                map.put(i,false);
            }
            if(RiskTypeId == 1){
                // For single choice, an empty saved result selects the first entry. Otherwise the
                // value is read as a 1-based index, so "3" checks position 2, and a non-numeric
                // value falls back to position 0.
                if(TextUtils.isEmpty(initResult)){
                    map.put(0,true);
                } else{
                    try {
                        int selected = Integer.valueOf(initResult);
                        map.put(selected - 1,true);
                    }catch (Exception e){
                        map.put(0,true);
                    }
                }

            }else if(RiskTypeId == 2 && resarr != null && resarr.length > 0){
                for (int i = 0; i < resarr.length; i++) {
                    if(resarr[i].equals("1")){
                        map.put(i,true);
                    }else {
                        map.put(i,false);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder ;
        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_person_disease_history_son, null);
            mViewHolder.check = (CheckBox) convertView.findViewById(R.id.cb_mark);
            convertView.setTag(mViewHolder);
        } else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        HealthAnswer anser = mList.get(position);
        mViewHolder.check.setText(anser.getContent());
        // Rows are recycled, so the checked state must be set in both directions from map on every
        // bind.
        if(map.get(position)){
            mViewHolder.check.setChecked(true);
        }else {
            mViewHolder.check.setChecked(false);
        }

        // The listener is replaced on every bind so that it captures this row's current position.
        mViewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsSelected(position,!getIsSelected(position));
                // Only single choice redraws the whole list, because checking one entry clears the
                // others, whose rows are already on screen.
                if(RiskTypeId == 1){
                    updateDate();
                }
            }
        });
        return convertView;
    }

    public boolean getIsSelected(int position){
        return map.get(position);
    }

    /**
     * Single choice (type 1) keeps only one checked entry; multiple choice stores each state.
     */
    public void setIsSelected(int position,boolean ischecked){
        if(RiskTypeId == 1){
            // In single choice an unchecking request is ignored. Clicking the checked entry
            // therefore leaves it selected, and the following refresh shows it checked again.
            if(ischecked){
                for (int i = 0; i < map.size(); i++) {
                    map.put(i,false);
                }
                // A position beyond the map size falls back to the first entry; with 3 entries,
                // position 5 selects position 0.
                if(position > map.size()){
                    map.put(0, true);
                }else{
                    map.put(position, true);
                }
            }
        }else {
            map.put(position, ischecked);
        }

    }

    /**
     * Multiple choice emits one flag per map entry with a trailing pipe; for example, states true,
     * false, true give "1|2|1|". Single choice keeps the last checked position plus one, so
     * position 2 gives "3". It returns "" when nothing is checked or the list is empty.
     */
    public String getResult(){
        String result = "";
        if(mList != null && mList.size() > 0){
            if(RiskTypeId == 2){
                for (int i = 0; i < map.size(); i++) {
                    if(map.get(i)){
                        result += 1 + "|";
                    } else {
                        result += 2 + "|";
                    }
                }
            }else {
                for (int i = 0; i < map.size(); i++) {
                    if(map.get(i)){
                        result = "" + (i + 1);
                    }
                }

            }
        }
        return result;
    }

    private void updateDate(){
        notifyDataSetChanged();
    }

    private class ViewHolder{
        private CheckBox check;
    }
}
