// Stand-in for WeChat Pay (old SDK package): a billing stand-in that answers every payment as unpaid (cancelled).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** errCode of a payment the user cancelled. */
    public static final int PAY_CANCELLED = -2;

    /**
     * The errCode every payment is answered with. It stays PAY_CANCELLED (unpaid); only test
     * code may set it to 0 (paid).
     */
    public static int payResultForTests = PAY_CANCELLED;

    private static final String EXTRA_COMMAND_TYPE = "wx_standin_command_type";
    private static final String EXTRA_ERR_CODE = "wx_standin_err_code";
    private static final String EXTRA_ERR_STR = "wx_standin_err_str";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context.getApplicationContext());
    }

    private static final class StandInApi implements IWXAPI {

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        /** Delivers an answer this stand-in started, as WeChat does; other intents are ignored. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != PayReq.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, PAY_CANCELLED);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0x22000001;
        }

        /**
         * Answers a payment by starting the app's wxapi.WXPayEntryActivity with the result, the
         * way WeChat calls back; other requests are not handled.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            int errCode = payResultForTests;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".wxapi.WXPayEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EXTRA_COMMAND_TYPE, PayReq.COMMAND_PAY_BY_WX);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            intent.putExtra(EXTRA_ERR_STR, errCode == 0 ? null : "cancelled");
            context.startActivity(intent);
            return true;
        }
    }
}
