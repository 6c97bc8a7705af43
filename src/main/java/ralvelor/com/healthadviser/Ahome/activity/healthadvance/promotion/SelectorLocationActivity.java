/*
 * Lets the user pick a province, a city and a county from three lists, then returns that choice to
 * the caller. Each level is loaded by getLocationInfo with a type (1 province, 2 city, 3 county)
 * and a parent id. Results arrive as handler messages in onHandlerListener, which refills that
 * level's list, preselects its first entry and may start the next level's request. Each non-empty
 * online reply is cached in the "location" preferences under its parent id, and when offline the
 * cache is replayed through the same messages. Tapping a county, or getting an empty list back,
 * ends the screen through startResult.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.utils.LogUtils;

public class SelectorLocationActivity extends AbsBasicActivity {

	/**
	 * There is one success code and one failure code per level. The literal 7 in the handler marks
	 * an empty reply.
	 */
	private final static int sSENDMSG_GET_PROVINCE_INFO_SUCCESS = 1;
	private final static int sSENDMSG_GET_PROVINCE_INFO_FAILE = 2;
	private final static int sSENDMSG_GET_CITY_INFO_SUCCESS = 3;
	private final static int sSENDMSG_GET_CITY_INFO_FAILE = 4;
	private final static int sSENDMSG_GET_COUNTRY_SUCCESS = 5;
	private final static int sSENDMSG_GET_COUNTRY_FAILE = 6;

	private ImageView mLeftImageView;
	private TextView mCenterTextView;
	private ListView mProvinceListView;
	private ListView mCityListView;
	private ListView mConutryListView;

	private List<HashMap<String, String>> mProvinceList;
	private List<HashMap<String, String>> mCityList;
	private List<HashMap<String, String>> mCountryList;

	private LocationAdapter mProvinceAdapter;
	private LocationAdapter mCityAdapter;
	private LocationAdapter mCountryAdapter;

	private RequestQueue mRequestQueue;

	/**
	 * These values are sent as the "type" query parameter and compared as strings to route each
	 * reply to the right handler code.
	 */
	private int mTypeProvince = 1;
	private int mTypeCity = 2;
	private int mTypeCountry = 3;
	
	boolean idTWo = false;

	private SharedPreferences mLocationSharedPreferences;
	private SharedPreferences.Editor mLocationEditor;
	
	/**
	 * The current selection at each level. The strings stay empty until data arrives, default to
	 * the first entry on each load, and are overwritten by taps.
	 */
	private String mSelectProvinceProid = "";
	private String mSelectCityProid = "";
	private String mSelectProvinceName = "";
	private String mSelectCityName = "";
	private String mSelectCountryProid = "";
	private String mSelectCountryName = "";

	@Override
	public void initView() {
		mLeftImageView = (ImageView) findViewById(R.id.iv_left);
		mCenterTextView = (TextView) findViewById(R.id.tv_center);
		mProvinceListView = (ListView) findViewById(R.id.lv_province);
		mCityListView = (ListView) findViewById(R.id.lv_city);
		mConutryListView = (ListView) findViewById(R.id.lv_country);

		mLeftImageView.setImageResource(R.drawable.left_finish);
		mCenterTextView.setText("已开通地区");
		mLeftImageView.setOnClickListener(this);

		mLocationSharedPreferences = mContext.getSharedPreferences("location",
				MODE_PRIVATE);
		mLocationEditor = mLocationSharedPreferences.edit();

		mRequestQueue = Volley.newRequestQueue(mContext);// 获取省份信息
		// The province request uses "0" as its parent id, which is also the key its cached reply
		// is stored under.
		getLocationInfo(mTypeProvince + "", "0");

		mProvinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Hides the province list and shows the county list; the city list's visibility is
				// not changed here.
				mProvinceListView.setVisibility(View.GONE);
				mConutryListView.setVisibility(View.VISIBLE);
				
				mProvinceAdapter.setSelector(position);
				mProvinceAdapter.notifyDataSetInvalidated();

				// Cities are fetched only when the tapped province differs from the current one.
				// After the first load the first province is already selected, so tapping it
				// requests nothing.
				if (!mSelectProvinceProid.equals(mProvinceList.get(position).get(
						"proid"))) {
					mSelectProvinceName = mProvinceList.get(position).get(
							"cityname");
					mSelectProvinceProid = mProvinceList.get(position)
							.get("proid");
					getLocationInfo(mTypeCity + "", mProvinceList.get(position)
							.get("proid"));
				}
			}
		});

		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mCityAdapter.setSelector(position);
				mCityAdapter.notifyDataSetInvalidated();
				mProvinceListView.setVisibility(View.GONE);
				mConutryListView.setVisibility(View.VISIBLE);
				
				LogUtils.i("city>>>>>>", mCityList.get(position).get("cityid"));
				LogUtils.i("city>>>>>>", mSelectCityProid);
				

				// Every tapped city's counties are requested (the first city's were never fetched).
				mSelectCityName = mCityList.get(position).get("cityname");
				mSelectCityProid = mCityList.get(position).get("cityid");
				
				LogUtils.i("city>>>>>>1111", mTypeCountry
						+ mCityList.get(position).get("cityid"));
				
				LogUtils.i("city>>>>>>1111", mSelectCityProid);
				
				// The county request is keyed by the city's "cityid", whereas the city request
				// used the province's "proid".
				getLocationInfo(mTypeCountry + "", mCityList.get(position).get(
						"cityid"));

			}
		});

		mConutryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mCountryAdapter.setSelector(position);
				mCountryAdapter.notifyDataSetInvalidated();
				

				mSelectCountryName = mCountryList.get(position).get("cityname");
				// A county's "cityid" is what gets returned as "countryProid".
				mSelectCountryProid = mCountryList.get(position).get("cityid");
				startResult();

			}
		});
	}

	@Override
	public void initData() {

	}
	
	/**
	 * Returns the three ids and a space-joined address. For example, names P, C and X give "P C
	 * X", and an empty level leaves a double space.
	 */
	private void startResult(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("provincedProid", mSelectProvinceProid);
		bundle.putString("cityProid", mSelectCityProid);
		bundle.putString("countryProid", mSelectCountryProid);
		bundle.putString("address", mSelectProvinceName + " "
				+ mSelectCityName + " " + mSelectCountryName);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public int getResourceId() {
		return R.layout.activity_selector_location;
	}

	/**
	 * 获取地区信息
	 */
	private void getLocationInfo(final String type, final String proid) {
		String url = Contract.sGET_LOCATION_INFO + "type=" + type + "&proid="
				+ proid;
		LogTools.LogDebug("testtest", "获取地区url  : " + url);
		// Offline path: the cache is looked up only by proid, and the type decides which success
		// code the replay is sent under.
		if (!isNetWork()) {
			if (!mLocationSharedPreferences.getString(proid, "").equals("")) {
				try {
					JSONArray data = new JSONArray(
							mLocationSharedPreferences.getString(proid, ""));
					// An empty or missing cache entry sends no message. A missing entry shows the
					// network toast instead.
					if (data != null && data.length() > 0) {
						Message message = new Message();
						message.obj = data;
						if (type.equals(mTypeProvince + "")) {
							message.what = sSENDMSG_GET_PROVINCE_INFO_SUCCESS;
							mHandler.sendMessage(message);
						} else if (type.equals(mTypeCity + "")) {
							message.what = sSENDMSG_GET_CITY_INFO_SUCCESS;
							mHandler.sendMessage(message);
						} else {
							message.what = sSENDMSG_GET_COUNTRY_SUCCESS;
							mHandler.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(getString(R.string.please_check_you_network));
			}
		} else {
			// The dialog is closed in both listeners. In onResponse it is closed after the try
			// block, so it also closes when JSON parsing fails.
			showAlertDialog();
			StringRequest mStringRequest = new StringRequest(url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogTools.LogDebug("testtest",
									"获取地区信息success   " + response);
							try {
								JSONObject json = new JSONObject(response);
								// Status 0 means data, 3 calls quitAPP, and 1 shows an error
								// toast. Any other status sends that level's failure code.
								if (json.optInt("status") == 0) {
									
									JSONArray data = json.optJSONArray("data");
									Message message = new Message();
									message.obj = data;
									if (data != null && data.length() > 0) {
										// 缓存结果，供无网络时读取
										mLocationEditor.putString(
												proid, data.toString()).apply();
										if (type.equals(mTypeProvince + "")) {
											message.what = sSENDMSG_GET_PROVINCE_INFO_SUCCESS;
											mHandler.sendMessage(message);
										} else if (type.equals(mTypeCity + "")) {
											message.what = sSENDMSG_GET_CITY_INFO_SUCCESS;
											mHandler.sendMessage(message);
										} else {
											message.what = sSENDMSG_GET_COUNTRY_SUCCESS;
											mHandler.sendMessage(message);
										}
									}else if(data != null && data.length() == 0){
										message.what = 7;
										mHandler.sendMessage(message);
									}

								} else if (json.optInt("status") == 3) {
									quitAPP();
								} else if (json.optInt("status") == 1) {
									
									// The toast text is the error-code label followed by the
									// number, with extra text only for codes 1804 and 1805.
									String message = getString(R.string.error_code)
											+ json.optInt("error");
									switch (json.optInt("error")) {
									case 1804:
										message += getString(R.string.error_1804);
										break;
									case 1805:
										message += getString(R.string.error_1805);
										break;
									default:
										break;
									}
									showToast(message);

								} else {
									if (type.equals(mTypeProvince + "")) {
										mHandler.sendEmptyMessage(sSENDMSG_GET_PROVINCE_INFO_FAILE);
									} else if(type.equals(mTypeCity + "")){
										mHandler.sendEmptyMessage(sSENDMSG_GET_CITY_INFO_FAILE);
									}else{
										mHandler.sendEmptyMessage(sSENDMSG_GET_COUNTRY_FAILE);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							cancleAlertDialog();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogTools.LogDebug("testtest",
									"获取地区信息error : " + error.getMessage());
							showToast(getString(R.string.loader_faile));
							cancleAlertDialog();
						}
					});
			mRequestQueue.add(mStringRequest);
		}
	}

	@Override
	public void doOnClickListener(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	@Override
	public void onHandlerListener(Message msg) {
		switch (msg.what) {
		case sSENDMSG_GET_PROVINCE_INFO_SUCCESS:// 获取省份信息成功
			JSONArray provinceData = (JSONArray) msg.obj;
			if (mProvinceList == null) {
				mProvinceList = new ArrayList<HashMap<String, String>>();
			} else {
				// The list is cleared rather than replaced because the adapter holds this same
				// list object.
				mProvinceList.clear();
			}
			for (int i = 0; i < provinceData.length(); i++) {
				JSONObject datas = provinceData.optJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("proid", datas.optString("proid"));
				map.put("cityid", datas.optString("cityid"));
				map.put("cityname", datas.optString("cityname"));

				mProvinceList.add(map);
			}
			// The first province becomes the default selection until the user taps one.
			if (mProvinceList != null && mProvinceList.size() > 0) {
				mSelectProvinceProid = mProvinceList.get(0).get("proid");
				mSelectProvinceName = mProvinceList.get(0).get("cityname");
			} else {
				mSelectProvinceProid = "";
				mSelectProvinceName = "";
			}
			// Only the first province load creates the adapter and starts the city request for the
			// first province. Later loads just refresh the list.
			if (mProvinceAdapter == null) {
				mProvinceAdapter = new LocationAdapter(context, mProvinceList);
				mProvinceListView.setAdapter(mProvinceAdapter);
				
				getLocationInfo(mTypeCity + "", mProvinceList.get(0).get(
						"proid"));
			} else {
				mProvinceAdapter.notifyDataSetChanged();
			}
			break;
		case sSENDMSG_GET_PROVINCE_INFO_FAILE:// 获取省份信息失败
			showToast("获取省份信息失败!");
			break;
		case sSENDMSG_GET_CITY_INFO_SUCCESS:// 获取城市信息成功
			JSONArray cityData = (JSONArray) msg.obj;
			if (mCityList == null) {
				mCityList = new ArrayList<HashMap<String, String>>();
			} else {
				mCityList.clear();
			}
			for (int i = 0; i < cityData.length(); i++) {
				JSONObject datas = cityData.optJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("proid", datas.optString("proid"));
				map.put("cityid", datas.optString("cityid"));
				map.put("cityname", datas.optString("cityname"));

				mCityList.add(map);
			}
			if (mCityList != null && mCityList.size() > 0) {
				mSelectCityName = mCityList.get(0).get("cityname");
				mSelectCityProid = mCityList.get(0).get("cityid");
			} else {
				mSelectCityName = "";
				mSelectCityProid = "";
			}
			// The first city load only attaches the adapter. Later loads, which follow a province
			// tap, clear the highlight and request the counties of the first city.
			if (mCityAdapter == null) {
				mCityAdapter = new LocationAdapter(context, mCityList);
				mCityListView.setAdapter(mCityAdapter);
			} else {
				mCityAdapter.notifyDataSetChanged();
				// The old tapped index would point into the previous province's cities.
				mCityAdapter.mSelector = -1;
				getLocationInfo(mTypeCountry + "", mCityList.get(0).get(
						"cityid"));
			}
			break;
		case sSENDMSG_GET_CITY_INFO_FAILE:// 获取城市信息失败
			showToast("获取城市信息失败!");
			break;
		case sSENDMSG_GET_COUNTRY_SUCCESS:// 获取地区信息成功
			JSONArray countryData = (JSONArray) msg.obj;
			if (mCountryList == null) {
				mCountryList = new ArrayList<HashMap<String, String>>();
			} else {
				mCountryList.clear();
			}
			for (int i = 0; i < countryData.length(); i++) {
				JSONObject datas = countryData.optJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("proid", datas.optString("proid"));
				map.put("cityid", datas.optString("cityid"));
				map.put("cityname", datas.optString("cityname"));

				mCountryList.add(map);
			}
			if (mCountryList != null && mCountryList.size() > 0) {
				mSelectCountryName = mCountryList.get(0).get("cityname");
				mSelectCountryProid = mCountryList.get(0).get("cityid");
			} else {
				mSelectCountryName = "";
				mSelectCountryProid = "";
			}
			// Counties end the chain, so unlike the other levels no further request follows.
			if (mCountryAdapter == null) {
				mCountryAdapter = new LocationAdapter(context, mCountryList);
				mConutryListView.setAdapter(mCountryAdapter);
			} else {
				mCountryAdapter.notifyDataSetChanged();
				mCountryAdapter.mSelector = -1;
			}
			break;
		case sSENDMSG_GET_COUNTRY_FAILE:
			showToast("获取地区信息失败!");
			break;
		// Sent when a reply held an empty array, meaning the tapped level has no children; it
		// returns whatever is selected so far.
		case 7:
			startResult();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers so queued requests are not processed after the screen is
		// destroyed.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
}
