// Part of the replacement backend: start and account endpoints (codes, register, login, third party, profile).
package healthserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import static healthserver.Reply.BAD_PHONE;
import static healthserver.Reply.CODE_EXPIRED;
import static healthserver.Reply.CODE_TOO_OFTEN;
import static healthserver.Reply.NO_USER;
import static healthserver.Reply.PHONE_REGISTERED;
import static healthserver.Reply.SHORT_PASSWORD;
import static healthserver.Reply.WRONG_CODE;
import static healthserver.Reply.WRONG_PASSWORD;
import static healthserver.Reply.fail;
import static healthserver.Reply.ok;

public class AccountApi {

    /** The phone rule the app's screens check too. */
    static final Pattern PHONE = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|17[0-9])\\d{8}$");
    static final int REGISTER = 1;
    static final int RESET = 2;
    static final int BIND = 3;
    static final int CHANGE_PHONE = 4;

    private final State state;

    AccountApi(State state) {
        this.state = state;
    }

    void register(ApiServer api) {
        api.on("user/GetVerifyCode", this::getVerifyCode);
        api.on("user/CheckVerifyCode", this::checkVerifyCode);
        api.on("user/UserRegister", this::userRegister);
        api.on("user/Login", this::login);
        api.on("user/IsExpired", this::isExpired);
        api.on("user/ForgotPassword", this::forgotPassword);
        api.on("User/ThirdPartyLogin", this::thirdPartyLogin);
        api.on("user/CheckTPVerifyCode", this::checkTpVerifyCode);
        api.on("user/ThirdPartyAdd", this::thirdPartyAdd);
        api.on("user/UpdUserInfo", this::updUserInfo);
        api.on("Image/ImageUpload", this::imageUpload);
        api.on("user/UserExtend", this::userExtend);
        api.on("User/InsertCredit", this::insertCredit);
        api.on("USER/GetByEasemob", this::getByEasemob);
        api.on("User/GetUserInfoDetail", this::getUserInfoDetail);
    }

    /** phone, type: texts a 6-digit code (printed to the log). */
    Reply getVerifyCode(Request r) {
        String phone = r.param("phone");
        int type = r.intParam("type", 0);
        if (!PHONE.matcher(phone).matches()) {
            return fail(BAD_PHONE);
        }
        User user = state.userByPhone(phone);
        if ((type == REGISTER || type == CHANGE_PHONE) && user != null) {
            return fail(PHONE_REGISTERED);
        }
        if (type == RESET && user == null) {
            return fail(NO_USER);
        }
        long now = System.currentTimeMillis();
        State.SmsCode last = state.codes.get(phone + "/" + type);
        if (last != null && now - last.sentAt < State.CODE_INTERVAL_MS) {
            return fail(CODE_TOO_OFTEN);
        }
        String code = String.format("%06d", state.random.nextInt(1000000));
        state.codes.put(phone + "/" + type, new State.SmsCode(code, now));
        System.out.println("[sms] " + phone + " type " + type + " code " + code);
        return ok("ok");
    }

    /** phone, code, codetype: data 1 when a new phone (type 4) is already taken, else 0. */
    Reply checkVerifyCode(Request r) {
        String phone = r.param("phone");
        int type = r.intParam("codetype", REGISTER);
        if (!PHONE.matcher(phone).matches()) {
            return fail(BAD_PHONE);
        }
        int error = checkCode(phone, type, r.param("code"));
        if (error != 0) {
            return fail(error);
        }
        User user = state.userByPhone(phone);
        if (type == REGISTER && user != null) {
            return fail(PHONE_REGISTERED);
        }
        if (type == RESET && user == null) {
            return fail(NO_USER);
        }
        state.codes.get(phone + "/" + type).checked = true;
        return ok(type == CHANGE_PHONE && user != null ? 1 : 0);
    }

    /** phone, pwd, source: needs a register code confirmed by CheckVerifyCode. */
    Reply userRegister(Request r) {
        Reply refused = refuseNewAccount(r, REGISTER);
        if (refused != null) {
            return refused;
        }
        state.addUser(r.param("phone"), r.param("pwd"), r.intParam("source", 0));
        return ok("ok");
    }

    /** Why a new account for phone/pwd can't be made (using up the confirmed code of that type), or null. */
    private Reply refuseNewAccount(Request r, int codeType) {
        String phone = r.param("phone");
        String pwd = r.param("pwd");
        if (!PHONE.matcher(phone).matches()) {
            return fail(BAD_PHONE);
        }
        if (state.userByPhone(phone) != null) {
            return fail(PHONE_REGISTERED);
        }
        if (pwd.length() < 6) {
            return fail(SHORT_PASSWORD);
        }
        if (!takeCheckedCode(state, phone, codeType)) {
            return fail(CODE_EXPIRED);
        }
        return null;
    }

    /** Phone, Password: the user and a new token. */
    Reply login(Request r) {
        String phone = r.param("Phone");
        String pwd = r.param("Password");
        if (!PHONE.matcher(phone).matches()) {
            return fail(BAD_PHONE);
        }
        User user = state.userByPhone(phone);
        if (user == null) {
            return fail(NO_USER);
        }
        if (pwd.length() < 6) {
            return fail(SHORT_PASSWORD);
        }
        if (!user.password.equals(pwd)) {
            return fail(WRONG_PASSWORD);
        }
        return loggedIn(user);
    }

    /** ut: data tells whether the token is known; a known token is handed back as "token". */
    Reply isExpired(Request r) {
        String ut = r.param("ut");
        boolean known = state.userByToken(ut) != null;
        Reply reply = ok(known);
        return known ? reply.with("token", ut) : reply;
    }

    /** phone, pwd, code (a reset code): sets the new password. */
    Reply forgotPassword(Request r) {
        String phone = r.param("phone");
        String pwd = r.param("pwd");
        if (!PHONE.matcher(phone).matches()) {
            return fail(BAD_PHONE);
        }
        User user = state.userByPhone(phone);
        if (user == null) {
            return fail(NO_USER);
        }
        if (pwd.length() < 6) {
            return fail(SHORT_PASSWORD);
        }
        int error = checkCode(phone, RESET, r.param("code"));
        if (error != 0) {
            return fail(error);
        }
        state.codes.remove(phone + "/" + RESET);
        user.password = pwd;
        return ok("ok");
    }

    /** tpid, tptype: the bound user with a token, or data.id 0. */
    Reply thirdPartyLogin(Request r) {
        User user = boundUser(r.param("tptype"), r.param("tpid"));
        return user == null ? ok(idOnly(0)) : loggedIn(user);
    }

    /** phone, code, tptype, tpid: data.id 0 phone not registered, -2 phone bound to another account, else binds and logs in. */
    Reply checkTpVerifyCode(Request r) {
        String phone = r.param("phone");
        String tptype = r.param("tptype");
        String tpid = r.param("tpid");
        if (!PHONE.matcher(phone).matches()) {
            return fail(BAD_PHONE);
        }
        int error = checkCode(phone, BIND, r.param("code"));
        if (error != 0) {
            return fail(error);
        }
        User user = state.userByPhone(phone);
        if (user == null) {
            state.codes.get(phone + "/" + BIND).checked = true;
            return ok(idOnly(0));
        }
        String bound = user.thirdParty.get(tptype);
        if (bound != null && !bound.equals(tpid)) {
            return ok(idOnly(-2));
        }
        state.codes.remove(phone + "/" + BIND);
        user.thirdParty.put(tptype, tpid);
        return loggedIn(user);
    }

    /** phone, pwd, source, tpid, tptype: a new user bound to the third-party account. */
    Reply thirdPartyAdd(Request r) {
        Reply refused = refuseNewAccount(r, BIND);
        if (refused != null) {
            return refused;
        }
        User user = state.addUser(r.param("phone"), r.param("pwd"), r.intParam("source", 0));
        user.thirdParty.put(r.param("tptype"), r.param("tpid"));
        return ok("ok");
    }

    /** userid, sextype, memname, birthday, weight, height (and ut when sent). */
    Reply updUserInfo(Request r) {
        if (r.has("ut") && state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        User user = state.user(r.intParam("userid", 0));
        if (user == null) {
            return fail(NO_USER);
        }
        if (r.has("sextype")) {
            user.memsex = r.intParam("sextype", user.memsex);
        }
        if (r.has("memname")) {
            user.memname = r.param("memname");
            user.nickname = r.param("memname");
        }
        if (!r.param("birthday").isEmpty()) {
            LocalDate birthday = LocalDate.parse(r.param("birthday").split("T")[0], DateTimeFormatter.ofPattern("y-M-d"));
            user.birthday = birthday.toString();
            user.memage = Period.between(birthday, LocalDate.now()).getYears();
        }
        if (!r.param("weight").isEmpty()) {
            user.weight = r.param("weight");
        }
        if (!r.param("height").isEmpty()) {
            user.height = Integer.parseInt(r.param("height"));
        }
        boolean complete = user.height > 0 && !user.weight.equals("0") && !user.birthday.isEmpty()
                && (user.memsex == 0 || user.memsex == 1);
        user.completestatus = complete ? "1" : "0";
        return ok(state.userJson(user));
    }

    /** Multipart group, mt, userid, ut + one file: stores it; group 1 is the user's head picture. */
    Reply imageUpload(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        if (r.files.isEmpty()) {
            return fail(0);
        }
        Request.Part file = r.files.get(0);
        String group = r.param("group").isEmpty() ? "0" : r.param("group");
        String url = state.store(group, file.filename, file.contentType, file.bytes);
        if (group.equals("1")) {
            user.headimgurl = url;
        }
        return ok(url);
    }

    /** uid: membership, credits and the chosen adviser. */
    Reply userExtend(Request r) {
        User user = state.user(r.intParam("uid", 0));
        if (user == null) {
            return fail(NO_USER);
        }
        JsonObject data = new JsonObject();
        data.addProperty("usertype", user.usertype);
        data.addProperty("currentcredit", user.currentcredit);
        data.addProperty("servicedate", user.svrenddate);
        data.addProperty("healthyid", user.healthid);
        data.addProperty("hmeasemobid", state.userJson(user).get("healtheasemobid").getAsString());
        return ok(data);
    }

    /** uid, ctype, value: adds credits; data is the new balance. */
    Reply insertCredit(Request r) {
        User user = state.user(r.intParam("uid", 0));
        if (user == null) {
            return fail(NO_USER);
        }
        int value = r.intParam("value", 0);
        user.currentcredit += value;
        state.credits.add(new State.Credit(user.id, r.intParam("ctype", 0), value, State.now()));
        return ok(user.currentcredit);
    }

    /** type (1 user, 2 adviser "sxhm", 3 expert "sxex"), eid: data.nickname. */
    Reply getByEasemob(Request r) {
        String eid = r.param("eid");
        int type = r.intParam("type", 1);
        String nickname = null;
        if (type == 2 || type == 3) {
            JsonObject o = state.find(type == 2 ? "advisers" : "experts", "easemobid", eid);
            if (o != null) {
                nickname = o.get(type == 2 ? "healthname" : "expertname").getAsString();
            }
        } else {
            for (User u : state.users.values()) {
                if (u.easemobid.equals(eid)) {
                    nickname = u.nickname.isEmpty() ? u.memname : u.nickname;
                }
            }
        }
        if (nickname == null) {
            return fail(NO_USER);
        }
        JsonObject data = new JsonObject();
        data.addProperty("easemobid", eid);
        data.addProperty("nickname", nickname);
        return ok(data);
    }

    /** id: the profile another user sees. */
    Reply getUserInfoDetail(Request r) {
        User user = state.user(r.intParam("id", 0));
        if (user == null) {
            return fail(NO_USER);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", user.id);
        data.addProperty("headimgurl", user.headimgurl);
        data.addProperty("memname", user.memname);
        data.addProperty("usertype", user.usertype);
        data.addProperty("sign", user.sign);
        data.addProperty("memsex", user.memsex);
        data.addProperty("memage", user.memage);
        data.addProperty("height", user.height);
        data.addProperty("weight", user.weight);
        List<String> images = state.circleImages.getOrDefault(user.id, new ArrayList<>());
        data.add("circlebglist", ApiServer.GSON.toJsonTree(images));
        return ok(data);
    }

    // ---- helpers ----

    /** 0 when the code is the last one texted for phone and type and still valid, else 1003 / 1004. */
    private int checkCode(String phone, int type, String code) {
        State.SmsCode c = state.codes.get(phone + "/" + type);
        if (c == null || c.expired(System.currentTimeMillis())) {
            return CODE_EXPIRED;
        }
        return c.code.equals(code) ? 0 : WRONG_CODE;
    }

    /** Uses up a code that was confirmed and is still valid. */
    static boolean takeCheckedCode(State state, String phone, int type) {
        State.SmsCode c = state.codes.get(phone + "/" + type);
        if (c == null || !c.checked || c.expired(System.currentTimeMillis())) {
            return false;
        }
        state.codes.remove(phone + "/" + type);
        return true;
    }

    private User boundUser(String tptype, String tpid) {
        if (tpid.isEmpty()) {
            return null;
        }
        for (User u : state.users.values()) {
            if (tpid.equals(u.thirdParty.get(tptype))) {
                return u;
            }
        }
        return null;
    }

    private Reply loggedIn(User user) {
        return ok(state.userJson(user)).with("token", state.newToken(user));
    }

    private static JsonObject idOnly(int id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }
}
