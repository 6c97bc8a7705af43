// Stand-in for the WeChat SDK (old package): the answer to a payment request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return PayReq.COMMAND_PAY_BY_WX;
    }
}
