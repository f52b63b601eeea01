/*
 * Runs the periodic push-message check. Each alarm broadcast reads the push settings. If pushing
 * is allowed, it asks MovementService for movements since the stored "LastCheckTime" and raises a
 * notification that opens PushMsgListActivity with them. After a fetch, whether it succeeds or
 * fails, the next alarm is scheduled with a random interval of 60 to 89. When pushing is off, the
 * alarm is re-armed with -1 instead. Each successful response overwrites "LastCheckTime" with the
 * server's check time, which links one run to the next.
 */
package net.dorroza.liuzhouapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.MovementService;
import net.dorroza.liuzhouapp.ui.detail.PushMsgListActivity;
import net.dorroza.liuzhouapp.utils.NotifyUtil;
import net.dorroza.liuzhouapp.utils.SettingUtil;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.liuzhouapp.vo.MovementVO;
import net.dorroza.liuzhouapp.vo.PushMsgVO;
import net.dorroza.mobilelib.utils.AlarmUtil;
import net.dorroza.mobilelib.utils.TimeUtil;

public class MsgAlarmReceiver extends BroadcastReceiver {
	/**
	 * 消息提醒
	 */
	public static final String ACTION_MSG_ALARM_RECEIVER = "net.dorroza.liuzhouapp.msgalarmreceiver";
	public static final int CINT_INTERVAL_DEF = 60;// 默认间隔时间
	private static final String TAG = MsgAlarmReceiver.class.getSimpleName();
	private static final Boolean DEBUG = false;// 测试状态
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		boolean push = SettingUtil.getBooleanSettingValue(context, "alowpush", true);
		boolean nightpush = SettingUtil.getBooleanSettingValue(context, "alownightpush", false);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Night covers 22:00–23:59 and also 00:00–06:59, because HOUR_OF_DAY 6 still satisfies <=
		// 6. For example, at 06:30 push is off unless night push is allowed.
		if (!nightpush && (hour >= 22 || hour <= 6))// 是否夜间推送，如果不是并且晚上10点到早上6点，设置为关闭
			push = false;
		if (push)// 开，
			actionPushMsg();
		else
			// 未开
			AlarmUtil.getPushMsgAlarm(mContext).pendingBroadcastTask(new Intent(ACTION_MSG_ALARM_RECEIVER), -1);// 选择最大间隔
	}

	private void actionPushMsg() {
		Calendar now = Calendar.getInstance();
		// This time is only the fallback when no check time has been stored yet.
		now.add(Calendar.DAY_OF_YEAR, -1);// 初始时间为24小时前
		// 默认上次检查时间
		String lastCheckTime = SettingUtil.getStringSettingValue(mContext,
				"LastCheckTime", TimeUtil.dateToString(now
						.getTime()));
	/* test */
		if (DEBUG)
			lastCheckTime = "2013-06-06 00:00:00";
		final MovementService service = new MovementService(
				mContext);
		MemberVO userVO = (MemberVO) MemberVO.loadVO(MemberVO.dataFileName());
		// With no saved member, the user id is sent as an empty string.
		final String userid = userVO == null ? "" : String.valueOf(userVO
				.getMemberid());
		service.getJsonMovements(lastCheckTime, userid,
				new BaseJsonService.IResultInfoListener() {

					@Override
					public void onError(String msg, String content) {
						// The next alarm is also scheduled on error, so a failed fetch does not
						// end the polling loop.
						nextPushAlarm();
						Log.w(TAG, "msg:" + msg + " content:" + content);
					}

					@Override
					public void onComplete(ArrayList<Object> values,
							String content) {
						// The alarm is re-armed before the early returns below, so every
						// completion schedules the next check.
						nextPushAlarm();
						if (null == values || values.isEmpty())
							return;
						Object o = values.get(0);
						// Only the first element is examined, and only when it is a PushMsgVO; any
						// other result is ignored.
						if (o instanceof PushMsgVO) {
							PushMsgVO pmvo = (PushMsgVO) o;
							// The check time is saved before the movement list is tested, so an
							// empty list still moves the window forward.
							SettingUtil.setStringSettingValue(mContext,
									"LastCheckTime",
									pmvo.getChecktime());
							ArrayList<MovementVO> mvos = pmvo
									.getMovementInfo();
							if(null==mvos||mvos.isEmpty())
								return;
							Intent intent = new Intent(mContext,
									PushMsgListActivity.class);
							intent.putExtra("movements", mvos);
							// A single movement shows its channel and title; several show only the
							// count. For example, 3 movements format notify_detail with 3.
							if (mvos.size() == 1) {// 只有一条信息完整显示
								MovementVO vo = mvos.get(0);
								NotifyUtil.notify(mContext, intent,mContext.getString(R.string.app_name_full)
										, mContext.getString(R.string.notify_single_msg_detail,
												vo.getChannel(),vo.getNewstitle()),
										mContext.getString(R.string.notify_single_msg_detail,
												vo.getChannel(),vo.getNewstitle()));
							} else {// 超过1条，显示汇总信息
								NotifyUtil.notify(mContext, intent, mContext.getString(R.string.app_name_full)
										, mContext.getString(R.string.notify_detail,
										mvos.size()), mContext.getString(R.string.notify_detail,
										mvos.size()));
							}
						}
					}

				});

	}

	/**
	 * 循环计时器<br>
	 * 在默认间隔基础上随机增加0到30
	 */
	private void nextPushAlarm() {
		int defaultInterval = getDefaultInterval();
		
		AlarmUtil.getPushMsgAlarm(mContext).pendingBroadcastTask(
				new Intent(ACTION_MSG_ALARM_RECEIVER),
				DEBUG ? -1 : defaultInterval);
	}

	/**
	 * 随机数间隔
	 */
	private int getDefaultInterval() {
		// Math.random() lies in [0,1), so the cast gives 0–29 and the result is 60–89.
		return (int) (30 * Math.random()) + CINT_INTERVAL_DEF;// 随机增加0到30
	}
}
