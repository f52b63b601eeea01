/*
 * Collects a user name, password and login type for a channel passed in the intent, checks them
 * locally, logs in through OpenService and opens a search or result screen. initView reads the
 * ChannelVO extra and finishes when it is absent. initDataContent then uses that extra to pick
 * loginType and prefill the form from saved OpenVO credentials or from the logged-in member.
 * loginType keys both the saved credential file and the login request, so resetClick,
 * initDataContent and loginClick work on the same stored data.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.io.Serializable;
import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.OpenService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.utils.SettingUtil;
import net.dorroza.liuzhouapp.vo.ChannelVO;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.liuzhouapp.vo.OpenVO;
import net.dorroza.mobilelib.utils.FileUtil;
import net.dorroza.mobilelib.utils.PhoneInfoUtil;

/**
 * 开放指数界面Activity
 */
public class OpenActivity extends BaseActivity {

	public static final String CSTR_EXTRA_CHANNEL_DATA = "ChannelVO";

	private EditText met_userName;
	private EditText met_pwd;
	private EditText met_userType;
	private String muserName;
	private String mpwd;
	private int usertype;
	private ChannelVO mNowChannelVO;
	/**
	 * Default request type; initDataContent changes it to "login" for an AJGK channel before
	 * anything reads it.
	 */
	private String loginType = "zxlogin";

	@Override
	protected void initView() {
		Serializable o = getIntent().getSerializableExtra(CSTR_EXTRA_CHANNEL_DATA);
		// The extra must be a ChannelVO; anything else logs an error and closes the screen.
		if (o != null && (o instanceof ChannelVO)) {
			this.mNowChannelVO = (ChannelVO) o;
			setContentView(R.layout.activity_open);
			setTitleText(mNowChannelVO.getChannelName());
			this.met_userName = (EditText) findViewById(R.id.open_username_et);
			this.met_pwd = (EditText) findViewById(R.id.open_pwd_et);
			this.met_userType = (EditText) findViewById(R.id.open_type_et);
		} else {
			Log.e(TAG, "initDataContent 传入参数CSTR_EXTRA_CHANNEL_DATA为空或非为ChannelVO");
			finish();
		}

	}

	@Override
	protected void initDataContent() {
		if (mNowChannelVO.isAJGKChannel()) {
			loginType = "login";
		}
		// Credentials saved by an earlier successful login under this loginType, or null when none
		// exist.
		OpenVO mOpenVO = (OpenVO) OpenVO.loadVO(OpenVO.dataFileName(loginType));
		if (mOpenVO == null) {
			// With no saved credentials, a logged-in member's account and password prefill the
			// form under the first login type; a guest gets only the first type and its hint.
			if (checkUserLogined(false)) {
				MemberVO mvo = this.getApplicationSet().getMemberVO();
				met_userName.setText(mvo.getMemberaccount());
				met_pwd.setText(mvo.getPassword());
				met_userType.setText(OpenVO.CSTRS_LOGINTYPE[0]);
			} else {
				met_userType.setText(OpenVO.CSTRS_LOGINTYPE[0]);
				setHint(OpenVO.CSTRS_LOGINTYPE[0]);
			}
		} else {
			// Stored user types count from 1, so userType 1 shows CSTRS_LOGINTYPE[0].
			met_userType.setText(OpenVO.CSTRS_LOGINTYPE[mOpenVO.getUserType() - 1]);
			met_userName.setText(mOpenVO.getUsername());
			met_pwd.setText(mOpenVO.getPassword());
		}
	}

	/**
	 * 重置点击
	 * 
	 * @param v
	 */
	public void resetClick(View v) {
		// Deleting the saved file means the next initDataContent will not prefill these
		// credentials.
		if (FileUtil.isExistFile(OpenVO.dataFileName(loginType))) {
			FileUtil.deleteFile(OpenVO.dataFileName(loginType));
		}
		this.met_userName.setText("");
		this.met_pwd.setText("");
	}

