// Stands in for the maker's widget library class net.dorroza.mobilewidget.refreshview.PullToRefreshListView.
package net.dorroza.mobilewidget.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Pull to refresh over a ListView. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView lv = getRefreshableView();
		return lv.getChildCount() == 0
				|| lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}
}
