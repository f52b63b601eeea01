/*
 * Builds each news request as a JsonCreater message from the device id, its parameters and a
 * command name read from string resources. It then sets the inherited listener, value types and
 * progress options and calls getData. getData copies those settings when called, so one instance
 * can send several requests in a row.
 */
package net.dorroza.liuzhouapp.services;

import android.content.Context;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.liuzhouapp.vo.AreasVO;
import net.dorroza.mobilelib.json.JsonCreater;

/**
 * 资讯服务: 更多链接、新闻列表、评论列表、新闻详情
 */
public class InfoService extends BaseJsonService {

	public InfoService(Context context) {
		super(context);
	}

	/**
	 * Posts to jsonUrl instead of the configured server (to test an address before saving it).
	 */
	public InfoService(Context context, String jsonUrl) {
		super(context);
		mUrl = jsonUrl;
	}

	public void getJsonMoreLinkInfo(IResultInfoListener listener) {
		// Runs with no progress dialog and no dialog text.
		getJsonMoreLinkInfo(listener, false, null);
	}

	public void getJsonMoreLinkInfo(IResultInfoListener listener, boolean showprogress, String progressshowcontent) {
		JsonCreater jc = JsonCreater.startJson(getDevID());
		mCommandName = mContext.getString(R.string.cmd_json_info_getmorelinkinfo);
		String sendjsonstr = jc.createJson(mCommandName);
		setResultInfoListener(listener);
		// Type 2: the first value is converted with no target type, so its elements become VOs
		// only through their "vo" keys.
		setValueType(2);
		setShowProgress(showprogress);
		setProgressShowContent(progressshowcontent);
		getData(sendjsonstr, null);
	}

	/**
	 * One page of posts: subChannelId "" = whole channel, area null = all areas, bottomNewsInfoId
	 * null or "" = first page.
	 */
	public void getJsonNewsList(long channelId, String subChannelId, AreasVO area, String keyword,
			String bottomNewsInfoId, IResultInfoListener listener) {
		JsonCreater jc = JsonCreater.startJson(getDevID());
		jc.setParam("channelID", channelId);
		jc.setParam("subchannelid", subChannelId);
		// A null area is sent as aid 0.
		jc.setParam("aid", area == null ? 0L : area.getAid());
		jc.setParam("keyword", keyword);
		jc.setParam("bottomid", bottomNewsInfoId);
		// Every list page asks for the fixed page size from Constants.
		jc.setParam("pagesize", Constants.CINT_PAGE_SIZE);
		mCommandName = mContext.getString(R.string.cmd_json_info_getnewslist);
		String sendjsonstr = jc.createJson(mCommandName);
		setResultInfoListener(listener);
		setValueType(2);
		getData(sendjsonstr, null);
	}

	/**
	 * Comments of a post: values = [{"commentNumber"}, list]; lastId null = first page.
	 */
	public void getJsonNewsCommentList(long channelId, long newsInfoId, Long lastId, IResultInfoListener listener) {
		JsonCreater jc = JsonCreater.startJson(getDevID());
		jc.setParam("channelID", channelId);
		jc.setParam("newsInfoID", newsInfoId);
		jc.setParam("bottomid", lastId);
		jc.setParam("pagesize", Constants.CINT_PAGE_SIZE);
		mCommandName = mContext.getString(R.string.cmd_json_info_getnewscommentlist);
		String sendjsonstr = jc.createJson(mCommandName);
		setResultInfoListener(listener);
		ArrayList<Integer> types = new ArrayList<Integer>();
		// values[0] is read as a string map, so commentNumber arrives as text. values[1] is
		// converted as a list.
		types.add(0);
		types.add(2);
		setValueType(types);
		getData(sendjsonstr, null);
	}

	public void getJsonNewsDetail(long channelId, long newsInfoId, IResultInfoListener listener) {
		JsonCreater jc = JsonCreater.startJson(getDevID());
		jc.setParam("channelID", channelId);
		jc.setParam("newsInfoID", newsInfoId);
		mCommandName = mContext.getString(R.string.cmd_json_info_getnewsdetail);
		String sendjsonstr = jc.createJson(mCommandName);
		setResultInfoListener(listener);
		// Type 1: the detail object becomes a VO only if it carries a "vo" name; otherwise it
		// becomes a string map.
		setValueType(1);
		getData(sendjsonstr, null);
	}
}
