/*
 * Tests the settings screen and the screens it leads to: account rows that need a login, the font
 * size read by the article screen, push and image switches stored as settings, cache clearing, the
 * update check and the feedback choices, the about screen, and changing the server address. row
 * clicks a settings row and returns the class of the screen it started, whether it was started for
 * a result or not.
 */
package net.dorroza.liuzhouapp.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.utils.SettingUtil;
import net.dorroza.liuzhouapp.utils.UrlUtil;
import net.dorroza.mobilelib.Constants;
import net.dorroza.mobilelib.vo.BaseVO;
import net.dorroza.liuzhouapp.vo.ServerInfoVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings, online feedback, about and the server address. */
public class SettingsTest extends ScreenTestBase {

    @Test
    public void settingsAccountRowsFontSizeAndSwitches() {
        SettingDetailActivity s = start(SettingDetailActivity.class);
        // The server-address row is hidden on the settings screen.
        assertEquals(View.GONE, s.findViewById(R.id.setting_modifyserver_ll).getVisibility());
        assertEquals("未登录", text(s, R.id.setting_accout_info_tv));
        s.findViewById(R.id.setting_accout_ll).performClick();
        // With nobody logged in, the account row asks for the login screen; once logged in, the
        // same row opens the profile editor.
        loginFor(s, 10003);
        assertEquals("张三", text(s, R.id.setting_accout_info_tv));
        assertEquals(UserModifyInfoActivity.class.getName(), row(s, R.id.setting_accout_ll));
        assertEquals(FavInfoActivity.class.getName(), row(s, R.id.setting_myfav_ll));
        assertEquals(AboutActivity.class.getName(), row(s, R.id.setting_about_ll));
        // share accounts: the user centre closes with a cancel, nothing is authorised
        s.findViewById(R.id.setting_share_ll).performClick();
        assertFalse(s.findViewById(R.id.setting_share_sina_sel_iv).isSelected());

        s.findViewById(R.id.setting_fontsize_ll).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 is picked and then confirmed with the positive button; the chosen size shows as
        // the info text.
        shadowOf(d).clickOnItem(2);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "大".equals(text(s, R.id.setting_fontsize_info_tv)));
        // An article screen started afterwards reads the stored size, and item 2 maps to
        // TextSize.LARGER.
        WebView article = (WebView) start(NewsDetailActivity.class).findViewById(R.id.newsdetail_content_wv);
        assertEquals(WebSettings.TextSize.LARGER, article.getSettings().getTextSize());

