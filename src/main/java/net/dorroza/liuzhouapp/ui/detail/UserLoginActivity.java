/*
 * Runs the login screen. It checks the typed account and password, sends them through
 * UserService.userJsonLogin, and on success saves the returned MemberVO with the typed password
 * and a logged-in flag in the application set. Where it goes next depends on the className extra:
 * "mail" opens DeanMailBoxActivity, "ohter" opens ChannelDataActivity with the received ChannelVO,
 * and anything else returns RESULT_OK to the caller. A registration started with request code
 * 10004 comes back through onActivityResult and follows the same routing. The back key and the
 * home button both lead to a dialog that can leave with RESULT_CANCELED.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import net.dorroza.liuzhouapp.ui.dialog.BaseDialog;
import net.dorroza.liuzhouapp.vo.ChannelVO;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.mobilelib.utils.StringUtil;

/**
 * 用户登录界面
 */
public class UserLoginActivity extends BaseActivity {
	protected static final String TAG = UserLoginActivity.class.getSimpleName();
	/**
	 * Extra key for the route taken after a successful login; its value is compared against "mail"
	 * and "ohter".
	 */
	public static final String CSTR_EXTRA_CLASS_NAME = "className";

	/**
	 * className 类名 mail 邮箱
	 */
	public String mclassName;
	/**
	 * ChannelVO 栏目ChannelVO
	 */
	public ChannelVO mcvo;
	private EditText met_Account;
	private EditText met_Pwd;

