/*
 * Adds helpers for the member screens to the shared app test base: start by class, read the
 * application, read the latest toast, set text, and log in through the real login screen. register
 * creates a member of a test's own through the service the registration screen uses. loginFor
 * answers a screen's pending login request by running the login screen on that request's intent
 * and handing its result code back, so the requesting screen goes on as it would after a real
 * login.
 */
package net.dorroza.liuzhouapp.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;


import net.dorroza.liuzhouapp.AppTestBase;
import net.dorroza.liuzhouapp.ApplicationSet;
import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.UserService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Small drivers for the member screens: start, type, click by label, log in through the real login screen. */
abstract class ScreenTestBase extends AppTestBase {
    static <T extends Activity> T start(Class<T> c) {
        // Builds an explicit intent for the class and passes it to the two-argument start.
        return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    static ApplicationSet app() {
        return (ApplicationSet) RuntimeEnvironment.getApplication();
    }

    static String toast() {
        // Gives null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Logs in on the login screen; returns it (finished). */
    static UserLoginActivity login(Intent i, String account, String pwd) {
        UserLoginActivity a = start(UserLoginActivity.class, i);
        type(a, R.id.userlogin_account_et, account);
        type(a, R.id.userlogin_pwd_et, pwd);
        // Clears toasts so that a failure toast from an earlier step is not read as this attempt's
        // result.
        ShadowToast.reset();
        click(a, "登录");
        // Waits for either outcome: success finishes the screen, and failure shows a toast
        // beginning with the login-failed text.
        waitUntil(() -> a.isFinishing() || toast() != null && toast().startsWith("登录失败"));
        return a;
    }

    static UserLoginActivity login(String account, String pwd) {
        return login(new Intent(app(), UserLoginActivity.class), account, pwd);
    }

    static UserLoginActivity login() {
        return login("zhangsan", "123456");
    }

    /** A member of the test's own, registered through the service the registration screen uses. */
    static void register(String account, String name, String pwd) {
        // The server's record of the update request, keyed by account, shows when registration has
        // gone through, since the call returns before the request is sent.
        new UserService(app()).userJsonInfoUpdate(account, name, pwd, null, "", "", "", "", null);
        waitUntil(() -> server.received("user_userinfoupdate").stream().anyMatch(p -> account.equals(p.get("memberaccount"))));
    }

    /** The screen asked for login with requestCode: log in there as zhangsan and hand back the result. */
    static void loginFor(Activity a, int requestCode) {
        IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, f.requestCode);
        assertEquals(UserLoginActivity.class.getName(), f.intent.getComponent().getClassName());
        // The login screen's own result code is handed back, so a failed login reaches the
        // requesting screen as whatever result that screen set.
        shadowOf(a).receiveResult(f.intent, shadowOf(login(f.intent, "zhangsan", "123456")).getResultCode(), null);
    }

}
