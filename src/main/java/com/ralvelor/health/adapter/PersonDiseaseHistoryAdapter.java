/*
 * Backs an outer list in which each row shows a HealthAnsers title above a nested MyListView
 * driven by its own PersonDiseaseHistorySonAdapter. getView creates each child adapter the first
 * time its row is drawn and keeps it in an LruCache keyed by the HealthAnsers object, seeding it
 * with the result string at the same position. getResult and getJsonResult later read the answers
 * back from those cached child adapters in list order. A row that has never been drawn has no
 * cached adapter and adds nothing to either result.
 */
package com.ralvelor.health.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAnsers;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.PersonDiseaseHistorySonAdapter;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.MyListView;

public class PersonDiseaseHistoryAdapter extends BaseAdapter {

    private List<HealthAnsers> mList;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private LayoutInflater mLayoutInflater;
    private boolean isTitleBG = false;
    private List<String> mResultList;

    /**
     * Keeping child adapters here lets a row's answers survive view recycling; lookups match keys
     * through HealthAnsers equals and hashCode.
     */
    private LruCache<HealthAnsers,PersonDiseaseHistorySonAdapter> mLruCache;

    public PersonDiseaseHistoryAdapter(List<HealthAnsers> list, Context context,FragmentManager fragmetnmanager,boolean isshowbg,List<String> result){
        mContext = context;
        mList = list;
        isTitleBG = isshowbg;
        mResultList = result;
        mLayoutInflater = LayoutInflater.from(mContext);
        mFragmentManager = fragmetnmanager;
        // sizeOf is not overridden, so this cap counts entries, not bytes: a 256 MB heap gives
        // 268435456 / 8 = 33554432 entries.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        mLruCache = new LruCache<HealthAnsers,PersonDiseaseHistorySonAdapter>(maxMemory / 8);
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows; getItem and getView assume the list is non-null.
        return mList!=null && mList.size()>0?mList.size():0;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        HealthAnsers ansers = mList.get(position);
        String reuslt = null;

        // A prior result is passed on only when the result list reaches this index; otherwise the
        // child adapter gets null.
        if(mResultList!=null && mResultList.size()>0 && mResultList.size()>position)
        {
            reuslt = mResultList.get(position);
        }

        ViewHolder mViewHolder = null;
        if(convertView==null)
        {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_person_disease_history,null);
            mViewHolder.mRiskTextView = (TextView) convertView.findViewById(R.id.tv_title);
            mViewHolder.mListView = (MyListView) convertView.findViewById(R.id.lv_mark);
            // The title background is set only when the row is inflated, which is enough because
            // isTitleBG is fixed for this adapter's lifetime.
            if(isTitleBG)
            {
                mViewHolder.mRiskTextView.setBackgroundColor(Color.parseColor("#EBEBF1"));
            }
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.mRiskTextView.setText(ansers.getRiskName());
        mViewHolder.mListView.setVisibility(View.VISIBLE);
        PersonDiseaseHistorySonAdapter adapter = null;
        // Reusing the cached adapter keeps the user's earlier choices, so the seed result is
        // applied only when the adapter is first created.
        if(mLruCache.get(ansers)!=null)
        {
            adapter = mLruCache.get(ansers);
        }else{
            adapter = new PersonDiseaseHistorySonAdapter(ansers.getAnswers(),mContext,ansers.getRiskTypeId(),reuslt);
            mLruCache.put(ansers,adapter);
        }
        mViewHolder.mListView.setAdapter(adapter);

        return convertView;
    }


    public String getResult()
    {
        // Each cached row adds a leading "|", so rows answering "a" and "b" give "|a|b"; with
        // nothing cached the result is the empty string.
        String reuslt="";
        if(getCount()>0)
        {
            for(int i=0;i<mList.size();i++)
            {
                HealthAnsers ansers = mList.get(i);
                if(mLruCache.get(ansers)!=null) {
                    PersonDiseaseHistorySonAdapter adapter =  mLruCache.get(ansers);
                    reuslt +=  "|"+adapter.getResult();
                }

            }
        }
        return reuslt;
    }

    /**
     * Builds one {"result": ...} object per cached row in list order, for example
     * [{"result":"a"},{"result":"b"}]; an exception is swallowed and the objects added so far are
     * still returned.
     */
    public String getJsonResult(){
        JSONArray jsonArray = new JSONArray();
        try {
        if(getCount()>0)
        {
            for(int i=0;i<mList.size();i++)
            {
                HealthAnsers ansers = mList.get(i);
                if(mLruCache.get(ansers)!=null) {
                    JSONObject object = new JSONObject();
                    PersonDiseaseHistorySonAdapter adapter =  mLruCache.get(ansers);
                    object.put("result", ""+adapter.getResult());
                    jsonArray.put(object);
                }

            }
        }
        }catch (Exception e){

        }
        return jsonArray.toString();
    }

    class ViewHolder {
        TextView mRiskTextView;
        MyListView mListView;
    }
}
