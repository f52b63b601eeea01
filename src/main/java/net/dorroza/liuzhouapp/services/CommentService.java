/*
 * Submits a comment on a news item. It builds a JSON command with the news id, channel id, parent
 * comment id, content and the current time, plus member id and name when a member is saved. It
 * then sends the command through the base service and reports to the given listener.
 */
package net.dorroza.liuzhouapp.services;

import android.content.Context;

import java.util.Date;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.mobilelib.json.JsonCreater;

public class CommentService extends BaseJsonService {

	public CommentService(Context c) {
		super(c);

	}

	public void submitJsonComment(Long newsInfoID, Long channelID,
			Long parentcommentid, String content, IResultInfoListener listener) {
		JsonCreater creater = JsonCreater.startJson(getDevID());
		MemberVO memberVO = getMemberVO();
		// Without a saved member, memberid and commentername are left out of the request.
		if (memberVO != null) {
			creater.setParam("memberid", memberVO.getMemberid());
			creater.setParam("commentername", memberVO.getMembername());
		}
		creater.setParam("newsInfoID", newsInfoID);
		creater.setParam("channelID", channelID);
		creater.setParam("parentcommentid", parentcommentid);
		creater.setParam("content", content);
		// The creation time comes from the device clock at the moment of submission.
		creater.setParam("createtime", new Date());
		mCommandName = mContext
				.getString(R.string.cmd_json_comment_submitcomment);
		String json = creater.createJson(mCommandName);
		// The listener is set before getData so that the response is routed to it.
		setResultInfoListener(listener);
		getData(json, null);

	}
}
