/*
 * Sends the dean's mailbox requests for the logged-in member: fetching a page of mails and posting
 * a new mail. Each method reads the member from the base class and returns false without sending
 * anything when there is no member or it is not logged in. Otherwise it builds a JSON request
 * keyed by the device ID, stores the listener and progress settings on this service, and then
 * calls getData. A true result means only that the request was handed to getData.
 */
package net.dorroza.liuzhouapp.services;

import android.content.Context;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.mobilelib.json.JsonCreater;

/**
 * 院长信箱调用
 */
public class DeanMailBoxService extends BaseJsonService {

	public DeanMailBoxService(Context context) {
		super(context);
	}

	/**
	 * bottomid and the fixed page size Constants.CINT_PAGE_SIZE are sent unchanged, next to the
	 * member ID taken from the stored member.
	 */
	public boolean getMailInfos(long bottomid, IResultInfoListener listener,
			Boolean showprogress, String progressshowcontent) {
		MemberVO mv = this.getMemberVO();
		if (mv == null||!mv.isUserlogin()) {
			return false;
		}
		JsonCreater jc = JsonCreater.startJson(this.getDevID());
		jc.setParam("memberid", mv.getMemberid());
		jc.setParam("pagesize", Constants.CINT_PAGE_SIZE);
		jc.setParam("bottomid", bottomid);
		mCommandName = mContext.getString(R.string.cmd_json_deanmail_getmailinfos);
		String sendjsonstr = jc.createJson(mCommandName);
		this.setResultInfoListener(listener);
		// Value type 2, the same type that openJsonSearch uses for its paged query.
		this.setValueType(2);
		this.setShowProgress(showprogress);
		this.setProgressShowContent(progressshowcontent);
		this.getData(sendjsonstr, null);
		return true;
	}

	/**
	 * The member ID and name come from the stored member, not from the caller; title, content and
	 * aid are sent unchanged.
	 */
	public boolean sendMail(String title, String content, long aid,
			IResultInfoListener listener, Boolean showprogress,
			String progressshowcontent) {
		MemberVO mv = this.getMemberVO();
		if (mv == null||!mv.isUserlogin()) {
			return false;
		}
		JsonCreater jc = JsonCreater.startJson(this.getDevID());
		jc.setParam("title", title);
		jc.setParam("memberid", mv.getMemberid());
		jc.setParam("membername", mv.getMembername());
		jc.setParam("content", content);
		jc.setParam("aid", aid);
		mCommandName = mContext.getString(R.string.cmd_json_deanmail_sendmail);
		String sendjsonstr = jc.createJson(mCommandName);
		this.setResultInfoListener(listener);
		this.setValueType(1);
		this.setShowProgress(showprogress);
		this.setProgressShowContent(progressshowcontent);
		this.getData(sendjsonstr, null);
		return true;
	}

}
