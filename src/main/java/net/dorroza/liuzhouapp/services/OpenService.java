/*
 * Sends case requests: a login, a paged case search and a detail lookup. Every call carries the
 * full credentials (logintype, usertype, account, password) in its own request, and none reads the
 * stored member. Each call overwrites the inherited command name and listener before calling
 * getData.
 */
package net.dorroza.liuzhouapp.services;

import android.content.Context;

import net.dorroza.liuzhouapp.R;
import net.dorroza.mobilelib.json.JsonCreater;

public class OpenService extends BaseJsonService {
	public OpenService(Context context) {
		super(context);
	}
	
	/**
	 * Credentials go into the request as passed.
	 */
	public void openJsonLogin(String logintype,int usertype,String account,String password,
			BaseJsonService.IResultInfoListener listener) {
		// The login request holds only the four credential fields and uses value type 1.
		JsonCreater jCreater = JsonCreater.startJson(getDevID());
		jCreater.setParam("logintype", logintype);
		jCreater.setParam("usertype", usertype);	
		jCreater.setParam("account", account);	
		jCreater.setParam("password", password);
		mCommandName = mContext
				.getString(R.string.cmd_json_mobile_case_userlogin);
		String sendjsonstr = jCreater.createJson(mCommandName);
		this.setResultInfoListener(listener);
		this.setValueType(1);
		this.getData(sendjsonstr, null);
	}
	
	/**
	 * pagesize, page and the filter strings are passed exactly as given, with no check or default
	 * applied here.
	 */
	public void openJsonSearch(String logintype,String account,String password,int usertype,String ajlx,String cbr,String ah,String ajmc,String sxrq,String sjrq,int pagesize,int page,
			BaseJsonService.IResultInfoListener listener) {
		JsonCreater jCreater = JsonCreater.startJson(getDevID());
		jCreater.setParam("logintype", logintype);
		jCreater.setParam("account", account);	
		jCreater.setParam("password", password);	
		jCreater.setParam("usertype", usertype);
		jCreater.setParam("ajlx", ajlx);
		jCreater.setParam("cbr", cbr);	
		jCreater.setParam("ah", ah);	
		jCreater.setParam("ajmc", ajmc);
		jCreater.setParam("sxrq", sxrq);
		jCreater.setParam("sjrq", sjrq);	
		jCreater.setParam("pagesize", pagesize);	
		jCreater.setParam("page", page);
		mCommandName = mContext
				.getString(R.string.cmd_json_mobile_case_ajlcquery);
		String sendjsonstr = jCreater.createJson(mCommandName);
		this.setResultInfoListener(listener);
		// Value type 2 here, as for the paged mailbox list, while the login and detail calls use
		// 1.
		this.setValueType(2);
		this.getData(sendjsonstr, null);
	}
	/**
	 * Sends the same credential fields as the search but only ajlx, ahdm and infotype as criteria,
	 * with no paging.
	 */
	public void openJsonSearchInfo(String logintype,String account,String password,int usertype,String ajlx,String ahdm, int infotype,
			BaseJsonService.IResultInfoListener listener) {
		JsonCreater jCreater = JsonCreater.startJson(getDevID());
		jCreater.setParam("logintype", logintype);
		jCreater.setParam("account", account);	
		jCreater.setParam("password", password);	
		jCreater.setParam("usertype", usertype);
		jCreater.setParam("ajlx", ajlx);
		jCreater.setParam("ahdm", ahdm);	
		jCreater.setParam("infotype", infotype);
		mCommandName = mContext
				.getString(R.string.cmd_json_mobile_case_ajInfoQuery);
		String sendjsonstr = jCreater.createJson(mCommandName);
		this.setResultInfoListener(listener);
		this.setValueType(1);
		this.getData(sendjsonstr, null);
	}
}
