/*
 * Holds one order's fields, read once from the "data" object of the order-detail response through
 * lenient opt* lookups. Opening_Member builds it from that object and uses only the order number
 * and the actual price; the setters only overwrite fields.
 */
package ralvelor.com.healthadviser.aPeopleCentre.pay;

import org.json.JSONObject;

/**
 * 订单详情bean
 */
public class OrderDetail {
    private  int id;
    private String ordernor;//订单号
    private  int memid;//购买人id
    private  int healthyid ;//购买商品id或者套餐id
    private  int ordertype ;//订单类型
    private  int status;//订单状态
    private  int paystatus ;//支付状态
    private  int source;//订单来源
    private  int paymode ;//支付方式
    private  int couponsid;//优惠券id
    private double discountprice;//折扣金额
    private double actualprice ;//实付金额
    private  double orderprice;//订单金额
    private  double couponprice ;//优惠券金额
    private String createtime;//创建时间
    private String paytime;//支付时间
    /**
     * A missing or mistyped key never throws: int fields fall back to 0, double fields to NaN and
     * string fields to "". For {"orderno":"A1","actualprice":9.9}, ordernor is "A1", actualprice
     * is 9.9, id is 0 and orderprice is NaN.
     */
    public OrderDetail(JSONObject jsonObject){
        id = jsonObject.optInt("id");

        memid = jsonObject.optInt("memid");
        healthyid = jsonObject.optInt("healthyid");
        ordertype = jsonObject.optInt("ordertype");
        status = jsonObject.optInt("status");
        paystatus = jsonObject.optInt("paystatus");
        source = jsonObject.optInt("source");
        paymode = jsonObject.optInt("paymode");
        couponsid = jsonObject.optInt("couponsid");
        discountprice = jsonObject.optDouble("discountprice");
        // NaN here would reach the pay request through getActualprice.
        actualprice = jsonObject.optDouble("actualprice");
        orderprice = jsonObject.optDouble("orderprice");
        couponprice = jsonObject.optDouble("couponprice");

        // The JSON key is "orderno" while the field and its accessors use "ordernor".
        ordernor = jsonObject.optString("orderno");
        createtime = jsonObject.optString("createtime");
        paytime = jsonObject.optString("paytime");

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrdernor() {
        return ordernor;
    }

    public void setOrdernor(String ordernor) {
        this.ordernor = ordernor;
    }

    public int getMemid() {
        return memid;
    }

    public void setMemid(int memid) {
        this.memid = memid;
    }

    public int getHealthyid() {
        return healthyid;
    }

    public void setHealthyid(int healthyid) {
        this.healthyid = healthyid;
    }

    public int getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(int paystatus) {
        this.paystatus = paystatus;
    }

    public double getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(double discountprice) {
        this.discountprice = discountprice;
    }

    public double getActualprice() {
        return actualprice;
    }

    public void setActualprice(double actualprice) {
        this.actualprice = actualprice;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getPaymode() {
        return paymode;
    }

    public void setPaymode(int paymode) {
        this.paymode = paymode;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public double getOrderprice() {
        return orderprice;
    }

    public void setOrderprice(double orderprice) {
        this.orderprice = orderprice;
    }

    public int getCouponsid() {
        return couponsid;
    }

    public void setCouponsid(int couponsid) {
        this.couponsid = couponsid;
    }

    public double getCouponprice() {
        return couponprice;
    }

    public void setCouponprice(double couponprice) {
        this.couponprice = couponprice;
    }
}
