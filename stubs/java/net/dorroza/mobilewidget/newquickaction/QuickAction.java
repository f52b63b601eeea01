// Stands in for the maker's widget library class net.dorroza.mobilewidget.newquickaction.QuickAction.
package net.dorroza.mobilewidget.newquickaction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/** A popup bar of buttons, one per action item in the order added (orientation 0 horizontal, 1 vertical). */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private LinearLayout mBar;
	private PopupWindow mWindow;
	private OnActionItemClickListener mListener;

	public QuickAction(Context context, int orientation) {
		mBar = new LinearLayout(context);
		mBar.setOrientation(orientation);
		mWindow = new PopupWindow(mBar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.dialog_holo_light_frame));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem item) {
		final int pos = mBar.getChildCount();
		Button b = new Button(mBar.getContext());
		b.setText(item.getTitle());
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(QuickAction.this, pos, item.getActionId());
				}
			}
		});
		mBar.addView(b);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
