package ralvelor.com.healthadviser.umengbase;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 	新浪分享返回结果的Activity
 */
public class WBShareActivity extends WBShareCallBackActivity  {

}
