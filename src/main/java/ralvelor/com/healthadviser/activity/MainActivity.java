/*
 * Hosts four bottom tabs as fragments in one container and switches between them by hiding the
 * visible one and then showing or adding the chosen one. initView asks for runtime permissions and
 * registers a receiver for the update-message action. It also adds the home fragment and, for a
 * user with a nonzero id, starts the step service and opens screens to fill in missing data.
 * onRequestPermissionsResult walks a chain of single permission requests, and onClick keeps guest
 * users on the home tab. currentFragmrnt is the index shared by onClick, replaceFragment and the
 * receiver.
 */
package ralvelor.com.healthadviser.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.mysport.StepService;
import ralvelor.com.healthadviser.Ahome.fragment.Homefragment1;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.fragment.CircleFragment;
import ralvelor.com.healthadviser.aOrder.fragment.OrderFragment;
import ralvelor.com.healthadviser.aPeopleCentre.activity.ChooseHealth;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.PersonalFragment;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.tools.Validator;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {


    private FrameLayout frameLayout_container;
    private RadioGroup radioGroup_main;
    private RadioButton button_home, button_healthcircle, button_my, button_mall;
    /**
     * Matches case 15 in onRequestPermissionsResult, which starts the follow-up permission chain.
     */
    public static int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 15;
    /**
     * Registered in initView and unregistered in onDestroy, so the two must stay paired.
     */
    private UpdateMessage myUpdateMessage;
    /**
     * Set by exit on the first press and cleared by handler, so a second call to exit finishes the
     * app only within the delay window.
     */
    boolean quit = false;
    private Context context = this;
    /**
     * Index order fixes each tab: 0 home, 1 health circle, 2 mall, 3 personal. onClick and
     * replaceFragment rely on these positions.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Index into fragments of the one currently shown. replaceFragment hides it before showing the
     * next, so it must always match the visible fragment.
     */
    private int currentFragmrnt = 0;
    /**
     * Receives the message that exit posts with a 2000 ms delay and resets quit, which ends the
     * double-press window.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            quit = false;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Runtime permissions exist only from API 23. Older versions get them at install, so
        // nothing is requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //6.0才用动态权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //申请WRITE_EXTERNAL_STORAGE权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
                // With storage already granted, the other three permissions are asked for together
                // under code 11. onRequestPermissionsResult has no case for 11, so no follow-up
                // request comes after this one.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS}, 11);
            }
        }
        myUpdateMessage = new UpdateMessage();
        registerReceiver(myUpdateMessage, new IntentFilter(Validator.UPDATE_MESSGAE_ACTION));
        // The fragments are created once here and reused. replaceFragment only hides and shows
        // them, so their state survives tab switches.
        frameLayout_container = (FrameLayout) findViewById(R.id.frameLayout_container);
        fragments.add(Homefragment1.newInstance());
        fragments.add(CircleFragment.newInstance());
        fragments.add(OrderFragment.newInstance());
        fragments.add(PersonalFragment.newInstance());
        button_home = (RadioButton) findViewById(R.id.button_home);
        button_home.setOnClickListener(this);
        button_healthcircle = (RadioButton) findViewById(R.id.button_healthcircle);
        button_healthcircle.setOnClickListener(this);
        button_my = (RadioButton) findViewById(R.id.button_my);
        button_my.setOnClickListener(this);
        button_mall = (RadioButton) findViewById(R.id.button_mall);
        button_mall.setOnClickListener(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Only the home fragment is added at start. The others are added lazily the first time
        // their tab is chosen, which is why replaceFragment checks isAdded.
        transaction.add(R.id.frameLayout_container, fragments.get(0));
        transaction.commit();
        button_home.setChecked(true);

        Log.i("MainActivity", "initView: >>>>" + UserManager.getInsatance(context).getId());
        // An id of 0 is taken as no logged-in user, so the step service and profile checks are
        // skipped.
        if (UserManager.getInsatance(context).getId() != 0) {
            // StepService.FLAG is read as "already running", which keeps a second start from being
            // issued when initView runs again.
            if (!StepService.FLAG) {
                service = new Intent(this, StepService.class);
                startService(service);
                Log.i("MainActivity", "initView: >>>>" + StepService.FLAG);
            }

            // A user with a nonzero usertype and no chosen health id (0) is sent to ChooseHealth.
            // This check does not stop the profile checks below, so a second screen can also open.
            if((UserManager.getInsatance(context).getUsertype())!=0){
                if((UserManager.getInsatance(context).getHealthid())==0){
                    Intent intent = new Intent(context, ChooseHealth.class);
                    startActivity(intent);
                }
            }
            // Only the first missing field in the order height, weight, birthday, sex opens
            // Wanshan, so it starts at most once. Example: height 170, weight "0" opens it on the
            // weight branch and skips the birthday and sex checks.
            if((UserManager.getInsatance(context).getHeight())==0){
                Intent intent = new Intent(context, Wanshan.class);
                startActivity(intent);
            }else  if((UserManager.getInsatance(context).getWeight()).equals("0")){
                Intent intent = new Intent(context, Wanshan.class);
                startActivity(intent);
            }else  if((UserManager.getInsatance(context).getBirthday()).length()==0){
                Intent intent = new Intent(context, Wanshan.class);
                startActivity(intent);
            }else  if(UserManager.getInsatance(context).getMemsex()!=0&&UserManager.getInsatance(mContext).getMemsex()!=1){
                Intent intent = new Intent(context, Wanshan.class);
                startActivity(intent);
            }

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted or denied answer moves to the next permission in the chain: 15 storage,
        // then 14 location, 13 phone state, 11 contacts. A step is skipped only when that
        // permission is already held.
        switch (requestCode) {
            case 15:
                // An empty result array, which happens when the dialog is cancelled, takes the
                // denied branch, and the chain still goes on.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    ToastUtils.toastS(mContext, "已授权");
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 14);
                    }
                } else {
                    // Permission Denied
                    ToastUtils.toastS(mContext, "拒绝");
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 14);
                    }
                }
                break;

            case 14:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 13);
                    }
                } else {
                    // Permission Denied

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 13);
                    }
                }
                break;
            case 13:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 11);
                    }
                } else {
                    // Permission Denied
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 11);
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Each branch unchecks all four buttons and then checks one, so exactly one stays checked.
        // For guests the tapped tab is unchecked and home is checked again without changing
        // fragments.
        switch (v.getId()) {
            case R.id.button_home:
                button_home.setChecked(false);
                button_healthcircle.setChecked(false);
                button_my.setChecked(false);
                button_mall.setChecked(false);
                replaceFragment(0);
                button_home.setChecked(true);
                currentFragmrnt = 0;
                break;
            case R.id.button_healthcircle:
                // Guests only see a login prompt. currentFragmrnt and the visible fragment stay
                // unchanged.
                if (UserManager.getInsatance(context).isYouke()) {
                    ToastUtils.toastS(mContext, "请先登录");
                    button_home.setChecked(false);
                    button_healthcircle.setChecked(false);
                    button_my.setChecked(false);
                    button_mall.setChecked(false);
                    button_home.setChecked(true);

                } else {
                    button_home.setChecked(false);
                    button_healthcircle.setChecked(false);
                    button_my.setChecked(false);
                    button_mall.setChecked(false);
                    replaceFragment(1);
                    button_healthcircle.setChecked(true);
                    currentFragmrnt = 1;
                }
                break;
            case R.id.button_mall:
                if (UserManager.getInsatance(context).isYouke()) {
                    ToastUtils.toastS(mContext, "请先登录");
                    button_home.setChecked(false);
                    button_healthcircle.setChecked(false);
                    button_my.setChecked(false);
                    button_mall.setChecked(false);
                    button_home.setChecked(true);
                } else {
                    button_home.setChecked(false);
                    button_healthcircle.setChecked(false);
                    button_my.setChecked(false);
                    button_mall.setChecked(false);
                    replaceFragment(2);
                    button_mall.setChecked(true);
                    currentFragmrnt = 2;
                }
                break;
            case R.id.button_my:
                if (UserManager.getInsatance(context).isYouke()) {
                    ToastUtils.toastS(mContext, "请先登录");
                    button_home.setChecked(false);
                    button_healthcircle.setChecked(false);
                    button_my.setChecked(false);
                    button_mall.setChecked(false);
                    button_home.setChecked(true);
                } else {
                    button_home.setChecked(false);
                    button_healthcircle.setChecked(false);
                    button_my.setChecked(false);
                    button_mall.setChecked(false);
                    replaceFragment(3);
                    button_my.setChecked(true);
                    currentFragmrnt = 3;
                }
                break;
        }
    }

    /**
     * Hides the current fragment and shows the target in one transaction. A target never shown
     * before is added to the container instead. Example: on home (0), tapping mall the first time
     * hides 0 and adds 2; tapping home later hides 2 and shows the already added 0.
     */
    private void replaceFragment(int flag_fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragments.get(flag_fragment).isAdded()) {
            transaction.hide(fragments.get(currentFragmrnt)).show(fragments.get(flag_fragment));
        } else {
            transaction.hide(fragments.get(currentFragmrnt)).add(R.id.frameLayout_container, fragments.get(flag_fragment));
        }
        transaction.commit();
        currentFragmrnt = flag_fragment;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For a logged-in user, Back sends the whole task to the background and keeps the activity
        // alive. For a guest, the default handling runs.
        if (!UserManager.getInsatance(context).isYouke()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                moveTaskToBack(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first call shows a hint and arms quit for 2000 ms. A second call inside that window
     * finishes the activity and ends the process.
     */
    private void exit() {
        if (!quit) {
            quit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();

            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Holds the StepService intent built in initView when the service is started.
     */
    Intent service;

    @Override
    protected void onDestroy() {
        unregisterReceiver(myUpdateMessage);
        super.onDestroy();
    }

    /**
     * Refreshes the notification with the chat conversation count only while the home tab (index
     * 0) is shown. Broadcasts that arrive on other tabs are ignored.
     */
    class UpdateMessage extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (currentFragmrnt == 0) {
                MyApplication.getInstance().setNotification(MyApplication.getInstance().getChatConversationCount());
            }
        }
    }


}
