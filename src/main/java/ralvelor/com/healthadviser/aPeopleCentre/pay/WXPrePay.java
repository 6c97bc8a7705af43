/*
 * Plain holder filled through setters; only returnCode, nonceStr and prePayId have getters, so the
 * other fields are written but never read back through this class.
 */
package ralvelor.com.healthadviser.aPeopleCentre.pay;

/** The prepay order that WeChat's unified-order reply describes. */
public class WXPrePay {
    /**
     * All fields start null and hold whatever string the setter received, with no checks.
     */
    private String returnCode;
    private String returnMsg;
    private String appId;
    private String mchId;
    private String nonceStr;
    private String sign;
    private String resultCode;
    /**
     * Null until setPrePayId runs, and getPrePayId returns it as set.
     */
    private String prePayId;
    private String tradeType;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getPrePayId() {
        return prePayId;
    }

    public void setPrePayId(String prePayId) {
        this.prePayId = prePayId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
