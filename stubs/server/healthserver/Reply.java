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
    /** A body sent as it is instead of the envelope (a bare JSON string, a web page); null for the envelope. */
    byte[] rawBody;
    String rawType;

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

    /** A reply without the envelope: the body as it is, with its content type. */
    public static Reply raw(String contentType, String body) {
        Reply reply = new Reply(0, 0, null);
        reply.rawType = contentType;
        reply.rawBody = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return reply;
    }

    /** Adds a top-level key next to status/error/data, e.g. "token". */
    public Reply with(String key, Object value) {
        json.add(key, ApiServer.GSON.toJsonTree(value));
        return this;
    }
}
