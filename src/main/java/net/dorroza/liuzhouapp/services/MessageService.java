/*
 * Sends a leave-message request with the given content, adding the member ID only when a member
 * record exists. Unlike the mailbox calls, it sends even without a member and sets no value type
 * or progress options.
 */
package net.dorroza.liuzhouapp.services;

import android.content.Context;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.mobilelib.json.JsonCreater;

public class MessageService extends BaseJsonService {
	public MessageService(Context context) {
		super(context);
	}
	
	public void sendJsonLeaveMessage(String content,
			BaseJsonService.IResultInfoListener listener) {
		JsonCreater jCreater = JsonCreater.startJson(getDevID()); 
		MemberVO mMember = this.getMemberVO();
		if(null != mMember){
			jCreater.setParam("memberid", mMember.getMemberid());
		}
		jCreater.setParam("content", content);	
		mCommandName = mContext.getString(R.string.cmd_json_message_sendleavemessage);
		String sendjsonstr = jCreater.createJson(mCommandName);
		this.setResultInfoListener(listener);
		this.getData(sendjsonstr, null);
	}
}
