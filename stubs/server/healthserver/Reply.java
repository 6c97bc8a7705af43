// Part of the replacement backend: the envelope {"status":0,"error":0,"data":...} the app reads.
package healthserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Reply {

    /** Error codes the app's screens name. */
    public static final int PHONE_REGISTERED = 1001;
    public static final int BAD_PHONE = 1002;
    public static final int CODE_EXPIRED = 1003;
    public static final int WRONG_CODE = 1004;
    public static final int SHORT_PASSWORD = 1005;
    public static final int NO_USER = 1006;
    public static final int WRONG_PASSWORD = 1007;
    public static final int CODE_TOO_OFTEN = 1010;

    final JsonObject json = new JsonObject();
    /** Set for a web page the app shows in a WebView; sent instead of the envelope. */
    String html;

    private Reply(int status, int error, Object data) {
        json.addProperty("status", status);
        json.addProperty("error", error);
        json.add("data", data instanceof JsonElement ? (JsonElement) data : ApiServer.GSON.toJsonTree(data));
    }

    public static Reply ok(Object data) {
        return new Reply(0, 0, data);
    }

    /** Status 1 with the error code; the app reads the code with optInt("error"). */
    public static Reply fail(int error) {
        return new Reply(1, error, null);
    }

    /** Status 3: the token "ut" is missing or unknown. */
    public static Reply expired() {
        return new Reply(3, 0, null);
    }

    /** A web page (HTML) instead of the JSON envelope. */
    public static Reply page(String html) {
        Reply reply = new Reply(0, 0, null);
        reply.html = html;
        return reply;
    }

    /** Adds a top-level key next to status/error/data, e.g. "token". */
    public Reply with(String key, Object value) {
        json.add(key, ApiServer.GSON.toJsonTree(value));
        return this;
    }
}
