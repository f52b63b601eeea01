/*
 * Robolectric tests of the member screens cover login, registration, profile editing with log out,
 * and password change. Each step is checked through the toast shown, the result code set on
 * finish, the member held by the application and the requests recorded by the test server. The
 * helpers start, type, click, text, toast, login and register come from ScreenTestBase, and click
 * is given a button's visible text. The password test registers its own account, so the seeded
 * account keeps the password the other tests log in with.
 */
package net.dorroza.liuzhouapp.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.vo.ChannelVO;
import net.dorroza.liuzhouapp.vo.MemberVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Login, registration, profile and log out, password change. */
public class AccountTest extends ScreenTestBase {

    @Test
    public void loginChecksRefusesWrongPasswordAndKeepsMember() {
        UserLoginActivity a = start(UserLoginActivity.class);
        type(a, R.id.userlogin_account_et, "zha");
        // The short account is refused at once, so the toast is read without waiting.
        click(a, "登录");
        assertEquals(a.getString(R.string.userlogin_account_empty), toast());
        type(a, R.id.userlogin_account_et, "zhangsan");
        type(a, R.id.userlogin_pwd_et, "654321");
        click(a, "登录");
        // The wrong password is refused by the server's reply, so this toast arrives
        // asynchronously and is waited for.
        waitUntil(() -> "登录失败：账号或密码错误".equals(toast()));
        type(a, R.id.userlogin_pwd_et, "123456");
        click(a, "登录");
        waitUntil(a::isFinishing);
        // On success the screen finishes with RESULT_OK. The application's member then holds id 1,
        // the typed password and the logged-in flag.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        MemberVO m = app().getMemberVO();
        assertEquals(1, m.getMemberid());
        assertEquals("123456", m.getPassword());
        assertTrue(m.isUserlogin());
    }

    @Test
    public void loginGoesOnToMailboxOrChannelAndBackAsks() {
        // The className extra chooses where login continues. "mail" leads to DeanMailBoxActivity.
        Intent mail = new Intent(app(), UserLoginActivity.class).putExtra("className", "mail");
        assertEquals(DeanMailBoxActivity.class.getName(), nextAfterFinish(login(mail, "zhangsan", "123456")).getComponent().getClassName());
        ChannelVO ch = new ChannelVO();
        ch.setChannelID(112);
        ch.setChannelKind("other");
        // The ChannelVO extra travels on, so after login the channel screen opens on channel 112.
        Intent other = new Intent(app(), UserLoginActivity.class).putExtra("className", "ohter").putExtra("ChannelVO", ch);
        Intent n = nextAfterFinish(login(other, "zhangsan", "123456"));
        assertEquals(ChannelDataActivity.class.getName(), n.getComponent().getClassName());
        assertEquals(112, ((ChannelVO) n.getSerializableExtra("ChannelVO")).getChannelID());
        // registration started from the login screen ends the same way
        UserLoginActivity r = start(UserLoginActivity.class, mail);
        click(r, "注册新会员");
        // Registration is started for result with request code 10004. Handing RESULT_OK back makes
        // the login screen continue as after a login: it finishes and opens the mailbox.
        ShadowActivity.IntentForResult reg = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(10004, reg.requestCode);
        shadowOf(r).receiveResult(reg.intent, Activity.RESULT_OK, null);
        assertEquals(DeanMailBoxActivity.class.getName(), nextAfterFinish(r).getComponent().getClassName());
        // back asks, "暂不登录" leaves without login
        UserLoginActivity b = start(UserLoginActivity.class);
        // Back is sent straight to onKeyDown, and the screen must still be open afterwards. Only
        // the dialog's btn0 finishes it, with RESULT_CANCELED.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(b.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_btn0).performClick();
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
    }

