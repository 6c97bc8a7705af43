package ralvelor.com.healthadviser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import healthserver.ApiServer;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.usermanager.UserToken;

/** Starts the backend replacement and gives each test a fresh app process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        // a test in native graphics mode draws its windows' frames as a screen does, so view animations run to their end
        System.setProperty("robolectric.useRealDrawTraversals", "true");
    }

    static final String API = "http://api.healthadviser.example/SDK_V2.6/";

    protected ApiServer server;

    @Before
    public void freshProcess() throws Exception {
        server = ApiServer.fresh();
        // the app's singletons live as long as its process: a new test is a new process
        UserToken.userToken = null;
        Field manager = UserManager.class.getDeclaredField("userManager");
        manager.setAccessible(true);
        manager.set(null, null);
        Field chat = EMChatManager.class.getDeclaredField("instance");
        chat.setAccessible(true);
        chat.set(null, null);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put on the middle of the view, moved dy pixels down (up when negative) and lifted. */
    protected static void drag(View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, action, x, y + dy * Math.min(i, 10) / 10f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Steps of a test that may throw. */
    protected interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the server out of reach: nothing listens on the port the requests go through. */
    protected static void offline(Steps steps) throws Exception {
        String port = System.getProperty("http.proxyPort");
        com.squareup.okhttp.ConnectionPool.getDefault().evictAll();
        System.setProperty("http.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent waitForStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A call to the backend as a person with curl would make it, through the proxy setting. */
    protected static JSONObject call(String path, String... form) throws Exception {
        Request.Builder request = new Request.Builder().url(API + path);
        if (form.length > 0) {
            FormEncodingBuilder body = new FormEncodingBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.post(body.build());
        }
        return new JSONObject(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    /** Registers a phone on the backend with the SMS code it keeps. */
    protected JSONObject register(String phone, String password) throws Exception {
        call("user/GetVerifyCode?phone=" + phone + "&type=1");
        String code = server.state().smsCode(phone, 1);
        call("user/CheckVerifyCode", "phone", phone, "code", code, "codetype", "1");
        call("user/UserRegister", "phone", phone, "pwd", password, "source", "2");
        return call("user/Login", "Phone", phone, "Password", password);
    }

    /** The app as a user left it after logging in: the login reply stored, then a cold start. */
    protected void storeLogin(JSONObject loginReply) {
        UserManager.getInsatance(RuntimeEnvironment.getApplication()).setJson(loginReply);
        RuntimeEnvironment.getApplication().onCreate();
    }
}
