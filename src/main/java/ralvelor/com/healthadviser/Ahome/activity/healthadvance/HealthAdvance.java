/*
 * Shows a three-page ViewPager of health services with a row of three page dots, and opens the
 * screen for the current page when the confirm button is tapped. initView inflates the three
 * pages, sizes their icons from the screen width, hooks up the button and the pager, and starts on
 * the middle page. onPageScrolled keeps `current` and the dots in step, and both click handlers
 * read `current` to pick the target activity. onCreate also runs a single high-accuracy AMap
 * location request whose listener writes the street name into position_advance, and onDestroy
 * stops and releases that client.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.AdvancePagerAdapter;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FoodGuideTheTimeline;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.HealthPromotion_Healthvisits;
import ralvelor.com.healthadviser.R;

/**
 * 健康提升首页
 */

public class HealthAdvance extends AppCompatActivity implements ViewPager.OnPageChangeListener{

    /**
     * Set at construction to this activity; used as the context for the service intents.
     */
    private  Context context = this;
    ImageView iv_back_myguanzhu;//退出按钮button

    ImageView shangmen;//上门imageview
    ImageView jiafang;//家访imageview
    ImageView shanshi;//膳食imageview
    /*下方显示当前位置的三个小圆圈*/
    ImageView image_advance1;
    ImageView image_advance2;
    ImageView image_advance3;

    TextView position_advance;//position显示当前位置
    Button btn_ensure;//确定按钮

    private AdvancePagerAdapter mAdapter;

    ViewPager viewpager_advance;//上方viewpaper

