// Stands in for the maker's widget library class net.dorroza.mobilewidget.PageGallery.
package net.dorroza.mobilewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

/** A Gallery that moves one item per fling, and per scroll of a whole page; an item is a page. */
public class PageGallery extends Gallery {

	public PageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Items without layout params (inflated without a parent) fill the gallery. */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		page(velocityX < 0);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// A scroll spanning the whole view (the timed advance) pages; finger drags scroll as usual.
		if (Math.abs(distanceX) >= getWidth()) {
			page(distanceX > 0);
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/** Selects the next (or previous) item at once (no fling runnable, so Robolectric loopers settle). */
	protected void page(boolean next) {
		int p = getSelectedItemPosition() + (next ? 1 : -1);
		if (p >= 0 && p < getCount()) {
			setSelection(p, true);
		}
	}
}
