/*
 * Reports device usage details to the server. It snapshots the records held by MobileInfoUtil,
 * copies the first one field by field into mMobile, and sends those nine fields as one request.
 * Both mDataList and mMobile are overwritten on each call, and the constructor turns on local
 * debug mode in the base service.
 */
package net.dorroza.liuzhouapp.services;

import android.content.Context;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.vo.MobileInfoVO;
import net.dorroza.mobilelib.json.JsonCreater;
import net.dorroza.mobilelib.utils.MobileInfoUtil;

public class MobileInfoService extends BaseJsonService {

	protected ArrayList<?> mDataList;
	private MobileInfoUtil mMobileInfoUtil;
	private MobileInfoVO mMobile;

	public MobileInfoService(Context context) {
		super(context);
		this.setLocalDebug(true);
	}

	public void submitJsonMobileInfo(
			BaseJsonService.IResultInfoListener listener) {
		JsonCreater jCreater = JsonCreater.startJson(getDevID());

		mMobileInfoUtil = MobileInfoUtil.getUtil();
		// A new ArrayList is filled with addAll, so later adds or removes on the util's own list
		// do not change mDataList.
		ArrayList<Object> dataList = new ArrayList<Object>();
		dataList.addAll(mMobileInfoUtil.getDataList());
		mDataList = dataList;

 
			// Only the first record is reported; any further records in the list are ignored.
			Object mo = mDataList.get(0);
			if (mo instanceof MobileInfoVO) {
				mMobile = new MobileInfoVO();
				mMobile.setStartTime(((MobileInfoVO) mo).getStartTime());
				mMobile.setEndTime(((MobileInfoVO) mo).getEndTime());
				mMobile.setNetworking(((MobileInfoVO) mo).getNetworking());
				mMobile.setOperator(((MobileInfoVO) mo).getOperator());
				mMobile.setPhoneName(((MobileInfoVO) mo).getPhoneName());
				mMobile.setSystem(((MobileInfoVO) mo).getSystem());
				mMobile.setOperver(((MobileInfoVO) mo).getOperver());
				mMobile.setWifiTraffic(((MobileInfoVO) mo).getWifiTraffic()) ;
				mMobile.setGprsTraffic(((MobileInfoVO) mo).getGprsTraffic()) ;
			}
		 

		// Each parameter name is the lower-case form of the copied field, so startTime is sent as
		// "starttime".
		jCreater.setParam("starttime", mMobile.getStartTime());
		jCreater.setParam("endtime", mMobile.getEndTime());
		jCreater.setParam("networking", mMobile.getNetworking());
		jCreater.setParam("operator", mMobile.getOperator());
		jCreater.setParam("phonename", mMobile.getPhoneName());
		jCreater.setParam("system", mMobile.getSystem());
		jCreater.setParam("operver", mMobile.getOperver());
		jCreater.setParam("wifitraffic", mMobile.getWifiTraffic());
		jCreater.setParam("gprstraffic", mMobile.getGprsTraffic());

		mCommandName = mContext
				.getString(R.string.cmd_json_mobile_getmobileinfo);
		String sendjsonstr = jCreater.createJson(mCommandName);
		this.setResultInfoListener(listener);
		this.getData(sendjsonstr, null);
	}

}
