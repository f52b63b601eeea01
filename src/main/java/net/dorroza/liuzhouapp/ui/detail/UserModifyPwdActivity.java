/*
 * Changes the logged-in member's password. The old password is checked against the one saved
 * locally, and the new password must pass the length check, match its confirmation and differ from
 * the old one. The update then sends the saved profile fields unchanged along with the old and new
 * passwords. On success the returned member is saved with the new password and the screen closes
 * with RESULT_OK; with no logged-in member the screen shows a toast and closes.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.UserService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.mobilelib.utils.StringUtil;

/**
 * 用户修改密码界面
 */
public class UserModifyPwdActivity extends BaseActivity {
	private EditText met_pwd_old;
	private EditText met_pwd_new;
	private EditText met_pwd_new_c;
	private MemberVO mUserVO;

	@Override
	protected void initDataContent() {
		mUserVO = getApplicationSet().getMemberVO();
		// This guard ensures mUserVO is non-null when postClick runs.
		if (mUserVO!=null&&mUserVO.isUserlogin()) {
			setTextViewText(R.id.usermodifypwd_accout_tv, getString(R.string.usermodifypwd_accout,mUserVO.getMemberaccount()));
		} else {
			displayToast(R.string.base_hit_notuserlogin);
			finish();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_usermodifypwd);
		met_pwd_old = (EditText) findViewById(R.id.usermodifypwd_pwd_et);
		met_pwd_new = (EditText) findViewById(R.id.usermodifypwd_newpwd_et);
		met_pwd_new_c = (EditText) findViewById(R.id.usermodifypwd_newpwd_c_et);
		// Done on the confirmation field, the last one, submits the form.
		met_pwd_new_c.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean res = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {// EditorInfo.IME_ACTION_DONE
																// equal
																// imeOptions="actionDone"
					postClick(v);
					res = true;
				}
				return res;
			}
		});
		setMoveBack(findViewById(R.id.activity_user_modify_psw_layout));
	}

	public void postClick(View v) {
		// Passwords are taken as typed, as registration stores them.
		String pwd = met_pwd_old.getText().toString();
		// Checks run in order: old password format, old password match, new password format,
		// confirmation match, then new differs from old. Each failure clears the affected field
		// and focuses it.
		if (!StringUtil.isEffValue(pwd, 4, 16)) {
			displayToast(R.string.usermodifypwd_pwd_noeff_hint);
			met_pwd_old.setText("");
			met_pwd_old.requestFocus();
			return;
		}
		// The old password is compared with the copy saved at login or at the last change, with no
		// server call.
		if (!pwd.equals(mUserVO.getPassword())) {
			displayToast(R.string.usermodifypwd_pwd_oldnoeff_hit);
			met_pwd_old.setText("");
			met_pwd_old.requestFocus();
			return;
		}
		final String pwd_new = met_pwd_new.getText().toString();
		if (!StringUtil.isEffValue(pwd_new, 4, 16)) {
			displayToast(R.string.usermodifypwd_pwd_noeff_hint);
			met_pwd_new.requestFocus();
			return;
		}

		String pwd_new_c = met_pwd_new_c.getText().toString();
		// Only the confirmation is cleared, so the new password does not need to be retyped.
		if (!pwd_new.equals(pwd_new_c)) {
			displayToast(R.string.usermodifypwd_newpwd_noequal_hint);
			met_pwd_new_c.setText("");
			met_pwd_new_c.requestFocus();
			return;
		}
		// For example, old "abcd" with new and confirmation both "abcd" is rejected here, and both
		// new fields are cleared.
		if (pwd_new.equals(pwd)) {
			displayToast(R.string.usermodifypwd_newpwd_equaloldpwd_hint);
			met_pwd_new.setText("");
			met_pwd_new_c.setText("");
			met_pwd_new.requestFocus();
			return;
		}
		UserService service = new UserService(this);
		service.setShowProgress(true);
		service.setProgressShowContent(getString(R.string.usermodifypwd_modifying));
		// The profile fields come from the saved member, so only the password changes on the
		// server.
		service.userJsonInfoUpdate(mUserVO.getMemberaccount(), mUserVO.getMembername(), pwd, pwd_new, mUserVO.getMobileno(), mUserVO.getEmail(), mUserVO.getAddress(), mUserVO.getPostcode(), new BaseJsonService.IResultInfoListener() {

			@Override
			public void onError(String msg, String content) {
				displayToast(String.format(
						getResources().getString(R.string.userreg_reg_error),
						msg));
			}

			@Override
			public void onComplete(ArrayList<Object> values, String content) {
				if (values != null && !values.isEmpty()) {
					MemberVO vo = (MemberVO) values.get(0);
					 // Saving pwd_new keeps later old-password checks and profile updates, which
					 // send the saved password, in step with the server.
					 vo.setPassword(pwd_new);// 将密码保存
					vo.setUserlogin(true);
					getApplicationSet().setMemberVO(vo, true);// 保存用户数据

					displayToast(R.string.usermodifypwd_modify_sucess);
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		});
	}
}
