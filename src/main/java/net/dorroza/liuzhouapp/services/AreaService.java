/*
 * Requests area information for a version id by building a JSON command and sending it through the
 * base service, which reports back to the given listener.
 */
package net.dorroza.liuzhouapp.services;

import android.content.Context;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.mobilelib.json.JsonCreater;

/***
 * 区域服务获取
 * 
 */
public class AreaService extends BaseJsonService {

	public AreaService(Context c) {
		super(c);
	}

	public void getAreasinfo(long versionid, IResultInfoListener listener) {
		JsonCreater creater = JsonCreater.startJson(getDevID());
		creater.setParam("versionid", versionid);
		mCommandName = mContext.getString(R.string.cmd_json_area_getareasinfo);
		String json = creater.createJson(mCommandName);
		setResultInfoListener(listener);
		// Value types 0 and 2 are set on the base service before getData sends the request.
		ArrayList<Integer> types = new ArrayList<Integer>();
		types.add(0);
		types.add(2);
		setValueType(types);
		getData(json, null);
	}

}
