/*
 * Sends member account requests: a login with account and password, and a profile update that
 * carries both the current and the new password. Both use value type 1 and set this instance's
 * command name and listener, so the latest call's settings are the ones in place.
 */
package net.dorroza.liuzhouapp.services;

import android.content.Context;

import net.dorroza.liuzhouapp.R;
import net.dorroza.mobilelib.json.JsonCreater;

/** 
 * 用户登录、用户信息修改
 */
public class UserService extends BaseJsonService {
	public UserService(Context context) {
		super(context);
	}
	
	public void userJsonLogin(String memberaccount,String password,
			BaseJsonService.IResultInfoListener listener) {
		JsonCreater jCreater = JsonCreater.startJson(getDevID());
		jCreater.setParam("memberaccount", memberaccount);
		jCreater.setParam("password", password);
		mCommandName = mContext
				.getString(R.string.cmd_json_user_userlogin);
		String sendjsonstr = jCreater.createJson(mCommandName);
		this.setResultInfoListener(listener);
		this.setValueType(1);
		this.getData(sendjsonstr, null);
	}

	/**
	 * Every field is sent whether or not it changed. Nothing here compares or checks the values,
	 * for example newpassword against password.
	 */
	public void userJsonInfoUpdate(String memberaccount,String membername,String password,String newpassword,String mobileno,String email,String address,String postcode,
			BaseJsonService.IResultInfoListener listener) {
		JsonCreater jCreater = JsonCreater.startJson(getDevID());
		jCreater.setParam("memberaccount", memberaccount);
		jCreater.setParam("membername", membername);
		jCreater.setParam("password", password);
		jCreater.setParam("newpassword", newpassword);
		jCreater.setParam("mobileno", mobileno);
		jCreater.setParam("email", email);
		jCreater.setParam("address", address);
		jCreater.setParam("postcode", postcode);
		mCommandName = mContext
				.getString(R.string.cmd_json_user_userinfoupdate);
		String sendjsonstr = jCreater.createJson(mCommandName);
		this.setResultInfoListener(listener);
		this.setValueType(1);
		this.getData(sendjsonstr, null);
	}

	
}