        View night = s.findViewById(R.id.setting_push_night_sel_iv);
        s.findViewById(R.id.setting_push_night_ll).performClick();
        assertTrue(night.isSelected());
        // Turning push off deselects and disables the night push switch as well, and stores
        // alownightpush as false.
        s.findViewById(R.id.setting_push_ll).performClick();
        assertFalse(s.findViewById(R.id.setting_push_sel_iv).isSelected());
        assertFalse(night.isSelected() || night.isEnabled());
        assertFalse(SettingUtil.getBooleanSettingValue(s, "alownightpush", true));
        // The image switch starts on and turns off, storing in3g2gnotpic as false.
        s.findViewById(R.id.setting_3g2gnotpic_ll).performClick();
        assertFalse(s.findViewById(R.id.setting_3g2gnotpic_sel_iv).isSelected());
        assertFalse(SettingUtil.getBooleanSettingValue(s, "in3g2gnotpic", true));
    }

    @Test
    public void cacheClearingUpdateCheckAndMailFeedback() throws Exception {
        File cached = new File(Constants.getDataStoreDir() + Constants.CSTR_IMAGECACHEDIR + "a.img");
        cached.getParentFile().mkdirs();
        // A 4096-byte file in the image cache makes the cache size shown something other than the
        // empty text.
        Files.write(cached.toPath(), new byte[4096]);
        SettingDetailActivity s = start(SettingDetailActivity.class);
        assertNotEquals("空缓存", text(s, R.id.setting_casesize_tv));
        s.findViewById(R.id.setting_clearcache_ll).performClick();
        assertEquals("清除缓存成功！", toast());
        assertEquals("空缓存", text(s, R.id.setting_casesize_tv));
        assertFalse(cached.exists());

        s.findViewById(R.id.setting_update_ll).performClick();
        // With the server reporting the app's own version, the check shows the already-latest
        // message.
        waitUntil(() -> "当前已经是最新版本!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The server reports a newer version for this check only; the finally restores the old
        // answer so later checks see it.
        server.setClientVersion("2.0", "/img/app.png", false);
        try {
            s.findViewById(R.id.setting_update_ll).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_title_tv) != null);
        } finally {
            server.setClientVersion("1.0", "", false);
        }
        assertEquals(s.getString(R.string.welcome_update_title), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_base_title_tv)).getText().toString());
        // e-mail feedback goes to the address the update check brought
        s.findViewById(R.id.setting_feedback_ll).performClick();
        // Item 0 of the feedback chooser is e-mail, sent with ACTION_SENDTO to the address the
        // update check brought.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent mail = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@court.example.com", mail.getDataString());
    }

    @Test
    public void onlineFeedbackFromSettings() {
        // Logging in first makes the feedback carry the member's id, checked as 1 below.
        login();
        SettingDetailActivity s = start(SettingDetailActivity.class);
        s.findViewById(R.id.setting_feedback_ll).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        FaceBackActivity f = start(FaceBackActivity.class, shadowOf(s).getNextStartedActivity());
        // An empty submit shows the content hint toast and sends nothing.
        click(f, "提交");
        assertEquals(f.getString(R.string.faceback_content_hit), toast());
        type(f, R.id.faceback_conent_et, "希望增加庭审直播栏目");
        click(f, "提交");
        waitUntil(f::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        assertEquals(f.getString(R.string.faceback_sendconsult_sucesshit), toast());
        assertEquals("希望增加庭审直播栏目", last("message_sendleavemessage").get("content"));
        assertEquals(1, ((Number) last("message_sendleavemessage").get("memberid")).intValue());
    }

    @Test
    public void aboutShowsVersionTextsAndPicture() {
        AboutActivity a = start(AboutActivity.class);
        assertEquals("当前版本：v1.0", text(a, R.id.about_version));
        assertEquals(a.getString(R.string.about_url), text(a, R.id.about_url));
        assertEquals(a.getString(R.string.about_publish), text(a, R.id.about_publish));
        assertEquals(a.getString(R.string.about_contact), text(a, R.id.home_contact_tv));
        assertNotNull(((ImageView) a.findViewById(R.id.about_2_code)).getDrawable());
    }

    @Test
    public void serverAddressRefusedUnlessNewAndAnswering() {
        // The current server address is the test server's host and port.
        String here = "127.0.0.1:" + server.getPort();
        ModifyServerActivity m = start(ModifyServerActivity.class);
        assertEquals(here, text(m, R.id.modifyserver_serverip_et));
        // An address of only a space is refused as invalid.
        type(m, R.id.modifyserver_serverip_et, " ");
        click(m, "确定");
        assertEquals(m.getString(R.string.modifyserver_serverip_noeff_hint), toast());
        // The unchanged address is refused as no change.
        type(m, R.id.modifyserver_serverip_et, here);
        click(m, "确定");
        assertEquals(m.getString(R.string.modifyserver_nochange_hint), toast());
        // Nothing answers on port 1, so the change fails after trying and the stored address stays
        // the same.
        type(m, R.id.modifyserver_serverip_et, "127.0.0.1:1");
        click(m, "确定");
        waitUntil(() -> m.getString(R.string.modifyserver_change_failure_hint).equals(toast()));
        assertEquals(here, UrlUtil.getServerInfoVO(m).getServerIP());
        // A different spelling of the same server is new and answers, so it is saved and the
        // screen finishes with RESULT_OK.
        type(m, R.id.modifyserver_serverip_et, "localhost:" + server.getPort());
        click(m, "确定");
        waitUntil(m::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        // The saved address is read back from the stored server info file.
        assertEquals("localhost:" + server.getPort(), ((ServerInfoVO) BaseVO.loadVO(ServerInfoVO.dataFileName())).getServerIP());
    }

    /** Clicks the row; the class of the screen it opens. */
    private static String row(Activity a, int id) {
        // The click starts the next screen, which is taken from the pending result request if
        // there is one and from the plain started activities otherwise.
        a.findViewById(id).performClick();
        IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
        return (f != null ? f.intent : shadowOf(a).getNextStartedActivity()).getComponent().getClassName();
    }
}
