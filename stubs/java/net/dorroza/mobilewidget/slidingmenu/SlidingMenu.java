// Stands in for the maker's widget library class net.dorroza.mobilewidget.slidingmenu.SlidingMenu.
package net.dorroza.mobilewidget.slidingmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The content ("above") view over a left (behind) menu and a right (secondary) menu. Opening a
 * menu slides the content aside, leaving the behind offset of it visible; a swipe (from the edge
 * in touch mode 0, anywhere in mode 1) opens a menu, a tap or swipe on the content closes it.
 * Mode 0 has the left menu, 1 the right one, 2 both.
 */
public class SlidingMenu extends FrameLayout {
	private FrameLayout mAbove, mBehind, mSecondary;
	private int mMode, mTouchMode, mShadowWidth, mOffset, mShowing;
	private float mFade, mDownX, mDownY, mBase;
	private boolean mDragging;
	private Drawable mSecondaryShadow;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = menu(Gravity.LEFT);
		mSecondary = menu(Gravity.RIGHT);
		mAbove = new FrameLayout(context);
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		mAbove.setBackground(a.getDrawable(0));
		a.recycle();
		addView(mAbove, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setWillNotDraw(false);
	}

	private FrameLayout menu(int gravity) {
		FrameLayout f = new FrameLayout(getContext());
		f.setVisibility(GONE);
		addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		return f;
	}

	public void setContent(View v) {
		mAbove.removeAllViews();
		mAbove.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setMenu(View v) {
		mBehind.removeAllViews();
		mBehind.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setSecondaryMenu(int layoutRes) {
		mSecondary.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mSecondary, true);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = mOffset;
		((LayoutParams) mSecondary.getLayoutParams()).leftMargin = mOffset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFade = degree;
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** 0 content, 1 left menu, 2 right menu. */
	public int getShowing() {
		return mShowing;
	}

	public void showMenu() {
		show(1);
	}

	public void showSecondaryMenu() {
		show(2);
	}

	public void showContent() {
		show(0);
	}

	private void show(int showing) {
		mShowing = showing;
		mBehind.setVisibility(showing == 1 ? VISIBLE : GONE);
		mSecondary.setVisibility(showing == 2 ? VISIBLE : GONE);
		slide(showing == 0 ? 0 : showing == 1 ? open() : -open());
	}

	/** How far the content moves aside when a menu is open. */
	private int open() {
		return Math.max(0, getWidth() - mOffset);
	}

	private void slide(float x) {
		mAbove.setTranslationX(x);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!mDragging) {
			show(mShowing);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mBase = mAbove.getTranslationX();
			// With a menu open, a touch on the visible part of the content belongs to the menu.
			return mShowing != 0 && mDownX >= mBase && mDownX <= mBase + getWidth();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev);
	}

	/** A horizontal swipe towards a menu of the mode, from the edge in touch mode 0, starts a drag. */
	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		int edge = (int) (48 * getResources().getDisplayMetrics().density);
		if (mShowing == 0 && (mTouchMode == 1 || mDownX < edge || mDownX > getWidth() - edge) && moved(ev)
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY) && (dx > 0 ? mMode != 1 : mMode != 0)) {
			mDragging = true;
			(dx > 0 ? mBehind : mSecondary).setVisibility(VISIBLE);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = mBase + ev.getX() - mDownX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mShowing != 0 || mDragging || startDrag(ev)) {
				mDragging = true;
				x = Math.max(mMode == 0 ? 0 : -open(), Math.min(mMode == 1 ? 0 : open(), x));
				slide(x);
				mBehind.setVisibility(x > 0 ? VISIBLE : GONE);
				mSecondary.setVisibility(x < 0 ? VISIBLE : GONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float t = mAbove.getTranslationX();
			if (mShowing != 0 || mDragging) {
				mDragging = false;
				// A tap on the content closes; a drag past half way opens.
				show(!moved(ev) || Math.abs(t) < open() / 2 ? 0 : t > 0 ? 1 : 2);
			}
			break;
		}
		return true;
	}

	private boolean moved(MotionEvent ev) {
		return Math.abs(ev.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float t = mAbove.getTranslationX();
		if (t == 0 || open() == 0) {
			return;
		}
		// The menu darkens while it is partly covered; the right menu gets the shadow at its edge.
		int alpha = (int) (255 * mFade * (1 - Math.abs(t) / open()));
		if (alpha > 0) {
			canvas.save();
			canvas.clipRect(t > 0 ? 0 : getWidth() + t, 0, t > 0 ? t : getWidth(), getHeight());
			canvas.drawARGB(alpha, 0, 0, 0);
			canvas.restore();
		}
		if (t < 0 && mSecondaryShadow != null) {
			mSecondaryShadow.setBounds((int) (getWidth() + t), 0, (int) (getWidth() + t) + mShadowWidth, getHeight());
			mSecondaryShadow.draw(canvas);
		}
	}
}
