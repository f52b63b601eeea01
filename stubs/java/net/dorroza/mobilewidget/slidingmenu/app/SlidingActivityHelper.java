// Stands in for the maker's widget library class net.dorroza.mobilewidget.slidingmenu.app.SlidingActivityHelper.
package net.dorroza.mobilewidget.slidingmenu.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import net.dorroza.mobilewidget.slidingmenu.SlidingMenu;

/**
 * Joins an activity to a SlidingMenu: the registered content view goes above the menus, and the
 * menu is put in the activity's content frame in onPostCreate.
 */
public class SlidingActivityHelper {
	private static final String KEY_SHOWING = "SlidingActivityHelper.showing";
	private Activity mActivity;
	private SlidingMenu mSlidingMenu;
	private View mViewAbove;
	private boolean mAttached;

	public SlidingActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		getSlidingMenu();
	}

	public void onPostCreate(Bundle savedInstanceState) {
		mAttached = true;
		attach();
		int showing = savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_SHOWING);
		if (showing == 1) {
			getSlidingMenu().showMenu();
		} else if (showing == 2) {
			getSlidingMenu().showSecondaryMenu();
		}
	}

	/** Moves the above view into the menu and the menu into the activity's content frame. */
	private void attach() {
		if (mViewAbove == null) {
			return;
		}
		detach(mViewAbove);
		getSlidingMenu().setContent(mViewAbove);
		detach(mSlidingMenu);
		((ViewGroup) mActivity.getWindow().findViewById(android.R.id.content)).addView(mSlidingMenu,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private static void detach(View v) {
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
	}

	/** Finds a view in the menus (and, once attached, the content). */
	public View findViewById(int id) {
		return getSlidingMenu().findViewById(id);
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_SHOWING, getSlidingMenu().getShowing());
	}

	public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
		mViewAbove = v;
		// A content view set after onPostCreate replaced the menu in the content frame.
		if (mAttached) {
			attach();
		}
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		getSlidingMenu().setMenu(v);
	}

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(mActivity);
		}
		return mSlidingMenu;
	}
}
