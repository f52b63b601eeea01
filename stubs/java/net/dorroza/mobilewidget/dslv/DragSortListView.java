// Stands in for the maker's widget library class net.dorroza.mobilewidget.dslv.DragSortListView.
package net.dorroza.mobilewidget.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows are dragged by their handle (id "subchannel_drag_handle"); on release the
 * drop listener gets the adapter positions (header rows not counted) when they differ.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private int mHandleId;
	private View mDragView;
	private int mFrom = -1;
	private float mDownY;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandleId = getResources().getIdentifier("subchannel_drag_handle", "id", context.getPackageName());
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX(), y = (int) ev.getY(), pos = pointToPosition(x, y);
			View row = pos == INVALID_POSITION || toAdapter(pos) != pos - getHeaderViewsCount() ? null
					: getChildAt(pos - getFirstVisiblePosition());
			View handle = row == null ? null : row.findViewById(mHandleId);
			if (handle != null && handle.isShown()) {
				Rect r = new Rect();
				handle.getDrawingRect(r);
				offsetDescendantRectToMyCoords(handle, r);
				if (r.contains(x, y)) {
					mFrom = pos;
					mDragView = row;
					mDownY = y;
					mDragView.setPressed(true);
					return true;
				}
			}
		}
		return mFrom < 0 && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFrom < 0) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mDragView.setTranslationY(y - mDownY);
			break;
		case MotionEvent.ACTION_UP:
			mDragView.setTranslationY(0); // else the dragged row, shifted under the finger, is found as the drop row
			int to = pointToPosition((int) ev.getX(), y);
			if (to == INVALID_POSITION) {
				to = y < 0 ? 0 : getCount() - 1;
			}
			endDrag(toAdapter(mFrom), toAdapter(to));
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(0, 0);
			break;
		}
		return true;
	}

	/** List position to adapter position, kept inside the adapter's rows. */
	private int toAdapter(int pos) {
		int n = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		return Math.max(0, Math.min(n - 1, pos - getHeaderViewsCount()));
	}

	private void endDrag(int from, int to) {
		mDragView.setTranslationY(0);
		mDragView.setPressed(false);
		mDragView = null;
		mFrom = -1;
		if (from != to && mDropListener != null) {
			mDropListener.drop(from, to);
		}
	}
}
