/*
 * Keeps the signed-in user's profile in the private SharedPreferences file "user", one key per
 * attribute, behind a lazily created shared instance. setJson takes a response object and passes
 * each value through its setter. Every setter assigns the matching field and commits its key at
 * once, while every getter reads the key back from the preferences with a fixed default, so values
 * survive a process restart. getAge derives a whole-year age from the stored birthday, and
 * clearUserInfo erases every stored key in one commit.
 */
package ralvelor.com.healthadviser.usermanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import ralvelor.com.healthadviser.tools.TimeTools;

public class UserManager {
	/**
	 * Single shared instance handed out by getInsatance; it holds the preferences opened from
	 * whichever Context first created it.
	 */
	private static UserManager userManager;
	private SharedPreferences spUser;
	/**
	 * Shared by every setter and by clearUserInfo: each call replaces it with a fresh editor from
	 * edit() and commits it before returning.
	 */
	private SharedPreferences.Editor editor;
	private int id;
	/**
	 * Held only in memory with no preferences key behind it, so it starts as false in each new
	 * instance and clearUserInfo leaves it as it is.
	 */
	private boolean isYouke = false;

	public boolean isYouke() {
		return isYouke;
	}

	public void setYouke(boolean youke) {
		isYouke = youke;
	}

	private int healthid;
	private String memmobile;
	private String memname;
	private String nickname;
	private int memsex;
	private String devicenumber;
	private String paypwd;
	private String examinationreport;
	private String email;
	private String address;
	private int currentcredit;
	private String password;
	private int usertype;
	private String headimgurl;
	private String registrationtime;
	private String birthday;
	private String weight;
	private int height;
	private String svrenddate;
	private int provid;
	private int ctid;
	private int areaid;
	private int memage;
	private int source;
	private String sign;
	private String qrcode;
	private String easemobid;
	private String healthimage;
	private String circlebg;
	private String completestatus;
	private String token;
	private int status;
	private long targetstep;
	private String healtheasemobid;

