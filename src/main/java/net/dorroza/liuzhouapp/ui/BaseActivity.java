/*
 * Base for every screen. It tracks all live instances in one static list, so a single call can
 * finish them all. It also sets up the sliding-menu helper and a back-swipe gesture, and enforces
 * the order initView, then initDataContent. Shared helpers cover login checks, toasts, dialogs,
 * browser and share intents, starting the push alarm chain and preparing the cache folders.
 */
package net.dorroza.liuzhouapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import net.dorroza.liuzhouapp.ApplicationSet;
import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.liuzhouapp.services.MsgAlarmService;
import net.dorroza.liuzhouapp.ui.detail.UserLoginActivity;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.vo.BaseVO;
import net.dorroza.mobilewidget.slidingmenu.app.SlidingActivityHelper;

/**
 * Base of the app's screens: onCreate builds mHelper and gesture, then calls initView() and, unless
 * initView finished the screen, initDataContent().
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Set per instance, so log tags name the concrete screen class.
	 */
	protected final String TAG = getClass().getSimpleName();
	/** Live screens, finished together by exitApplication(). */
	private static final ArrayList<BaseActivity> sActivities = new ArrayList<BaseActivity>();
	/**
	 * Created in onCreate before initView, so subclasses can already use it there.
	 */
	protected SlidingActivityHelper mHelper;
	/** A rightward fling (over 400 px, faster than 30 px/s) goes back. */
	protected GestureDetector gesture;
	/**
	 * While true, back key-down events are consumed here and never reach the default handling.
	 */
	private boolean mCatureBackKey;

	protected abstract void initView();

	protected abstract void initDataContent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added before initView runs. A screen that finishes itself in initView therefore stays in
		// the list until onDestroy.
		sActivities.add(this);
		mHelper = new SlidingActivityHelper(this);
		mHelper.onCreate(savedInstanceState);
		gesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// e1 can be null when the down event was not seen; the fling then does nothing.
				// Only horizontal distance counts, so a diagonal 500 px swipe to the right goes
				// back. Returning false leaves the fling unconsumed.
				if (e1 != null && e2.getX() - e1.getX() > 400 && Math.abs(vx) > 30)
					onBackPressed();
				return false;
			}
		}) {
			private long mTime = -1;
			private int mAction;

			@Override
			public boolean onTouchEvent(MotionEvent e) {
				// Nested views (setMoveBack + GestureScrollView) may hand in the same event twice.
				if (e.getEventTime() == mTime && e.getActionMasked() == mAction)
					return false;
				// Both the time and the action are compared, so a move and an up carrying the same
				// time are still both handled.
				mTime = e.getEventTime();
				mAction = e.getActionMasked();
				return super.onTouchEvent(e);
			}
		};
		initView();
		// A screen that calls finish inside initView skips loading its data.
		if (!isFinishing())
			initDataContent();
	}

	@Override
	protected void onDestroy() {
		// Removed here so that exitApplication never finishes a destroyed screen and the static
		// list does not keep it alive.
		sActivities.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mCatureBackKey && keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	public void setCatureBackKey(boolean capture) {
		mCatureBackKey = capture;
	}

	public ApplicationSet getApplicationSet() {
		return (ApplicationSet) getApplication();
	}

	public void displayToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void displayToast(String text) {
		if (!StringUtil.isEmpty(text))
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** True when a member is logged in; otherwise, when ask, opens the login screen (request 10003). */
	public boolean checkUserLogined(boolean ask) {
		MemberVO vo = getApplicationSet().getMemberVO();
		// A saved MemberVO alone is not enough; its login flag must also be set.
		if (vo != null && vo.isUserlogin())
			return true;
		if (ask)
			startActivityForResult(new Intent(this, UserLoginActivity.class), 10003);
		return false;
	}

	/** Not logged in and ask: shows the hint and opens the login screen for requestCode. */
	public boolean checkUserLogined(boolean ask, int requestCode, int hintResId) {
		if (checkUserLogined(false))
			return true;
		if (ask) {
			displayToast(hintResId);
			startActivityForResult(new Intent(this, UserLoginActivity.class), requestCode);
		}
		return false;
	}

	/** Not logged in and ask: opens the login screen, which goes on to className's screen for vo. */
	public boolean checkUserLogined(boolean ask, String className, BaseVO vo) {
		if (checkUserLogined(false))
			return true;
		if (ask)
			startActivity(new Intent(this, UserLoginActivity.class).putExtra(
				UserLoginActivity.CSTR_EXTRA_CLASS_NAME, className).putExtra("ChannelVO", vo));
		return false;
	}

	/** Opens the url in the system browser, which outlives the app. */
	public static void runBrowser(String url, Context ctx) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// A non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
		if (!(ctx instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public void runBrowser(String url) {
		runBrowser(url, this);
	}

	public void runActivity(boolean finishSelf, Class<?> cls) {
		runIntent(finishSelf, new Intent(this, cls));
	}

	public void runIntent(boolean finishSelf, Intent intent) {
		startActivity(intent);
		// finish comes after startActivity, so the new screen is already launched when this one
		// closes.
		if (finishSelf)
			finish();
	}

	/** Fills v from the resource named resName of resType: "drawable" into an ImageView, "string" into a TextView. */
	public static void getNewView(Context ctx, View v, String resName, String resType) {
		// getIdentifier returns 0 for an unknown name, which leaves v unchanged. v must match the
		// resource type, an ImageView for drawable or a TextView for string, otherwise the cast
		// throws.
		int id = ctx.getResources().getIdentifier(resName, resType, ctx.getPackageName());
		if (id == 0 || v == null)
			return;
		if ("drawable".equals(resType))
			((ImageView) v).setImageResource(id);
		else if ("string".equals(resType))
			((TextView) v).setText(id);
	}

	/** Feeds the view's touches to gesture; the view's own touch handling still runs. */
	public void setMoveBack(View v) {
		if (v == null)
			return;
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent e) {
				// gesture drops repeated copies of the same event, so a view that also passes the
				// event on is not counted twice.
				gesture.onTouchEvent(e);
				view.onTouchEvent(e);
				// Claimed, so the rest of the stroke also comes here.
				return true;
			}
		});
	}

	public void setTextViewText(int viewId, CharSequence text) {
		((TextView) findViewById(viewId)).setText(text);
	}

	public void setImageViewSel(int viewId, boolean selected) {
		findViewById(viewId).setSelected(selected);
	}

	public void setTitleText(String title) {
		setTextViewText(R.id.activity_title_tv, title);
	}

	public void hitCloseApplication(int msgResId) {
		hitCloseApplication(getString(msgResId), true);
	}

	/** Shows msg; with close, its button exits the app. */
	public void hitCloseApplication(String msg, final boolean close) {
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(msg)
			.setCancelable(!close)
			.setPositiveButton(R.string.dl_btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (close)
						exitApplication();
				}
			}).show();
	}

	public void askCloseApplication() {
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.base_exit_ask)
			.setPositiveButton(R.string.dl_btn_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					exitApplication();
				}
			}).setNegativeButton(R.string.dl_btn_cancel, null).show();
	}

	/** Finishes every live screen of the app. */
	public void exitApplication() {
		// The loop runs over a copy, so removals from sActivities while it runs cannot break the
		// iteration.
		for (BaseActivity a : new ArrayList<BaseActivity>(sActivities))
			a.finish();
	}

	public void onHomeClick(View v) {
		// Closing this screen returns to whatever screen lies below it.
		finish();
	}

	/** Hands the post to Android's share chooser (imageUrl is not sent: the share is text only). */
	public void shareInfo(String title, String text, String imageUrl, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
			.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text + " " + url);
		startActivity(Intent.createChooser(intent, getString(R.string.base_share_title)));
	}

	/** Starts the push-message alarm chain. */
	public void startPushService() {
		startService(new Intent(this, MsgAlarmService.class));
	}

	/** Creates the data folder and its detail and image-cache folders; true when all are usable. */
	public boolean checkCacheFolder() {
		// root already ends with a separator, so subfolder names are appended directly. The empty
		// name checks root itself.
		String root = Constants.getDataStoreDir();
		if (root == null)
			return false;
		boolean ok = true;
		for (String sub : new String[] { "", Constants.CSTR_DETAILDIR, Constants.CSTR_IMAGECACHEDIR }) {
			File f = new File(root + sub);
			// Every folder is checked even after one fails. mkdirs also creates missing parents,
			// and a folder that exists but cannot be written makes the result false.
			ok &= (f.isDirectory() || f.mkdirs()) && f.canWrite();
		}
		return ok;
	}
}
