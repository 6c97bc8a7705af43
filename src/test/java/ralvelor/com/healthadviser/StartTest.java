/*
 * Each test builds real activities with Robolectric and checks where taps lead, which toasts
 * appear and what the backend records, using the server handle and helpers inherited from AppTest.
 * A test that needs a signed-in user registers one and passes the result to storeLogin before
 * building its first activity, so the app finds the stored login on creation. a3 instead only
 * registers and logs in through the form. Each test uses its own phone number.
 */
package ralvelor.com.healthadviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ralvelor.com.healthadviser.Ahome.activity.mysport.StepService;
import ralvelor.com.healthadviser.Ahome.fragment.Homefragment1;
import ralvelor.com.healthadviser.aCircleHealth.fragment.CircleFragment;
import ralvelor.com.healthadviser.aOrder.fragment.OrderFragment;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.PersonalFragment;
import ralvelor.com.healthadviser.activity.LoginActivity;
import ralvelor.com.healthadviser.activity.MainActivity;
import ralvelor.com.healthadviser.activity.WelcomActivity;
import ralvelor.com.healthadviser.customview.CustomEditText;
import ralvelor.com.healthadviser.usermanager.UserManager;

/** The splash, browsing as a guest, logging in and the main screen's tabs. */
public class StartTest extends AppTest {

    @Test
    public void a1_logoOpensLoginWithoutAToken() {
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        welcome.findViewById(R.id.button_welcome).performClick();
        // getNextStartedActivity hands back the recorded intent once; it is null when nothing was
        // started, and the next line would then fail with a NullPointerException.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void a1_logoOpensMainForAValidStoredToken() throws Exception {
        storeLogin(register("13800000001", "secret1"));
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        // the token check answers before the user taps
        java.lang.reflect.Field isToken = WelcomActivity.class.getDeclaredField("isToken");
        isToken.setAccessible(true);
        waitFor(() -> {
            try {
                return isToken.getBoolean(welcome);
            } catch (IllegalAccessException e) {
                // The checked exception cannot leave the lambda, so it is rethrown as an
                // AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
        welcome.findViewById(R.id.button_welcome).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void a2_guestGetsOnlyTheHomeTab() {
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        welcome.findViewById(R.id.text_welcome).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // The guest intent is passed on, so MainActivity sees the extras the splash chose.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_container) instanceof Homefragment1);
        // As a guest the circle tab must only raise the login toast: home stays checked, no
        // CircleFragment is ever added and no service is started, whereas a4 expects StepService
        // for a signed-in user.
        main.findViewById(R.id.button_healthcircle).performClick();
        waitForToast("请先登录");
        assertTrue(((RadioButton) main.findViewById(R.id.button_home)).isChecked());
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertTrue(!(f instanceof CircleFragment));
        }
        assertEquals(null, shadowOf(main).getNextStartedService());
    }

    @Test
    public void a3_logInWithPhoneAndPassword() throws Exception {
        // The user exists on the server but the app holds no stored login, so the form is the only
        // way in.
        register("13800000002", "secret2");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CustomEditText) login.findViewById(R.id.et_phone)).setText("13800000002");
        ((CustomEditText) login.findViewById(R.id.et_password)).setText("wrong-pass");
        login.findViewById(R.id.bt_login).performClick();
        // The phone is known but the password is wrong, so the wrong-password toast is expected
        // before the correct one is entered.
        waitForToast("密码不正确");

        ((CustomEditText) login.findViewById(R.id.et_password)).setText("secret2");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        UserManager user = UserManager.getInsatance(RuntimeEnvironment.getApplication());
        // The id and token kept by UserManager must match the server's record for that phone, and
        // the token must lead back to the same record.
        assertEquals(server.state().userByPhone("13800000002").id, user.getId());
        assertEquals(server.state().userByPhone("13800000002"), server.state().userByToken(user.getToken()));
    }

    @Test
    public void a4_mainScreenTabsSwitchAndStepsStart() throws Exception {
        storeLogin(register("13800000003", "secret3"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first started service must be the step counter, started as soon as a signed-in main
        // screen opens.
        Intent service = shadowOf(main).getNextStartedService();
        assertNotNull(service);
        assertEquals(StepService.class.getName(), service.getComponent().getClassName());
        // a new user's profile is incomplete: the app asks for it
        assertEquals("ralvelor.com.healthadviser.activity.Wanshan",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // tabs and shown are parallel, so tab i must show fragment i. Home comes last, so the loop
        // also checks that returning to the first tab shows it again.
        int[] tabs = {R.id.button_healthcircle, R.id.button_mall, R.id.button_my, R.id.button_home};
        Class<?>[] shown = {CircleFragment.class, OrderFragment.class, PersonalFragment.class, Homefragment1.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            waitFor(() -> true);
            assertTrue(((RadioButton) main.findViewById(tabs[i])).isChecked());
            boolean visible = false;
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Fragments shown earlier can stay in the manager while hidden, so only a visible
                // instance of the expected class counts.
                if (shown[i].isInstance(f) && f.isVisible()) {
                    visible = true;
                }
            }
            assertTrue(shown[i].getSimpleName(), visible);
        }
    }
}
