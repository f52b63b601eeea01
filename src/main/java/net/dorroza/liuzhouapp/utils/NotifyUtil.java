/*
 * Posts and removes one status-bar notification under the shared ID CINT_NM_COMMONID. notify
 * builds it with NotificationCompat, and cancel removes it by that same ID. Because the ID is
 * fixed, each notify call replaces the previous notification instead of adding another. Both
 * methods fetch the NotificationManager from the given context and store it in the static nm field
 * before use.
 */
package net.dorroza.liuzhouapp.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import net.dorroza.liuzhouapp.R;
import net.dorroza.mobilelib.utils.StringUtil;

/**
 * 类功能描述 消息提醒工具类
 * 
 */
public class NotifyUtil {
	private static final String TAG = "NotifyUtil";
	/**
	 * This field is overwritten on every notify or cancel call before it is used in that call.
	 */
	private static NotificationManager nm = null;
	public final static int CINT_NM_COMMONID = 50001;
	public final static int CINT_NM_OFFICELINEID = 50002;
	
	/**
	 * 显示信息提醒
	 * 
	 * @param context
	 *            上下文对象<code>Context</code>
	 * @param intent
	 *            Intent对象<code>Intent</code>
	 * @param title
	 *            标题栏信息<code>string</code>
	 * @param detail
	 *            通知栏详细内容 <code>string</code>
	 * @param ticker
	 *            通知到来时，通知栏中滚动信息<code>string</code>
	 * @return 显示消息是否成功
	 */
	public static boolean notify(Context context, Intent intent, String title,
			String detail, String ticker) {

		// The time is captured before building, so the notification shows the moment notify was
		// called.
		long curTime = System.currentTimeMillis();
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// 设置通知的图标 可以是程序的图标或自定义的图标
		builder.setSmallIcon(R.drawable.icon_32);

		// Any ticker, title or detail that StringUtil.isEmpty reports as empty is left out of the
		// notification.
		if (!StringUtil.isEmpty(ticker)) {
			// 设置显示在通知栏上的ticker信息
			builder.setTicker(ticker);
		}
		if (!StringUtil.isEmpty(title)) {
			// 设置通知窗口标题内容
			builder.setContentTitle(title);
		}
		if (!StringUtil.isEmpty(detail)) {
			// 设置通知内容
			builder.setContentText(detail);
		}

		// Tapping the notification dismisses it.
		builder.setAutoCancel(true);
		
		builder.setWhen(curTime);

		// 增加点击通知后action执行intent,若intent为null时则为空的intent
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent == null ? new Intent() : intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 设定通知的事件消息
		builder.setContentIntent(pendingIntent); 
		// 使用公用通知ID显示通知
		nm.notify(CINT_NM_COMMONID, builder.build());
		// Every path that reaches this line returns true; a failure shows up as an exception.
		return true;
	}
	
	/**
	 * 注销通知栏信息
	 * 
	 * @param context
	 *            上下文对象<code>Context</code>
	 */
	public static void cancel(Context context) {
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Log.i(TAG, "cancel() :: NotificationManager = " + nm);
		nm.cancel(CINT_NM_COMMONID);
		Log.i(TAG, "cancel() :: notification was canceled!!");
	}
}
