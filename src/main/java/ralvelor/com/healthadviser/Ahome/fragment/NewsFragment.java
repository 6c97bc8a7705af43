/*
 * Shows a paged list of health news fetched with Volley, with pull-down refresh and pull-up
 * load-more through PullToRefreshView. initView wires the views, creates the request queue and
 * starts the first load with getDatas. The refresh callbacks set mPullStatus and call getDatas. A
 * parsed response is posted to mHandler with one of the message codes that onHandlerListener
 * switches on, and onHandlerListener turns the JSON items into NewsModle rows for the adapter.
 * mPullStatus decides whether rows are replaced or appended and which progress indicator
 * onLoadDown ends. Tapping a row opens NewsResultActivity with that row's id and title.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.AbsBasicFragment;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.PullToRefreshView;

/**
 * 新闻信息
 *
 */
public class NewsFragment extends AbsBasicFragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	ListView lv_news;
	/**
	 * Rows shared by the adapter and the click listener; null until the first non-empty page
	 * arrives.
	 */
	ArrayList<NewsModle> arrayList;
	NewsAdapter adapter;
	View view;

	private static final int sSENDMSG_GET_NEWS_SUCCESS = 0x001;
	private static final int sSENDMSG_GET_NEWS_SUCCESS_IS_NULL = 0x002;
	private static final int sSENDMSG_GET_NEWS_FAILE = 0x003;

	private PullToRefreshView mNewsPullToRefreshView;
	/**
	 * Next page to request: starts at 1, goes back to 1 on pull-down, and rises only after a page
	 * returns items.
	 */
	private int mCurrentPager = 1;

	/**
	 * Records which gesture started the current request; it keeps the last value set, so the
	 * loading dialog appears only before a gesture is first used.
	 */
	private int mPullStatus = PullToRefreshStatus.startStatus;
	private RequestQueue mRequestQueue;

	public static Fragment newInstance() {
		NewsFragment fragment = new NewsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 下载健康新闻列表数据
	 */
	private void getDatas() {
		if (!isNetWork()) {
			showToast(getString(R.string.please_check_you_network));
		} else {
			if (mPullStatus == PullToRefreshStatus.startStatus) {// 开始状态
				showAlertDialog();
			}
			// The page number goes straight into the query, e.g. page 2 gives sGET_NEWSLIST +
			// "2&ut=" + token; the logged URL leaves out the token.
			String url = Contract.sGET_NEWSLIST + mCurrentPager + "&ut="
					+ UserManager.getInsatance(mContext).getToken();
			LogTools.LogDebug("testtest", "获取新闻列表 url  : " + Contract.sGET_NEWSLIST + mCurrentPager);
			StringRequest stringRequest = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								// 返回的json格式校验
								JSONObject json = new JSONObject(response);
								JSONObject data = json.optJSONObject("data");
								// Status 0 is success, 3 calls quitAPP, and any other status posts
								// the failure code, which onHandlerListener ignores.
								if (json.optInt("status") == 0) {
									JSONArray items = data.optJSONArray("items");
									if (items != null && items.length() > 0) {
										Message message = new Message();
										message.obj = items;
										message.what = sSENDMSG_GET_NEWS_SUCCESS;
										NewsFragment.this.mHandler
												.sendMessage(message);
										// Advanced only for a non-empty page, so after an empty
										// result the next load-more asks for the same page again.
										mCurrentPager = mCurrentPager + 1;
									} else {
										NewsFragment.this.mHandler
												.sendEmptyMessage(sSENDMSG_GET_NEWS_SUCCESS_IS_NULL);
									}
								} else if (json.optInt("status") == 3) {
									quitAPP();
								} else {
									mHandler.sendEmptyMessage(sSENDMSG_GET_NEWS_FAILE);
								}
							} catch (JSONException e) {
								// A malformed body is only printed; execution still falls through
								// to onLoadDown so the indicator stops.
								e.printStackTrace();
							}
							onLoadDown();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d("testtest", "新闻接口error:" + error.getMessage());
							// On a network or HTTP error the page counter is left unchanged, so a
							// retry requests the same page.
							showToast(getString(R.string.loader_faile));
							onLoadDown();
						}
					});
			// Volley delivers both callbacks on the main thread, so they may touch views and
			// fields directly.
			mRequestQueue.add(stringRequest);
		}
	};

	/**
	 * 取消对话框，并且结束刷新
	 */
	private void onLoadDown() {
		// Ends whichever indicator getDatas' trigger started: the dialog for the first load,
		// otherwise the header or footer animation.
		if (mPullStatus == PullToRefreshStatus.startStatus) {
			cancleAlertDialog();
		} else if (mPullStatus == PullToRefreshStatus.refreshStatus) {
			mNewsPullToRefreshView.onHeaderRefreshComplete();
		} else if (mPullStatus == PullToRefreshStatus.loadDownStatus) {
			mNewsPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void initView() {
		lv_news = (ListView) mView.findViewById(R.id.lv_news);
		mNewsPullToRefreshView = (PullToRefreshView) mView
				.findViewById(R.id.pull_news);
		mNewsPullToRefreshView.setOnHeaderRefreshListener(this);
		mNewsPullToRefreshView.setOnFooterRefreshListener(this);
		lv_news.setOnItemClickListener(itemClickListener);
		// The queue is created once and released in onDestroy.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext);
		}
		// The first load runs with the initial status, so it shows the loading dialog.
		getDatas();
	}

	@Override
	public void onDestroy() {
		if (mRequestQueue != null) {
			// Stops the queue's dispatchers and drops the reference so a later initView builds a
			// new one.
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onDestroy();
	}

	@Override
	public void initData() {
	}

	@Override
	public int getResourceId() {
		return R.layout.news_layout;
	}

	@Override
	public void doOnClickListener(View v) {
	}

	/* ListView子项点击监听 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mContext,
					NewsResultActivity.class);
			Bundle bundle = new Bundle();
			// The clicked position indexes arrayList directly because the adapter shows it in the
			// same order.
			bundle.putInt("id", arrayList.get(position).getId());
			bundle.putString("title", arrayList.get(position).getNewstitle());
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
			NewsFragment.this.startActivity(intent);
		}
	};

	@Override
	public void onHandlerListener(Message msg) {
		switch (msg.what) {
		case sSENDMSG_GET_NEWS_SUCCESS:// 刷新成功
			JSONArray jsonArray = (JSONArray) msg.obj;
			// The first page creates the list; a pull-down clears it so page 1 replaces the old
			// rows, while other loads append, e.g. 10 shown plus 10 loaded gives 20.
			if (arrayList == null) {
				arrayList = new ArrayList<NewsModle>();
			} else if (mPullStatus == PullToRefreshStatus.refreshStatus) {// 下拉状态
				arrayList.clear();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				NewsModle news = new NewsModle();
				JSONObject item = jsonArray.optJSONObject(i);
				// The opt calls give 0 or an empty string for missing keys instead of throwing.
				news.setId(item.optInt("id"));
				news.setNewstitle(item.optString("newstitle"));
				news.setNewstype(item.optInt("newstype"));
				news.setThumbpath(item.optString("thumbpath"));
				news.setNewscontent(item.optString("newscontent"));
				news.setIsoriginal(item.optInt("isoriginal"));
				news.setCreatetime(item.optString("createtime"));
				arrayList.add(news);
			}
			if (arrayList.size() > 0) {
				// The adapter is created with the first non-empty list; later pages just notify
				// it.
				if (adapter == null) {
					adapter = new NewsAdapter(getActivity());
					lv_news.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case sSENDMSG_GET_NEWS_SUCCESS_IS_NULL:
			// An empty page leaves the current rows untouched.
			showToast("获取数据为空!");
			break;
		case sSENDMSG_GET_NEWS_FAILE:
			break;
		}
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// mCurrentPager is kept, so this requests the page after the last one loaded.
		mPullStatus = PullToRefreshStatus.loadDownStatus;
		getDatas();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullStatus = PullToRefreshStatus.refreshStatus;
		// Restarting at page 1 pairs with the clear in onHandlerListener.
		mCurrentPager = 1;
		getDatas();
	}

	private class NewsAdapter extends BaseAdapter {
		private LayoutInflater layoutInfalter = LayoutInflater.from(getActivity());

		/**
		 * The argument is unused; the inflater above comes from getActivity.
		 */
		public NewsAdapter(FragmentActivity context) {
		}

		@Override
		public int getCount() {
			// Returns 0 while no page has loaded, so the list stays empty.
			if (arrayList == null || arrayList.size() <= 0) {
				return 0;
			}
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			// Recycled rows reuse the ViewHolder stored in the tag instead of looking up child
			// views again.
			if (convertView == null) {
				holder = new ViewHolder();
				view = layoutInfalter.inflate(R.layout.news_layout_item, null);
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.iv_news_left = (ImageView) view
						.findViewById(R.id.iv_news_left);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			NewsModle newsModle = arrayList.get(position);
			holder.tv_title.setText(newsModle.getNewstitle());
			holder.tv_content.setText(newsModle.getNewscontent());
			// Shows only the first ten characters of createtime.
			holder.tv_time.setText(newsModle.getCreatetime().subSequence(0, 10));
			ImageLoader.getInstance();
			// Glide loads the thumbnail URL into the row's image view.
			Glide.with(context).load(newsModle.getThumbpath())
					.into(holder.iv_news_left);
			return view;
		}

		class ViewHolder {
			TextView tv_title, tv_content, tv_time;
			ImageView iv_news_left;
		}
	}
}
