/*
 * Checks the client version and the channel version against the server. Each request carries one
 * version parameter. They differ in the value type given to the base service: a single type 0 for
 * the client check and the list [0, 2] for the channel check.
 */
package net.dorroza.liuzhouapp.services;

import android.content.Context;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.mobilelib.json.JsonCreater;

/**
 * 版本更新.
 */
public class VersionService extends BaseJsonService {
	public VersionService(Context context) {
		super(context);
	}

	/**
	 * 主要是完成客户端版本验证
	 * 
	 * @param clientversion
	 *            客户端版本内容
	 */
	public void checkClientVer(String clientversion,
			BaseJsonService.IResultInfoListener listener) {
		JsonCreater jCreater = JsonCreater.startJson(getDevID());
		jCreater.setParam("clientversion", clientversion);
		mCommandName = mContext
				.getString(R.string.cmd_json_version_checkclientver);
		String sendjsonstr = jCreater.createJson(mCommandName);
		this.setResultInfoListener(listener);
		this.setValueType(0);
		this.getData(sendjsonstr, null);
	}

	/**
	 * 主要是完成频道版本更新操作
	 * 
	 * @param channelversion
	 *            频道版本
	 */
	public void checkChannelVer(long channelversion,
			BaseJsonService.IResultInfoListener listener) {
		JsonCreater jCreater = JsonCreater.startJson(getDevID());
		jCreater.setParam("channelversion", channelversion);
		mCommandName = mContext
				.getString(R.string.cmd_json_version_checkchannelver);
		String sendjsonstr = jCreater.createJson(mCommandName);
		this.setResultInfoListener(listener);
		// The list overload of setValueType receives two types, 0 then 2, in the order they are
		// added, for this one request.
		ArrayList<Integer> types = new ArrayList<Integer>();
		types.add(0);
		types.add(2);
		this.setValueType(types);
		this.getData(sendjsonstr, null);
	}
}