	@Override
	protected void initDataContent() {

	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		// Defaulting to an empty string keeps the equals calls in the callbacks from throwing when
		// no extra was sent, so that case takes the else branch.
		mclassName = intent.getStringExtra(CSTR_EXTRA_CLASS_NAME);
		if (mclassName == null)
			mclassName = "";

		// May be null; only the "ohter" route reads it.
		mcvo = (ChannelVO) intent.getSerializableExtra("ChannelVO");

		setContentView(R.layout.activity_userlogin);
		met_Account = (EditText) findViewById(R.id.userlogin_account_et);
		met_Pwd = (EditText) findViewById(R.id.userlogin_pwd_et);
		// Pressing Done on the password field submits the form the same way the login button does.
		met_Pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean res = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {// EditorInfo.IME_ACTION_DONE
																// equal
																// imeOptions="actionDone"
					loginClick(v);
					// Returning true tells the framework this editor action was consumed.
					res = true;
				}
				return res;
			}
		});

		// Prefills the account from the saved member, so a returning user only has to type the
		// password.
		MemberVO userVO = getApplicationSet().getMemberVO();
		if (userVO != null && !StringUtil.isEmpty(userVO.getMemberaccount())) {
			met_Account.setText(userVO.getMemberaccount());
		}
		setMoveBack(findViewById(R.id.activity_user_login_layout));
	}

	public void loginClick(View v) {
		String account = met_Account.getText().toString().trim();
		// The account is trimmed before StringUtil.isEffValue checks it against 4 and 40, so
		// surrounding spaces are neither checked nor sent.
		if (!StringUtil.isEffValue(account, 4, 40)) {
			displayToast(R.string.userlogin_account_empty);
			met_Account.requestFocus();
			return;
		}

		// Taken as typed, as registration stores it.
		final String pwd = met_Pwd.getText().toString();
		// pwd is final because the success callback stores this exact text on the returned member.
		if (!StringUtil.isEffValue(pwd, 4, 16)) {
			displayToast(R.string.userlogin_pwd_empty);
			met_Pwd.requestFocus();
			return;
		}

		UserService service = new UserService(this);
		service.setShowProgress(true);
		service.setProgressShowContent(getString(R.string.userlogin_logining));
		service.userJsonLogin(account, pwd, new BaseJsonService.IResultInfoListener() {

			@Override
			public void onError(String msg, String content) {
				// The server message is put into the localized error template, and the screen
				// stays open so the user can retry.
				displayToast(String.format(getResources().getString(R.string.userlogin_login_error), msg));
			}

			@Override
			public void onComplete(ArrayList<Object> values, String content) {
				// A null or empty result list does nothing: no toast, and the screen stays open.
				if (values != null && !values.isEmpty()) {
					MemberVO vo = (MemberVO) values.get(0);
					vo.setPassword(pwd);// 将密码保存
					vo.setUserlogin(true);
					getApplicationSet().setMemberVO(vo, true);// 保存用户数据

					displayToast(R.string.userlogin_login_sucess);
					if (mclassName.equals("mail")) {// 用户在邮箱页面点击未登陆时，登陆成功后跳转到邮箱列表页的处理

						// finish only schedules the close, so the next activity still starts and
						// the login screen drops out of the back stack.
						finish();
						Intent intent = new Intent(UserLoginActivity.this, DeanMailBoxActivity.class);
						startActivity(intent);

					} else if (mclassName.equals("ohter")) {// 用户未登陆条转到其他页面列表页的处理

						// When no ChannelVO was passed, this route shows the success toast and
						// then stays on the login screen.
						if (mcvo != null) {
							if (mcvo instanceof ChannelVO) {
								finish();
								Intent intent = new Intent(UserLoginActivity.this, ChannelDataActivity.class);
								intent.putExtra("ChannelVO", mcvo);
								startActivity(intent);
							}
						}

					} else {

						// The result is set before finishing so the activity that started this one
						// for a result sees a successful login.
						setResult(Activity.RESULT_OK);
						finish();
						onBackPressed();
					}

				}
			}
		});
	}

	@Override
	public void onHomeClick(View v) {
		// The home button asks the same question as the back key instead of leaving at once.
		askUserNoLogin();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Checking for a repeat count of 0 means a held back key opens only one dialog; other keys
		// keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			askUserNoLogin();
			res = true;
		} else
			res = super.onKeyDown(keyCode, event);
		return res;
	}

	/**
	 * Button 0 leaves the screen with RESULT_CANCELED, and button 2 only closes the dialog and
	 * stays on the login screen.
	 */
	private void askUserNoLogin() {
		BaseDialog dialog = new BaseDialog(this, 2);
		dialog.setTitle(R.string.userlogin_title);
		dialog.setMessage(R.string.userlogin_askuserlogin);
		dialog.setBtnText(0, R.string.userlogin_askuserlogin_next);
		dialog.setOnDialogClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The result is set before onBackPressed so the caller is told that the login was
				// abandoned.
				setResult(Activity.RESULT_CANCELED);
				onBackPressed();
			}
		}, 0);
		dialog.setBtnText(2, R.string.dl_btn_cancel);
		dialog.setOnDialogClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, 2);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10004 is the request code regClick uses, so this branch handles only the return from
		// registration.
		if (requestCode == 10004) {
			// Only RESULT_OK from registration counts as logged in; any other result leaves the
			// login screen showing.
			if (resultCode == Activity.RESULT_OK) {

				if (mclassName.equals("mail")) {// 用户在邮箱页面点击未登陆时，登陆成功后跳转到邮箱列表页的处理

					finish();
					Intent intent = new Intent(UserLoginActivity.this, DeanMailBoxActivity.class);
					startActivity(intent);

				} else if (mclassName.equals("ohter")) {// 用户未登陆条转到其他页面列表页的处理

					// In this route the ChannelVO received at start is forwarded as is.
					finish();
					Intent intent = new Intent(UserLoginActivity.this, ChannelDataActivity.class);
					intent.putExtra("ChannelVO", mcvo);
					startActivity(intent);

				} else {

					setResult(Activity.RESULT_OK);
					finish();
					onBackPressed();
				}
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Registration reports back through onActivityResult with request code 10004.
	 */
	public void regClick(View v) {
		startActivityForResult(new Intent(this, UserRegActivity.class), 10004);
	}
}