	/**
	 * 登录点击
	 * 
	 * @param v
	 */
	public void loginClick(View v) {
		muserName = this.met_userName.getText().toString();
		mpwd = this.met_pwd.getText().toString();

		// Both fields must be non-empty before any length check runs.
		if (muserName.isEmpty() || mpwd.isEmpty() || "".equals(muserName) || "".equals(mpwd)) {
			displayToast(getString(R.string.open_input_error_empty));
			return;

		}
		// Password length must fall within CINT_LENGTH_PASSWORD_MIN to CINT_LENGTH_PASSWORD_MAX,
		// both ends included.
		if (met_pwd.length() < OpenVO.CINT_LENGTH_PASSWORD_MIN || met_pwd.length() > OpenVO.CINT_LENGTH_PASSWORD_MAX) {
			displayToast(getString(R.string.open_input_error_pwd_length));
			return;
		}
		// The first login type takes a user name checked by length; every other type must pass as
		// an ID card number or a mobile number.
		if (met_userType.getText().toString().equals(OpenVO.CSTRS_LOGINTYPE[0])) {
			if (met_userName.length() < OpenVO.CINT_LENGTH_USERNAME_MIN || muserName.length() > OpenVO.CINT_LENGTH_USERNAME_MAX) {
				displayToast(getString(R.string.open_input_error_username_length));
				return;

			}
		}else{
			if(!(SettingUtil.validateIDCard(muserName) || PhoneInfoUtil.validateMoblie(muserName))){
				displayToast(getString(R.string.open_input_error_idcard));
				return;
			}
		}
		// Turns the displayed type name back into the numeric user type that is sent in the
		// request and saved.
		usertype = OpenVO.getIntFromUserType(this.met_userType.getText().toString());

		OpenService service = new OpenService(OpenActivity.this);
		service.setShowProgress(true);
		service.setProgressShowContent(getString(R.string.userlogin_logining));
		service.openJsonLogin(loginType, usertype, muserName, mpwd, new BaseJsonService.IResultInfoListener() {

			@Override
			public void onError(String msg, String content) {
				displayToast(String.format(getResources().getString(R.string.userlogin_login_error), msg));
			}

			@Override
			public void onComplete(ArrayList<Object> values, String content) {
				OpenVO mvo = new OpenVO();
				mvo.setUsername(muserName);
				mvo.setPassword(mpwd);
				mvo.setUserType(usertype);
				// Credentials are stored under loginType so that initDataContent can prefill them
				// next time.
				getApplicationSet().setmOpenVO(mvo, loginType, true);

				// OpenSearchActivity reads these two fields to decide case-type handling and to
				// set its title.
				mvo.setLogintype(OpenVO.getLoginType(mNowChannelVO.isAJGKChannel()));
				mvo.setChanneltitle(mNowChannelVO.getChannelName());
				displayToast(R.string.userlogin_login_sucess);

				// The first login type goes on to the search form; other types jump straight to
				// the result list with no search fields set.
				if (met_userType.getText().toString().equals(OpenVO.CSTRS_LOGINTYPE[0])) {
					Intent intent = new Intent(OpenActivity.this, OpenSearchActivity.class);
					intent.putExtra("OpenVO", mvo);
					OpenActivity.this.startActivity(intent);

				} else {
					Intent intent = new Intent(OpenActivity.this, OpenSearchResultActivity.class);
					intent.putExtra("OpenVO", mvo);
					OpenActivity.this.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 登录用户类型点击
	 * 
	 * @param v
	 */
	public void typeClick(View v) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int option) {
				// Choosing a type clears both credential fields and refreshes the hint and
				// keyboard through setHint.
				OpenActivity.this.met_userType.setText(OpenVO.CSTRS_LOGINTYPE[option]);
				OpenActivity.this.met_userName.setText("");
				OpenActivity.this.met_pwd.setText("");
				setHint(OpenVO.CSTRS_LOGINTYPE[option]);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setItems(OpenVO.CSTRS_LOGINTYPE, listener);
		builder.show();

	}

	/**
	 * Only the type name "法官" gets a plain text keyboard and the user-name hint; every other type
	 * gets a number keyboard and the ID-card hint.
	 */
	public void setHint(String typeName) {
		if (typeName.equals("法官")) {
			met_userName.setHint(getString(R.string.open_username_hint));
			met_userName.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			met_userName.setHint(getString(R.string.open_idcard_hint));
			met_userName.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}
}
