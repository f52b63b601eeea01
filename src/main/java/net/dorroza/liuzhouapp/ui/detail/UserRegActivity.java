/*
 * Registration screen that checks the form on the device, sends it to the user service and signs
 * the new member in on success. initView binds the form fields and wires two helpers: leaving the
 * account field copies it into an empty phone or email field, and the Done key on the postcode
 * field submits. regClick checks the fields in a fixed order and stops at the first bad one. On a
 * non-empty reply it stores the returned member as logged in, sets RESULT_OK and closes; otherwise
 * the RESULT_CANCELED set in initDataContent stays.
 */
package net.dorroza.liuzhouapp.ui.detail;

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
import net.dorroza.liuzhouapp.view.GestureScrollView;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.mobilelib.utils.StringUtil;

/**
 * 注册界面
 * 
 */
public class UserRegActivity extends BaseActivity {
	protected static final String TAG = UserRegActivity.class.getSimpleName();

	private GestureScrollView layout;
	private EditText met_Account;
	private EditText met_Pwd;
	private EditText met_RePwd;
	private EditText met_UserName;
	private EditText met_Phonenumber;
	private EditText met_Email;
	private EditText met_Address;
	private EditText met_Postcode;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_userreg);
		layout = (GestureScrollView) findViewById(R.id.userreg_layout);
		met_Account = (EditText) findViewById(R.id.userreg_account_et);
		// The listener reads fields assigned further down, which works because it only runs on a
		// later focus change. An 11-digit account that passes the mobile check fills an empty
		// phone field; otherwise a valid email account fills an empty email field, so the phone
		// case wins.
		met_Account.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Fill phone or email from the account when those are still empty
				if (!hasFocus) {
					String account = met_Account.getText().toString().trim();
					if (account.length() == 11 && StringUtil.validateMoblie(account)
							&& StringUtil.isEmpty(met_Phonenumber.getText()
									.toString().trim())) {
						met_Phonenumber.setText(account);
					} else if (StringUtil.validateEmail(account)
							&& StringUtil.isEmpty(met_Email.getText().toString()
									.trim())) {
						met_Email.setText(account);
					}
				}
			}
		});
		met_Pwd = (EditText) findViewById(R.id.userreg_pwd_et);
		met_RePwd = (EditText) findViewById(R.id.userreg_repwd_et);
		met_UserName = (EditText) findViewById(R.id.userreg_username_et);
		met_Phonenumber = (EditText) findViewById(R.id.userreg_phonenumber_et);
		met_Email = (EditText) findViewById(R.id.userreg_email_et);
		met_Address = (EditText) findViewById(R.id.userreg_address_et);
		met_Postcode = (EditText) findViewById(R.id.userreg_postcode_et);
		met_Postcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action submits; any other action returns false so the default
				// editor handling still runs.
				boolean flag = actionId == EditorInfo.IME_ACTION_DONE;
				if (flag)
					regClick(v);
				return flag;
			}
		});
	}

	/**
	 * Each check shows a toast, focuses the field and returns, so only the first problem is
	 * reported. Account and name are trimmed but the passwords are not, so spaces count toward the
	 * 4 to 16 length.
	 */
	public void regClick(View v) {
		final String account = met_Account.getText().toString().trim();
		if (!StringUtil.isEffValue(account, 4, 40)) {
			displayToast(R.string.userreg_accout_noeff_hint);
			met_Account.requestFocus();
			return;
		}

		final String pwd = met_Pwd.getText().toString();
		if (!StringUtil.isEffValue(pwd, 4, 16)) {
			displayToast(R.string.userreg_password_noeff_hint);
			met_Pwd.requestFocus();
			return;
		}

		String repwd = met_RePwd.getText().toString();
		if (!pwd.equals(repwd)) {
			displayToast(R.string.userreg_repassword_noeff_hint);
			// On a mismatch the confirmation is cleared and takes focus, to be typed again.
			met_RePwd.setText("");
			met_RePwd.requestFocus();
			return;
		}

		String username = met_UserName.getText().toString().trim();
		if (!StringUtil.isEffValue(username, 4, 20)) {
			displayToast(R.string.userreg_username_noeff_hint);
			met_UserName.requestFocus();
			return;
		}

		String phonenumber = met_Phonenumber.getText().toString().trim();
		// Phone, email and postcode are optional: each is only checked when non-empty, and an
		// empty value is sent as an empty string.
		if (!StringUtil.isEmpty(phonenumber)
				&& !StringUtil.validateMoblie(phonenumber)) {
			displayToast(R.string.userreg_phonenumber_noeff_hint);
			met_Phonenumber.requestFocus();
			return;
		}

		String email = met_Email.getText().toString().trim();
		if (!StringUtil.isEmpty(email) && !StringUtil.validateEmail(email)) {
			displayToast(R.string.userreg_email_noeff_hint);
			met_Email.requestFocus();
			return;
		}

		String postcode = met_Postcode.getText().toString().trim();
		if (!StringUtil.isEmpty(postcode)
				&& !StringUtil.validatePostcode(postcode)) {
			displayToast(R.string.userreg_postcode_noeff_hint);
			met_Postcode.requestFocus();
			return;
		}

		UserService service = new UserService(this);
		service.setShowProgress(true);
		service.setProgressShowContent(getString(R.string.userreg_regging));
		// The address is sent untrimmed and unchecked, and the fourth argument is passed as null.
		service.userJsonInfoUpdate(account, username, pwd, null, phonenumber,
				email, met_Address.getText().toString(), postcode,
				new BaseJsonService.IResultInfoListener() {

					@Override
					public void onError(String msg, String content) {
						displayToast(String.format(getResources().getString(
								R.string.userreg_reg_error), msg));

					}

					@Override
					public void onComplete(ArrayList<Object> objects,
							String message) {
						// A null or empty result list does nothing: no message, and the screen
						// stays open.
						if (objects != null && !objects.isEmpty()) {
							MemberVO mVo = (MemberVO) objects.get(0);
							// The stored member gets the password as typed, captured from the
							// final local.
							mVo.setPassword(pwd);
							mVo.setUserlogin(true);
							getApplicationSet().setMemberVO(mVo, true);
							displayToast(R.string.userreg_reg_sucess);
							setResult(RESULT_OK);
							finish();
						}
					}

				});
	}

	@Override
	protected void initDataContent() {
		setMoveBack(layout);
		layout.setGestureDetector(gesture);
		// Leaving without a successful registration reports RESULT_CANCELED; only the success path
		// replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
	}

}
