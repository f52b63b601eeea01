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
	 * @param aversion
	 *            客户端版本内容
	 */
	public void checkClientVer(String aversion,
			BaseJsonService.IResultInfoListener resut) {
		JsonCreater jCreater = JsonCreater.startJson(getDevID());
		jCreater.setParam("clientversion", aversion);
		mCommandName = mContext
				.getString(R.string.cmd_json_version_checkclientver);
		String sendjsonstr = jCreater.createJson(mCommandName);
		this.setResultInfoListener(resut);
		// The client version check uses a single value type, 0.
		this.setValueType(0);
		this.getData(sendjsonstr, null);
	}

	/**
	 * 主要是完成频道版本更新操作
	 * 
	 * @param aversion
	 *            频道版本
	 */
	public void checkChannelVer(long aversion,
			BaseJsonService.IResultInfoListener resut) {
		JsonCreater jCreater = JsonCreater.startJson(getDevID());
		// The channel version is sent as a long, unlike the string client version.
		jCreater.setParam("channelversion", aversion);
		mCommandName = mContext
				.getString(R.string.cmd_json_version_checkchannelver);
		String sendjsonstr = jCreater.createJson(mCommandName);
		this.setResultInfoListener(resut);
		// Two value types, 0 and then 2, are registered for this command instead of a single one.
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		arrayList.add(0);
		arrayList.add(2);
		this.setValueType(arrayList);
		this.getData(sendjsonstr, null);
	}
}
