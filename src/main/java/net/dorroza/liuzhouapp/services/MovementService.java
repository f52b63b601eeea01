/*
 * Asks for movements using lastchecktime and the given member, sending both strings unchanged with
 * value type 1. Unlike the mailbox service, it takes memberid from the caller and makes no login
 * check.
 */
package net.dorroza.liuzhouapp.services;

import android.content.Context;

import net.dorroza.liuzhouapp.R;
import net.dorroza.mobilelib.json.JsonCreater;

public class MovementService extends BaseJsonService {
	public MovementService(Context context) {
		super(context);
	}
	
	public void getJsonMovements(String lastchecktime,String memberid,
			BaseJsonService.IResultInfoListener listener) {
		JsonCreater jCreater = JsonCreater.startJson(getDevID());
		jCreater.setParam("lastchecktime", lastchecktime);	
		jCreater.setParam("memberid", memberid);	
		mCommandName = mContext
				.getString(R.string.cmd_json_movement_getmovements);
		String sendjsonstr = jCreater.createJson(mCommandName);
		this.setResultInfoListener(listener);
		this.setValueType(1);
		this.getData(sendjsonstr, null);
	}
}