    private static Intent nextAfterFinish(Activity a) {
        // Finishing is asserted first, so a null return can only mean the screen finished without
        // starting anything.
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void registrationChecksCopiesAccountAndLogsIn() {
        UserRegActivity a = start(UserRegActivity.class);
        type(a, R.id.userreg_account_et, "139");
        click(a, "注册");
        // A three-digit number is refused as an account with the invalid-account hint.
        assertEquals(a.getString(R.string.userreg_accout_noeff_hint), toast());
        type(a, R.id.userreg_account_et, "13912345678");
        // Moving focus off the account field copies the account into the phone-number field, so
        // the check must come after requestFocus.
        a.findViewById(R.id.userreg_pwd_et).requestFocus();
        assertEquals("13912345678", text(a, R.id.userreg_phonenumber_et));
        type(a, R.id.userreg_pwd_et, "abcd");
        type(a, R.id.userreg_repwd_et, "abcd");
        type(a, R.id.userreg_username_et, "李四");
        click(a, "注册");
        waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        MemberVO m = app().getMemberVO();
        assertTrue(m.isUserlogin());
        assertEquals("abcd", m.getPassword());
        assertEquals("13912345678", m.getMobileno());
        // Registration logs the new member in, stores the typed password and uses the account as
        // the mobile number. The same credentials then log in through the login screen.
        assertTrue(login("13912345678", "abcd").isFinishing());
    }

    @Test
    public void profileIsShownCheckedSavedAndLogOut() {
        // With no arguments, login uses the seeded account, whose profile is shown below.
        login();
        UserModifyInfoActivity a = start(UserModifyInfoActivity.class);
        assertEquals("账号：zhangsan", text(a, R.id.usermodifyinfo_accout_tv));
        assertEquals("张三", text(a, R.id.usermodifyinfo_username_et));
        type(a, R.id.usermodifyinfo_postcode_et, "5450");
        click(a, "保存");
        // A four-digit postcode is refused locally with the invalid-postcode hint. Six digits
        // pass.
        assertEquals(a.getString(R.string.usermodifyinfo_postcode_noeff_hint), toast());
        type(a, R.id.usermodifyinfo_postcode_et, "545002");
        click(a, "保存");
        // Saving is finished once the success toast shows. The member then has the new postcode
        // but keeps its password, and the last update request carries the postcode.
        waitUntil(() -> a.getString(R.string.usermodifyinfo_modify_sucess).equals(toast()));
        assertEquals("545002", app().getMemberVO().getPostcode());
        assertEquals("123456", app().getMemberVO().getPassword());
        assertEquals("545002", last("user_userinfoupdate").get("postcode"));
        click(a, "退出登录");
        // btn0 of the log-out dialog confirms. Afterwards the screen finishes, the member is
        // marked logged out, and an update request without memberaccount is waited for because it
        // is sent asynchronously.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_btn0).performClick();
        assertTrue(a.isFinishing());
        assertFalse(app().getMemberVO().isUserlogin());
        waitUntil(() -> last("user_userinfoupdate").get("memberaccount") == null);
    }

    @Test
    public void passwordChangeChecksAndNewPasswordLogsIn() {
        // a member of its own, so zhangsan keeps his password; passwords count as typed
        register("wangwu", "王五", "1111 ");
        // The password is entered with its trailing space, exactly as it was registered.
        assertTrue(login("wangwu", "1111 ").isFinishing());
        UserModifyPwdActivity a = start(UserModifyPwdActivity.class);
        type(a, R.id.usermodifypwd_pwd_et, "111");
        click(a, "提交");
        // A three-character current password gets the invalid-password hint.
        assertEquals(a.getString(R.string.usermodifypwd_pwd_noeff_hint), toast());
        type(a, R.id.usermodifypwd_pwd_et, "1111 ");
        type(a, R.id.usermodifypwd_newpwd_et, "2222");
        type(a, R.id.usermodifypwd_newpwd_c_et, "2222");
        click(a, "提交");
        waitUntil(a::isFinishing);
        // The stored member now holds the new password. The old password leaves the login screen
        // open, and the new one finishes it.
        assertEquals("2222", app().getMemberVO().getPassword());
        assertFalse(login("wangwu", "1111 ").isFinishing());
        assertTrue(login("wangwu", "2222").isFinishing());
    }
}