    /**
     * Holds the three inflated pages in order, so their indexes 0, 1 and 2 match `current` and the
     * cases in the click handlers.
     */
    private ArrayList<View> views = new ArrayList<View>(3);
    private static final int UPDATE_TIME = 5000;
    /**
     * Read by both click handlers; onPageScrolled overwrites it with the pager position, so the
     * starting value 2 holds only until the first scroll callback.
     */
    int current = 2;//当前viewpaper所在页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS was added in API 19, so this branch sets it only on that level
        // and above.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_health_advance);
        // initView runs before the location client starts, so position_advance is already bound
        // when the location listener writes into it.
        initView();
        iv_back_myguanzhu = (ImageView) findViewById(R.id.iv_back_myguanzhu);
        iv_back_myguanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // mLocationListener is declared further down, but its field initializer runs at
        // construction, so it is already non-null when it is handed to the client here.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位,获取最新结果
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        // 设置定位间隔 1秒
        mLocationOption.setInterval(1000);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        initLocation();
    }

    public void initView() {
        // The pages are inflated with a null parent, so their root views get no layout params from
        // XML; their child views still get params from their own parents, which is why the
        // getLayoutParams calls below return non-null.
        View view1 = getLayoutInflater().inflate(R.layout.layout_advance1, null);
        View view2 = getLayoutInflater().inflate(R.layout.layout_advance2, null);
        View view3 = getLayoutInflater().inflate(R.layout.layout_advance3, null);

        // The dot images are looked up in the activity layout, while the three icons below are
        // looked up inside their inflated pages.
        image_advance1 = (ImageView) findViewById(R.id.image_advance1);
        image_advance2 = (ImageView) findViewById(R.id.image_advance2);
        image_advance3 = (ImageView) findViewById(R.id.image_advance3);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        shangmen = (ImageView) view1.findViewById(R.id.shangmen);
        jiafang = (ImageView) view2.findViewById(R.id.jiafang);
        shanshi = (ImageView) view3.findViewById(R.id.shanshi);
        ViewGroup.LayoutParams shangmen_param = shangmen.getLayoutParams();//取控件当前的布局参数
        ViewGroup.LayoutParams jiafang_param = jiafang.getLayoutParams();//取控件当前的布局参数
        ViewGroup.LayoutParams shanshi_param = shanshi.getLayoutParams();//取控件当前的布局参数
        // Makes each icon a square whose side is 134/720 of the screen width, multiplying first so
        // integer division keeps the value: a 1080 px wide screen gives 1080*134/720 = 201 px,
        // while 134/720 on its own would be 0.
        shangmen_param.height =  width*134/720;//控件的高按屏幕宽度比例设置
        shangmen_param.width =  width*134/720;//当控件的宽强制设成正方形
        jiafang_param.height =  width*134/720;//控件的高按屏幕宽度比例设置
        jiafang_param.width =  width*134/720;//当控件的宽强制设成正方形
        shanshi_param.height =  width*134/720;//控件的高按屏幕宽度比例设置
        shanshi_param.width =  width*134/720;//当控件的宽强制设成正方形
        shangmen.setLayoutParams(shangmen_param);
        jiafang.setLayoutParams(jiafang_param);
        shanshi.setLayoutParams(shanshi_param);

        position_advance = (TextView) findViewById(R.id.position_advance);
        btn_ensure = (Button) findViewById(R.id.btn_ensure);
        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the shown page to a screen: 0 opens Healthshangmen, 1 opens
                // HealthPromotion_Healthvisits and 2 opens FoodGuideTheTimeline; any other value
                // starts nothing.
                switch (current){
                    case 0:
                        Intent healthshangmen = new Intent(context,Healthshangmen.class);
                        startActivity(healthshangmen);
                        break;
                    case 1:
                        Intent healthjiafang = new Intent(context,HealthPromotion_Healthvisits.class);//到家访页面
                        startActivity(healthjiafang);
                        break;
                    case 2:
                        Intent shanshi = new Intent(context,FoodGuideTheTimeline.class);//到膳食页面
                        startActivity(shanshi);
                        break;
                }

            }
        });
        views.add(view1);
        views.add(view2);
        views.add(view3);
        mAdapter = new AdvancePagerAdapter(views);
        viewpager_advance = (ViewPager) findViewById(R.id.viewpager_advance);
        viewpager_advance.setAdapter(mAdapter);
        // The listener is registered before setCurrentItem, so page movement from this point on
        // reaches onPageScrolled.
        viewpager_advance.setOnPageChangeListener(this);
        viewpager_advance.setCurrentItem(1);//设置viewpaper显示第几页 0为第一页
        // Uses the same page-to-activity mapping as btn_ensure, so both handlers open the same
        // screen for a given page.
        viewpager_advance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (current){
                    case 0:
                        Intent healthshangmen = new Intent(context,Healthshangmen.class);
                        startActivity(healthshangmen);
                        break;
                    case 1:
                        Intent healthjiafang = new Intent(context,HealthPromotion_Healthvisits.class);//到家访页面
                        startActivity(healthjiafang);
                        break;
                    case 2:
                        Intent shanshi = new Intent(context,FoodGuideTheTimeline.class);//到膳食页面
                        startActivity(shanshi);
                        break;
                }
            }
        });
    }

    private void initLocation() {

    }
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    //声明mLocationClient对象
    public AMapLocationClient mLocationClient = null;

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result is ignored; error code 0 is treated as success and is the only case
            // that shows the street, and any other code logs the code and its message.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    position_advance.setText(amapLocation.getStreet());
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // The location client is stopped and released before super.onDestroy, so it stops
        // requesting locations once the activity goes away.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge during a drag, so `current` and the dots change at
        // these points: a drag from page 1 toward page 2 keeps 1 until page 2 settles, while a
        // drag from page 2 back toward page 1 gives 1 at once.
        selector(position);
        current = position;

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Colors the dot of the given page blue and the other two gray; an index outside 0 to 2 leaves
     * the dots unchanged.
     */
    public void selector(int postion){
        switch (postion){
            case 0:
                image_advance1.setImageResource(R.drawable.viewpager_blue);
                image_advance2.setImageResource(R.drawable.viewpager_gray);
                image_advance3.setImageResource(R.drawable.viewpager_gray);
                break;
            case 1:
                image_advance2.setImageResource(R.drawable.viewpager_blue);
                image_advance1.setImageResource(R.drawable.viewpager_gray);
                image_advance3.setImageResource(R.drawable.viewpager_gray);
                break;
            case 2:
                image_advance3.setImageResource(R.drawable.viewpager_blue);
                image_advance2.setImageResource(R.drawable.viewpager_gray);
                image_advance1.setImageResource(R.drawable.viewpager_gray);
                break;
            default:
                break;
        }
    }

}