	/**
	 * Opens the preferences once; all later reads and writes go through spUser.
	 */
	public UserManager(Context context) {
		spUser = context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/**
	 * Does nothing for a null json; without a "data" object only the token is written. Because the
	 * opt calls return 0, 0L or "" for absent keys, a response lacking a field overwrites the
	 * stored value with that default rather than keeping it. Email, paypwd, devicenumber,
	 * healthimage and status are not read here, so their stored values stay. Each setter commits
	 * on its own, so one call performs one commit per field.
	 */
	public void setJson(JSONObject json) {
		if (json != null) {
			// The token is read from the top level of the response, beside "data" rather than
			// inside it.
			setToken(json.optString("token"));
			JSONObject value = json.optJSONObject("data");
			if (value != null) {
				setId(value.optInt("id"));
				setCurrentcredit(value.optInt("currentcredit"));
				setHealthid(value.optInt("healthid"));
				setMemmobile(value.optString("memmobile"));
				setMemname(value.optString("memname"));
				setNickname(value.optString("nickname"));
				setAddress(value.optString("address"));
				setMemsex(value.optInt("memsex"));
				setPassword(value.optString("password"));
				setUsertype(value.optInt("usertype"));
				setHeadimgurl(value.optString("headimgurl"));
				setRegistrationtime(value.optString("registrationtime"));
				setBirthday(value.optString("birthday"));
				setWeight(value.optString("weight"));
				setHeight(value.optInt("height"));
				setSvrenddate(value.optString("svrenddate"));
				setProvid(value.optInt("provid"));
				setCtid(value.optInt("ctid"));
				setAreaid(value.optInt("areaid"));
				setExaminationreport(value.optString("examinationreport"));
				setCompletestatus(value.optString("completestatus"));
				setMemage(value.optInt("memage"));
				setSource(value.optInt("source"));
				setEasemobid(value.optString("easemobid"));
				setSign(value.optString("sign"));
				setQrcode(value.optString("qrcode"));
				setCirclebg(value.optString("circlebg"));
				setTargetstep(value.optLong("targetstep"));
				setHealtheasemobid(value.optString("healtheasemobid"));
			}

		}
	}

	/**
	 * The Context matters only on the first call; after that the existing instance is returned and
	 * the argument is ignored.
	 */
	public static UserManager getInsatance(Context contenxt) {
		if (userManager == null) {
			userManager = new UserManager(contenxt);
		}
		return userManager;
	}

	public long getTargetstep() {
		// With nothing stored, the target reads as 6000; setJson stores 0 when the response lacks
		// "targetstep", which then replaces this default.
		return spUser.getLong("targetstep", 6000L);
	}

	/**
	 * Same pattern as every setter below: assign the field, put the key, then commit, which writes
	 * on the calling thread before returning.
	 */
	public void setTargetstep(long targetstep) {
		this.targetstep = targetstep;
		editor = spUser.edit();
		editor.putLong("targetstep", targetstep);
		editor.commit();
	}

	public String getHealthimage() {
		// Getters read from the preferences, not from the fields, so a value set through any
		// instance or in an earlier process is seen here.
		return spUser.getString("healthimage", "");
	}

	public String getQrcode() {
		return spUser.getString("qrcode", "");
	}

	/**
	 * Returns the age as text, "0" when no birthday is stored or when it fails to parse.
	 */
	public String getAge() {
		String age = "0";
		if (!TextUtils.isEmpty(getBirthday())) {
			try {
				// Both parsing the stored text and reading the clock come from TimeTools; only a
				// ParseException is caught here.
				long birthdayTime = TimeTools.getLongByService(getBirthday());
				long currentTime = TimeTools.getCurrentTime();
				Calendar birthdayCalendar = Calendar.getInstance();
				Calendar currentCalendar = Calendar.getInstance();
				birthdayCalendar.setTime(new Date(birthdayTime));
				currentCalendar.setTime(new Date(currentTime));
				// Starts from the plain year difference, then takes one off if this year's
				// birthday is still ahead. Example: year difference 30, birth month 5 day 20,
				// current month 5 day 10: months are equal and 10 < 20, so the result is 29.
				int years = currentCalendar.get(Calendar.YEAR) - birthdayCalendar.get(Calendar.YEAR);
				int currentMonth = currentCalendar.get(Calendar.MONTH);
				int birthdayMonth = birthdayCalendar.get(Calendar.MONTH);
				// Both months come from Calendar on the same zero-based scale, so they compare
				// directly; the day is checked only when the months match.
				if (currentMonth < birthdayMonth || (currentMonth == birthdayMonth
						&& currentCalendar.get(Calendar.DAY_OF_MONTH) < birthdayCalendar.get(Calendar.DAY_OF_MONTH))) {
					years--;
				}
				age = "" + years;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return age;
	}

	public String getHealtheasemobid() {
		return spUser.getString("healtheasemobid", "");
	}

	public void setHealtheasemobid(String healtheasemobid) {
		this.healtheasemobid = healtheasemobid;
		editor = spUser.edit();
		editor.putString("healtheasemobid", healtheasemobid);
		editor.commit();
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
		editor = spUser.edit();
		editor.putString("qrcode", qrcode);
		editor.commit();
	}

	public void setHealthimage(String healthimage) {
		this.healthimage = healthimage;
		editor = spUser.edit();
		editor.putString("healthimage", healthimage);
		editor.commit();
	}

	public String getEasemobid() {
		return spUser.getString("easemobid", "");
	}

	public void setEasemobid(String easemobid) {
		this.easemobid = easemobid;
		editor = spUser.edit();
		editor.putString("easemobid", easemobid);
		editor.commit();
	}

	public String getSign() {
		return spUser.getString("sign", "");
	}

	public void setSign(String sign) {
		this.sign = sign;
		editor = spUser.edit();
		editor.putString("sign", sign);
		editor.commit();
	}

	public int getMemage() {
		return spUser.getInt("memage", 0);
	}

	public void setMemage(int memage) {
		this.memage = memage;
		editor = spUser.edit();
		editor.putInt("memage", memage);
		editor.commit();
	}

	public int getSource() {
		return spUser.getInt("source", 0);
	}

	public void setSource(int source) {
		this.source = source;
		editor = spUser.edit();
		editor.putInt("source", source);
		editor.commit();
	}

	public int getAreaid() {
		return spUser.getInt("areaid", 0);
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
		editor = spUser.edit();
		editor.putInt("areaid", areaid);
		editor.commit();
	}

	/**
	 * Removes every key in the "user" file, the token included, so each getter afterwards returns
	 * its default; the in-memory fields and isYouke keep their values.
	 */
	public void clearUserInfo() {
		editor = spUser.edit();
		editor.clear();
		editor.commit();
	}

	public String getToken() {
		return spUser.getString("token", "");
	}

	public void setToken(String token) {
		this.token = token;
		editor = spUser.edit();
		editor.putString("token", token);
		editor.commit();
	}

	/**
	 * Reads 0 when no id has been stored, which is also the case after clearUserInfo.
	 */
	public int getId() {
		return spUser.getInt("id", 0);
	}

	public void setId(int id) {
		this.id = id;
		editor = spUser.edit();
		editor.putInt("id", id);
		editor.commit();
	}

	public int getHealthid() {
		return spUser.getInt("healthid", 0);
	}

	public void setHealthid(int healthid) {
		this.healthid = healthid;
		editor = spUser.edit();
		editor.putInt("healthid", healthid);
		editor.commit();
	}

	public String getMemmobile() {
		return spUser.getString("memmobile", "");
	}

	public void setMemmobile(String memmobile) {
		this.memmobile = memmobile;
		editor = spUser.edit();
		editor.putString("memmobile", memmobile);
		editor.commit();
	}

	public String getMemname() {
		return spUser.getString("memname", "");
	}

	public void setMemname(String memname) {
		this.memname = memname;
		editor = spUser.edit();
		editor.putString("memname", memname);
		editor.commit();
	}

	public String getNickname() {
		return spUser.getString("nickname", "");
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
		editor = spUser.edit();
		editor.putString("nickname", nickname);
		editor.commit();
	}

	public int getMemsex() {
		return spUser.getInt("memsex", 0);
	}

	public void setMemsex(int memsex) {
		this.memsex = memsex;
		editor = spUser.edit();
		editor.putInt("memsex", memsex);
		editor.commit();
	}

	public String getPassword() {
		return spUser.getString("password", "");
	}

	public void setPassword(String password) {
		this.password = password;
		editor = spUser.edit();
		editor.putString("password", password);
		editor.commit();
	}

	public int getUsertype() {
		return spUser.getInt("usertype", 0);
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
		editor = spUser.edit();
		editor.putInt("usertype", usertype);
		editor.commit();
	}

	public String getHeadimgurl() {
		return spUser.getString("headimgurl", "");
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
		editor = spUser.edit();
		editor.putString("headimgurl", headimgurl);
		editor.commit();
	}

	public String getAddress() {
		return spUser.getString("address", "");
	}

	public void setAddress(String address) {
		this.address = address;
		editor = spUser.edit();
		editor.putString("address", address);
		editor.commit();
	}

	public String getBirthday() {
		return spUser.getString("birthday", "");
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
		editor = spUser.edit();
		editor.putString("birthday", birthday);
		editor.commit();
	}

	public String getEmail() {
		return spUser.getString("email", "");
	}

	/**
	 * Not mapped in setJson, so the stored email changes only through this call.
	 */
	public void setEmail(String email) {
		this.email = email;
		editor = spUser.edit();
		editor.putString("email", email);
		editor.commit();
	}

	/**
	 * Unlike the other string getters, the default here is "0" rather than "", so an unset weight
	 * reads as zero.
	 */
	public String getWeight() {
		return spUser.getString("weight", "0");
	}

	public void setWeight(String weight) {
		this.weight = weight;
		editor = spUser.edit();
		editor.putString("weight", weight);
		editor.commit();
	}

	public int getHeight() {
		return spUser.getInt("height", 0);
	}

	public void setHeight(int height) {
		this.height = height;
		editor = spUser.edit();
		editor.putInt("height", height);
		editor.commit();
	}

	public String getSvrenddate() {
		return spUser.getString("svrenddate", "");
	}

	public void setSvrenddate(String svrenddate) {
		this.svrenddate = svrenddate;
		editor = spUser.edit();
		editor.putString("svrenddate", svrenddate);
		editor.commit();
	}

	public int getProvid() {
		return spUser.getInt("provid", 0);
	}

	public void setProvid(int provid) {
		this.provid = provid;
		editor = spUser.edit();
		editor.putInt("provid", provid);
		editor.commit();
	}

	public int getCtid() {
		return spUser.getInt("ctid", 0);
	}

	public int getCurrentcredit() {
		return spUser.getInt("currentcredit", 0);
	}

	public void setCurrentcredit(int currentcredit) {
		this.currentcredit = currentcredit;
		editor = spUser.edit();
		editor.putInt("currentcredit", currentcredit);
		editor.commit();
	}

	public void setCtid(int ctid) {
		this.ctid = ctid;
		editor = spUser.edit();
		editor.putInt("ctid", ctid);
		editor.commit();
	}

	/**
	 * No setJson mapping writes "status"; it changes only through setStatus.
	 */
	public int getStatus() {
		return spUser.getInt("status", 0);
	}

	public void setStatus(int status) {
		this.status = status;
		editor = spUser.edit();
		editor.putInt("status", status);
		editor.commit();
	}

	public String getRegistrationtime() {
		return spUser.getString("registrationtime", "");
	}

	public void setRegistrationtime(String registrationtime) {
		this.registrationtime = registrationtime;
		editor = spUser.edit();
		editor.putString("registrationtime", registrationtime);
		editor.commit();
	}

	public String getExaminationreport() {
		return spUser.getString("examinationreport", "");
	}

	public void setExaminationreport(String examinationreport) {
		this.examinationreport = examinationreport;
		editor = spUser.edit();
		editor.putString("examinationreport", examinationreport);
		editor.commit();
	}

	public String getPaypwd() {
		return spUser.getString("paypwd", "");
	}

	/**
	 * Like email, this key is not filled by setJson and is written only by direct calls.
	 */
	public void setPaypwd(String paypwd) {
		this.paypwd = paypwd;
		editor = spUser.edit();
		editor.putString("paypwd", paypwd);
		editor.commit();
	}

	public String getDevicenumber() {
		return spUser.getString("devicenumber", "");
	}

	/**
	 * Also outside setJson; the stored device number persists until this is called or
	 * clearUserInfo runs.
	 */
	public void setDevicenumber(String devicenumber) {
		this.devicenumber = devicenumber;
		editor = spUser.edit();
		editor.putString("devicenumber", devicenumber);
		editor.commit();
	}

	public String getCompletestatus() {
		return spUser.getString("completestatus", "");
	}

	public void setCompletestatus(String completestatus) {
		this.completestatus = completestatus;
		editor = spUser.edit();
		editor.putString("completestatus", completestatus);
		editor.commit();
	}

	public String getCirclebg() {
		return spUser.getString("circlebg", "");
	}

	public void setCirclebg(String circlebg) {
		this.circlebg = circlebg;
		editor = spUser.edit();
		editor.putString("circlebg", circlebg);
		editor.commit();
	}
}
