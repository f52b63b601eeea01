/*
 * Uploads module usage. Every OperateVO held by OperRecordUtil is flattened into one text record
 * and sent together with the stored use time. The list snapshot and the record string are rebuilt
 * on each call, and the constructor turns on local debug mode.
 */
package net.dorroza.liuzhouapp.services;

import android.content.Context;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.ui.WelcomeActivity;
import net.dorroza.liuzhouapp.vo.OperateVO;
import net.dorroza.mobilelib.json.JsonCreater;
import net.dorroza.mobilelib.utils.OperRecordUtil;

public class ModuleService extends BaseJsonService {
	protected ArrayList mDataList;
	private OperRecordUtil mOperRecordUtil;
	private String moduleuserecord = "";

	public ModuleService(Context context) {
		super(context);
		this.setLocalDebug(true);
	}

	public void submitJsonModule(BaseJsonService.IResultInfoListener listener) {
		JsonCreater jCreater = JsonCreater.startJson(getDevID());

		mOperRecordUtil = OperRecordUtil.getUtil();
		mDataList = new ArrayList<Object>();
		mDataList.addAll(mOperRecordUtil.getDataList());
		// Reset so that a repeated call does not append to the previous call's record.
		moduleuserecord = "";

		for (int i = 0; i < mDataList.size(); i++) {
			Object mo = mDataList.get(i);
			if (mo instanceof OperateVO) {
				// Each entry is five comma-separated fields ended by a semicolon, so two records
				// give "1,News,5,Local,30;2,Sport,7,Ball,12;". Items that are not OperateVO are
				// skipped, and an empty list sends "".
				moduleuserecord += ((OperateVO) mo).getFatherChannelId() + ","
						+ ((OperateVO) mo).getFatherChannelName() + ","
						+ ((OperateVO) mo).getChannelId() + ","
						+ ((OperateVO) mo).getChannelName() + ","
						+ ((OperateVO) mo).getInterval() + ";";
			}
		}
	
		jCreater.setParam("usetime",
				WelcomeActivity.getUserSharedPreferences(mContext));
		jCreater.setParam("moduleuserecord", moduleuserecord);

		mCommandName = mContext.getString(R.string.cmd_json_module_getmoduleinfo);
		String sendjsonstr = jCreater.createJson(mCommandName);
		this.setResultInfoListener(listener);
		this.getData(sendjsonstr, null);
	}
}
