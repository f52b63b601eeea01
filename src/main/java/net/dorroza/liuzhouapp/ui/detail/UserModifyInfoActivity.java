/*
 * Lets a logged-in member edit their profile. The member saved in the application set fills the
 * fields, and the account is shown as fixed text. On submit the name, phone, email and postcode
 * are checked, then userJsonInfoUpdate is sent with the saved account and password, and the
 * returned member is saved. The screen also offers logout, which replaces the saved member with an
 * empty logged-out one, and a link to the password screen. initDataContent reads layout and the
 * edit fields, so it relies on initView having assigned them first. The result is RESULT_CANCELED
 * until a save or a logout succeeds.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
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
import net.dorroza.liuzhouapp.view.GestureScrollView;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.mobilelib.utils.StringUtil;

/**
 * 用户修改信息界面
 */
public class UserModifyInfoActivity extends BaseActivity {
	protected static final String Tag = UserModifyInfoActivity.class
			.getSimpleName();
	private GestureScrollView layout;
	private EditText met_UserName;
	private EditText met_Phonenumber;
	private EditText met_Email;
	private EditText met_Address;
	private EditText met_Postcode;
	private MemberVO mUserVO;

	@Override
	protected void initDataContent() {
		// Both the scroll view and the outer layout get the move-back behaviour, and the scroll
		// view also receives BaseActivity's gesture detector.
		setMoveBack(layout);
		setMoveBack(findViewById(R.id.activity_user_modify_info_layout));
		layout.setGestureDetector(gesture);
		// Leaving without a successful save reports cancel; a successful save or a logout
		// overwrites this with RESULT_OK.
		setResult(Activity.RESULT_CANCELED);

		mUserVO = getApplicationSet().getMemberVO();
		// Without a logged-in member the screen shows a toast and closes, so mUserVO is non-null
		// in the handlers below.
		if (mUserVO != null && mUserVO.isUserlogin()) {
			setTextViewText(R.id.usermodifyinfo_accout_tv,
					getString(R.string.usermodifyinfo_accout,
							mUserVO.getMemberaccount()));
			met_Email.setText(mUserVO.getEmail());
			met_Phonenumber.setText(mUserVO.getMobileno());
			met_UserName.setText(mUserVO.getMembername());
			met_Address.setText(mUserVO.getAddress());
			met_Postcode.setText(mUserVO.getPostcode());
		} else {
			displayToast(R.string.base_hit_notuserlogin);
			finish();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_usermodifyinfo);
		layout = (GestureScrollView) findViewById(R.id.activity_user_modify_info_scrollview);
		met_UserName = (EditText) findViewById(R.id.usermodifyinfo_username_et);
		met_Phonenumber = (EditText) findViewById(R.id.usermodifyinfo_phonenumber_et);
		met_Email = (EditText) findViewById(R.id.usermodifyinfo_email_et);
		met_Address = (EditText) findViewById(R.id.usermodifyinfo_address_et);
		met_Postcode = (EditText) findViewById(R.id.usermodifyinfo_postcode_et);
		// Done on the postcode field, the last one, submits the form.
		met_Postcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean res = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {// EditorInfo.IME_ACTION_DONE
																// equal
																// imeOptions="actionDone"
					modifyinfoClick(v);
					res = true;
				}
				return res;
			}
		});
	}

	/*
	 * 修改信息
	 */
	public void modifyinfoClick(View v) {
		/*
		 * 用户名为4-20个字符；手机号、邮箱、邮编可为空，填写时需格式正确
		 */
		String username = met_UserName.getText().toString().trim();
		// The name is trimmed and checked against 4 and 20; checking stops at the first bad field,
		// which gets the focus.
		if (!StringUtil.isEffValue(username, 4, 20)) {
			displayToast(R.string.usermodifyinfo_username_noeff_hint);
			met_UserName.requestFocus();
			return;
		}

		String phonenumber = met_Phonenumber.getText().toString().trim();
		// Phone, email and postcode are optional: an empty value passes, and only a non-empty one
		// must pass its validator.
		if (!StringUtil.isEmpty(phonenumber)
				&& !StringUtil.validateMoblie(phonenumber)) {
			displayToast(R.string.usermodifyinfo_phonenumber_noeff_hint);
			met_Phonenumber.requestFocus();
			return;
		}

		String email = met_Email.getText().toString().trim();
		if (!StringUtil.isEmpty(email) && !StringUtil.validateEmail(email)) {
			displayToast(R.string.usermodifyinfo_email_noeff_hint);
			met_Email.requestFocus();
			return;
		}

		String postcode = met_Postcode.getText().toString().trim();
		if (!StringUtil.isEmpty(postcode)
				&& !StringUtil.validatePostcode(postcode)) {
			displayToast(R.string.usermodifyinfo_postcode_noeff_hint);
			met_Postcode.requestFocus();
			return;
		}

		UserService service = new UserService(this);
		service.setShowProgress(true);
		service.setProgressShowContent(getString(R.string.usermodifyinfo_modifying));
		// The fourth argument, which the password screen fills with the new password, is null
		// here. The address is sent untrimmed and unchecked.
		service.userJsonInfoUpdate(mUserVO.getMemberaccount(), username, mUserVO.getPassword(), null, phonenumber, email, met_Address.getText().toString(), postcode, new BaseJsonService.IResultInfoListener() {

			@Override
			public void onError(String msg, String content) {
				// Errors reuse the registration error template.
				displayToast(String.format(
						getResources().getString(R.string.userreg_reg_error),
						msg));
			}

			@Override
			public void onComplete(ArrayList<Object> values, String content) {
				if (values != null && !values.isEmpty()) {
					MemberVO vo = (MemberVO) values.get(0);
					// The response is saved as the whole member, so the locally kept password is
					// copied onto it first.
					vo.setPassword(mUserVO.getPassword());// 将密码保存
					vo.setUserlogin(true);
					getApplicationSet().setMemberVO(vo, true);// 保存用户数据

					displayToast(R.string.usermodifyinfo_modify_sucess);
					// A successful save sets RESULT_OK but leaves the screen open for more edits.
					setResult(Activity.RESULT_OK);
				}
			}
		});
	}

	public void logoutClick(View v) {
		DialogInterface.OnClickListener leftlistener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The local logout happens at once, whatever the server does: an empty MemberVO
				// flagged as logged out replaces the saved member.
				MemberVO userVO = new MemberVO();
				userVO.setUserlogin(false);
				getApplicationSet().setMemberVO(userVO, true);

				UserService service = new UserService(
						UserModifyInfoActivity.this);
				// All fields are null. Errors are only logged, since the user is already logged
				// out locally.
				service.userJsonInfoUpdate(null, null, null, null, null, null,
						null, null, new BaseJsonService.IResultInfoListener() {

							@Override
							public void onError(String msg, String content) {
								Log.w(Tag, msg);
							}

							@Override
							public void onComplete(ArrayList<Object> values,
									String content) {
								// If the server returns a member, it is saved with the logged-out
								// flag; this can arrive after the screen has closed.
								if (values != null && !values.isEmpty()) {
									MemberVO vo = (MemberVO) values.get(0);
									vo.setUserlogin(false);
									getApplicationSet().setMemberVO(vo, true);// 保存用户数据
								}
							}
						});

				// The screen closes without waiting for the server callback.
				setResult(Activity.RESULT_OK);
				finish();
			}
		};
		// The cancel button has no listener, so it only closes the dialog.
		BaseDialog.showDialog(
				this,
				getString(R.string.usermodifyinfo_logout_hitdialog_title),
				getString(R.string.usermodifyinfo_logout_hitdialog_msg),
				getString(R.string.dl_btn_confirm), leftlistener,
				getString(R.string.dl_btn_cancel), null);
	}

	/**
	 * Started without a request code, so this screen is not told whether the password changed.
	 */
	public void modifypwdClick(View v) {
		startActivity(new Intent(this, UserModifyPwdActivity.class));
	}
}
