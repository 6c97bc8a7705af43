/*
 * Shows the health home-visit service page: a list of rows built from a title string array, a
 * fixed drawable array and a content string array, plus a price and an order button. initView
 * builds the rows, attaches the adapter and registers this activity as the click handler. Tapping
 * a row's image opens ViewPicatureImage with that row's drawable id. The order button first checks
 * the user profile and sends the user to Wanshan if any field is missing. Otherwise it opens
 * Healthvisits_SubmitOrder, and a RESULT_OK reply from that screen greys the button out as paid.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.OnItemViewClickListener;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.activity.Wanshan;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 * 健康宣教 ------》 健康家访
 * 
 */
public class HealthPromotion_Healthvisits extends AbsBasicActivity {
	private ImageView ib_left;
	private TextView tv_visits;
	private ListView lv_healthvisits;
	private TextView tv_yuyuexiadan;
	/**
	 * Starts with jine's text and is read back when ordering, so the price sent to the order
	 * screen is whatever this view shows.
	 */
	private TextView tv_jine;// 价格

	/* 标题，图片，内容 */
	private String[] tv_biaotia;
	private int[] iv_neirongb;
	private String[] tv_neirongc;
	private List<HashMap<String, Object>> list;

	private HomeVisitsAdapter mHealthPromotion_Healthvisits;
	private static final int SUCCESS_BACK = 1;

	/**
	 * Default price as a string; it is overwritten from tv_jine on each order attempt.
	 */
	private String jine = "300";
	String body = "健康家访";// 产品描述
	/**
	 * Sent as the int extra "orderType" to the order screen.
	 */
	int orderType = 3;

	@Override
	public void initView() {
		ib_left = (ImageView) findViewById(R.id.iv_left);
		tv_visits = (TextView) findViewById(R.id.tv_center);
		lv_healthvisits = (ListView) findViewById(R.id.lv_healthvisits);
		tv_yuyuexiadan = (TextView) findViewById(R.id.tv_yuyuexiadan);
		tv_jine = (TextView) findViewById(R.id.tv_jine);
		tv_jine.setText(jine.toString());
		tv_biaotia = getResources().getStringArray(
				R.array.healthPromotion_healthvisitsbiaoti);
		/* 图片 */
		iv_neirongb = new int[] { R.drawable.shanshita, R.drawable.bb_b,
				R.drawable.cc_c, R.drawable.dd_d, R.drawable.ee_e, };
		tv_neirongc = getResources().getStringArray(
				R.array.healthPromotion_healthvisitsneirong);
		list = new ArrayList<HashMap<String, Object>>();

		// The loop length comes from the title array, and index i reads all three arrays, so rows
		// are matched by position. For example, row 0 pairs the first title, shanshita and the
		// first content string.
		for (int i = 0; i < tv_biaotia.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_biaotia", tv_biaotia[i]);
			map.put("iv_neirongb", iv_neirongb[i]);
			map.put("tv_neirongc", tv_neirongc[i]);
			list.add(map);
		}
		mHealthPromotion_Healthvisits = new HomeVisitsAdapter(context, list);
		mHealthPromotion_Healthvisits
				.setOnItemViewClick(new OnItemViewClickListener() {

					@Override
					public void onItemViewClick(View v, int postion) {
						Intent intent = new Intent(context,
								ViewPicatureImage.class);
						intent.putExtra("image", iv_neirongb[postion]);
						startActivity(intent);
					}
				});
		lv_healthvisits.setAdapter(mHealthPromotion_Healthvisits);

		ib_left.setImageResource(R.drawable.left_finish);
		tv_yuyuexiadan.setOnClickListener(this);
		ib_left.setOnClickListener(this);
		tv_visits.setText(body);
	}

	@Override
	public void initData() {

	}

	@Override
	public int getResourceId() {
		return R.layout.healthpromotion_healthvisits_activtiy;
	}

	@Override
	public void doOnClickListener(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_yuyuexiadan:
			// The profile checks run in order, and the first failing one opens Wanshan. A height
			// of 0, a weight string of "0", an empty birthday, or a sex other than 0 or 1 each
			// counts as incomplete.
			if (UserManager.getInsatance(context).getHeight() == 0) {
				intent = new Intent(context, Wanshan.class);
				startActivity(intent);
			} else if (UserManager.getInsatance(context).getWeight()
					.equals("0")) {
				intent = new Intent(context, Wanshan.class);
				startActivity(intent);
			} else if (UserManager.getInsatance(context).getBirthday().length() == 0) {
				intent = new Intent(context, Wanshan.class);
				startActivity(intent);
			} else if (UserManager.getInsatance(context).getMemsex() != 0
					&& UserManager.getInsatance(mContext).getMemsex() != 1) {
				intent = new Intent(context, Wanshan.class);
				startActivity(intent);

			} else {
				// The price is taken from the view and sent under both "jinE" and "price". The
				// quantity is fixed at 1 and "itemno" is empty.
				jine = tv_jine.getText().toString();
				intent = new Intent();
				intent.setClass(HealthPromotion_Healthvisits.this, Healthvisits_SubmitOrder.class);
				Bundle bundle = new Bundle();
				bundle.putString("body", body);
				bundle.putString("jinE", jine);
				bundle.putInt("orderType", orderType);
				bundle.putInt("number", 1);
				bundle.putString("price", jine);
				bundle.putString("name", "健康家访");
				bundle.putString("itemno", "");
				intent.putExtras(bundle);
				// SUCCESS_BACK is the request code that onActivityResult matches on.
				startActivityForResult(intent, SUCCESS_BACK);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onHandlerListener(Message msg) {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SUCCESS_BACK:
			// Only an OK result for this request disables the button, so a cancelled payment
			// leaves it usable for another try.
			if (resultCode == RESULT_OK) {
				/* 修改按钮的状态 */
				tv_yuyuexiadan
						.setBackgroundResource(R.drawable.btn_gray);
				tv_yuyuexiadan.setText("已支付");
				tv_yuyuexiadan.setClickable(false);
				tv_yuyuexiadan.setEnabled(false);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
