// Part of the replacement backend: an order of any kind; the fields are the keys the app reads (OrderBean, OrderDetailBean, JiafangBean).
package healthserver;

public class Order {
    /** paystatus: paid, or waiting for payment. */
    public static final int PAID = 0;
    public static final int UNPAID = 1;
    /** paystatus of a paid hiring order (5) waiting for the adviser, and of one that ended without him. */
    public static final int HIRING = 3;
    public static final int HIRE_ENDED = 4;
    /** status: done, waiting for the service, cancelled, waiting for a comment, expired unpaid. */
    public static final int DONE = 0;
    public static final int TO_SERVE = 1;
    public static final int CANCELLED = 2;
    public static final int TO_COMMENT = 3;
    public static final int EXPIRED = 4;

    public String orderno;
    /** 1 membership, 7 renewal, 2 exam, 3 home visit, 4 home service, 5 hiring, 8 consultation, 9 expert, 10 escort. */
    public int ordertype;
    public String typename = "";
    public String title = "";
    public String content = "";
    public String advice = "";
    public String imgpath = "";
    public double actualprice;
    /** Credits used on the order. */
    public int score;
    public int goodscount = 1;
    public int paymode;
    public int paystatus = UNPAID;
    public int status = TO_SERVE;
    public int issuccess;
    public int issell;
    public String createtime;
    public String startdate;
    /** The time it was paid, or "暂未支付". */
    public String enddate = "暂未支付";
    public int healthyid;
    public String healthyname = "";
    public String easemobid = "";
    public String username = "";
    public String phone = "";
    public String address = "";
    public String phyname = "";
    public String phymobile = "";
    public String phyaddress = "";
    public String phyitem = "";
    public String vercode = "";

    public transient int uid;
    /** Years bought by a membership order. */
    public transient int yearcount;
    public transient boolean deleted;
    /** The booked time slot of an expert booking (ordertype 9). */
    public transient int yjid;
    /** A home service (ordertype 4): the service and technician, or a shop's item; the booked service time. */
    public transient int serid;
    public transient int mecid;
    public transient String itemno = "";
    public transient String servicedate = "";
    /** The amount (fen) of the last pay log of the order. */
    public transient String totalfee = "";
}
