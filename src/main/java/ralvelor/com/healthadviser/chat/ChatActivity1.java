/*
 * Runs one chat screen: onCreate reads the chat kind from the Intent extras, takes the peer's id
 * and display name from the MyChatUser singleton, and embeds an EaseChatFragment for that id.
 * getEaseUser then asks the server for the peer's nickname through this activity's Volley queue
 * and replaces the title with it. The activity registers itself in ActivityAsyncTask and the
 * static activityInstance on create and undoes both in onDestroy, which also stops the queue. The
 * left title icon closes the screen, and Back is passed to the fragment.
 */
package ralvelor.com.healthadviser.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.ui.SendmessgeListener;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.ActivityAsyncTask;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.utils.LogUtils;

/**
 * 聊天界面
 */
public class ChatActivity1 extends EaseBaseActivity implements OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
     * newer chat screen keeps its reference when an older one is destroyed.
     */
    public static ChatActivity1 activityInstance;
    public static final String sTAG = "testtest";
    private EaseChatFragment chatFragment;
	/**
	 * Value of the "chatType" extra; onClick responds to the right icon only when this is 1.
	 */
	private int type = 0;
	/**
	 * Read from the ChatType.type extra when extras exist (0 if that key is absent); without
	 * extras it keeps 2, which is ChatType.MYFRIEND_CHAT.
	 */
	private int chatype = 2 ;
	/**
	 * Stays -1 unless this is a friend chat; onClick sends it as "id" to the friend details
	 * screen.
	 */
	private int userid = -1 ;
	private TextView mCenterTextView ;
	private ImageView mLeftImageView ;
	private PopupWindow mMorePoupWindow ;
	private TextView mAddCommentTextView ;
	private TextView mServerRecordTextView ;
	
	private RequestQueue mRequestQueue ;
	
	SendmessgeListener mSendmessageListener;
	
	/**
	 * Peer id that the fragment chats with, used for the nickname lookup and compared in
	 * onNewIntent.
	 */
	String toChatUserId = "";
	String name = "" ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_mytitle);
        ActivityAsyncTask.getInsatnce().addActivity(this);
        activityInstance = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, toChatUserId and name stay "", so the fragment gets an empty id and the
		// title starts blank.
		if (bundle != null) {
			 chatype = bundle.getInt(ChatType.type);
			type = bundle.getInt("chatType");
			
			LogUtils.i("namename>>>>>777" , intent.getStringExtra("type"));
			
			MyChatUser mychatuser = MyChatUser.getInsatance() ;
			toChatUserId = mychatuser.getUserid();
			name = mychatuser.getName() ;
			LogUtils.i("namename>>>>>111" , name);
			 LogUtils.i("namename>>>>>222" , "" + userid);
			 LogUtils.i("namename>>>>>333" , "" +toChatUserId);
			
			if(chatype == ChatType.MYFRIEND_CHAT){
				userid = getIntent().getExtras().getInt("userid");
			}
		}
		
		MyChatUser mychatuser = MyChatUser.getInsatance() ;
		 LogUtils.i("namename>>>>>444" , mychatuser.getUserid());
		 LogUtils.i("namename>>>>>555" , ""+mychatuser.getName());
		  LogUtils.i("namename>>>>>666" , ""+intent.getStringExtra("type"));
		  
		  // Created before getEaseUser runs, because that method adds its request to this queue.
		  mRequestQueue = Volley.newRequestQueue(ChatActivity1.this) ;
		  
			   
			       // 新建EaseChatFragment
			        chatFragment = new EaseChatFragment();
			        // 传入参数
			        Bundle args = new Bundle();
			       
			        // The fragment always gets chatType 1, whatever chat kind the extras carried.
			        args.putInt("chatType", 1);
			        args.putString("userId", toChatUserId);
			        chatFragment.setArguments(args);
			        chatFragment.hideTitleBar();
			        
			        mLeftImageView = (ImageView) findViewById(R.id.iv_left) ;
			        mCenterTextView = (TextView) findViewById(R.id.tv_center) ;
			        mCenterTextView.setTextSize(15);
			        mLeftImageView.setImageResource(R.drawable.left_finish);
			        mLeftImageView.setOnClickListener(this);
			        mCenterTextView.setText(name);
			        
			        // Must run after mCenterTextView is bound, because the response writes to it;
			        // a successful reply replaces the name set just above.
			        getEaseUser(toChatUserId);
			        
			        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
			     
			     	 chatFragment.setSendmessageListener(new SendmessgeListener() {

						@Override
						public void onSuccess(EMMessage message) {
							LogTools.LogDebug(sTAG,"发送消息成功") ;
						}

						@Override
						public void onError(EMMessage message,int arg0, String arg1) {
							LogTools.LogDebug(sTAG,"发送消息失败  :  arg0=" + arg0 + "   message=" + arg1) ;
						}

						@Override
						public void onProgress(EMMessage message, int arg0, String arg1) {
							LogTools.LogDebug(sTAG,"发送消息进度  :  arg0=" + arg0 + "   message=" + message) ;
						}
					}) ;
			        
    }
    
    public void getEaseUser(String username){
    	if(username != null){
    		// user type is derived from the id prefix
    		int type = 1 ;
    		// The prefix picks the query type, e.g. "sxhm42" gives type 2 and
    		// "?type=2&eid=sxhm42", and a type-2 nickname is shown with the health-adviser prefix;
    		// any other id gives type 1.
    		if(username.startsWith("sxex")){
    			type = 3 ;
    		}else if(username.startsWith("sxhm")){
    			type = 2 ;
    		}else{
    			type = 1 ;
    		}
    		
    		// Copied into a final local so the anonymous response listener can read it.
    		final int finalType = type ;
    		
    		String url = Contract.sGET_EASEUSER_BY_EASEID + "?type="+type+"&eid=" + username ;
    		LogTools.LogDebug(sTAG, "查找用户聊天信息URL : " + url);
    		StringRequest stringreq = new StringRequest(url , new Response.Listener<String>() {

    			@Override
    			public void onResponse(String response) {
    				
    				try {
						JSONObject json = new JSONObject(response);
						// optInt returns 0 when "status" is missing, so a reply without it is
						// handled like success; any other status, or a missing "data" object,
						// leaves the title unchanged.
						if(json.optInt("status") == 0){
							JSONObject data = json.optJSONObject("data");
							if(data != null){
								if(finalType == 2){
									mCenterTextView.setText("私人健康顾问-"+data.optString("nickname"));
								}else{
									mCenterTextView.setText(data.optString("nickname"));
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
    			}

    		}, new Response.ErrorListener() {

    			// Network errors are ignored, and the title keeps the name from MyChatUser.
    			@Override
    			public void onErrorResponse(VolleyError arg0) {
    			}

    		});

    		mRequestQueue.add(stringreq);
    	}
    	
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MyApplication.getInstance().setNotification(0);
    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	ActivityAsyncTask.getInsatnce().removeActivity(this);
    	if (activityInstance == this) {
    		activityInstance = null;
    	}
    	if (mRequestQueue != null) {
    		mRequestQueue.stop();
    	}
    }
    
  
    
    /**
     * The peer id comes from the "userId" extra; if it is absent it is null, does not match, and
     * the screen restarts with the new Intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // 同一聊天对象保留当前页面，否则重新打开聊天页面
        String username = intent.getStringExtra("userId");
       if (toChatUserId.equals(username)){
           super.onNewIntent(intent);
       }
       else {
           finish();
           startActivity(intent);
       }
       
    }
    
	@SuppressLint("NewApi")
	private void showMorePopupWindow(){
		// Built and wired only on the first call; later calls only show the stored window again.
		if(mMorePoupWindow == null){
			mMorePoupWindow = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) ;
			View view = LayoutInflater.from(this).inflate(R.layout.popup_chat_add, null) ;
			mAddCommentTextView = (TextView) view.findViewById(R.id.tv_add_comment) ;
			mServerRecordTextView = (TextView) view.findViewById(R.id.tv_server_record) ;
			mAddCommentTextView.setOnClickListener(this);
			mServerRecordTextView.setOnClickListener(this);
			// The window has a background drawable so that, with focusable and outside-touchable
			// set, a touch outside it can dismiss it.
			mMorePoupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
			mMorePoupWindow.setFocusable(true);
			mMorePoupWindow.setOutsideTouchable(true);
			mMorePoupWindow.setContentView(view);
			mMorePoupWindow.showAsDropDown(findViewById(R.id.ll_main), 0, 0, 5) ;
		}else{
			mMorePoupWindow.showAsDropDown(findViewById(R.id.ll_main), 0, 0, 5) ;
		}
	}
	
	private void dissMorePopupWindow(){
		if(mMorePoupWindow != null){
			if(mMorePoupWindow.isShowing()){
				mMorePoupWindow.dismiss() ;
			}
		}
	}
    
	@Override
	public void onBackPressed() {
	    // Back goes only to the fragment, and super.onBackPressed is never called here.
	    chatFragment.onBackPressed();
	}
	
	
	public String gettoChatUserId(){
		return toChatUserId ;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null ;
		switch(v.getId()){
			// Only when type is 1: a health-manager chat opens the menu popup, and a friend chat
			// opens the details screen with userid; any other chatype does nothing.
			case R.id.iv_right:
				if(type == 1){
					switch(chatype){
					case ChatType.HEALTH_MANAGER_CHAT:
						//健康管理师聊天
						showMorePopupWindow();
						break ;
					case ChatType.MYFRIEND_CHAT:
						//好友聊天
						intent = new Intent(ChatActivity1.this,Activity_Friends_Details.class) ;
						intent.putExtra("id", userid);
						startActivity(intent);
						break ;
					}
				}
				
				break ;
			case R.id.iv_left:
				finish() ;
				break ;
		}
		
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Neither case changes handling, so every key, Back included, reaches super.onKeyDown.
		  switch(keyCode){
          case KeyEvent.KEYCODE_BACK:
    		  // Back is passed on to super, which hands it to onBackPressed.
    		  break;
          case KeyEvent.KEYCODE_SEARCH:
        	  
        	  break;
          }
		return super.onKeyDown(keyCode, event);
	}

}
