// Stands in for the maker's widget library class net.dorroza.mobilewidget.MoreButton.
package net.dorroza.mobilewidget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** "Load more" list row: a spinner and a text. */
public class MoreButton extends LinearLayout {
	private ProgressBar mProgress;
	private TextView mText;

	public MoreButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int p = (int) (14 * getResources().getDisplayMetrics().density);
		setPadding(p, p, p, p);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mText = new TextView(context);
		mText.setPadding(p / 2, 0, 0, 0);
		addView(mProgress);
		addView(mText);
	}

	public void setShowButton(String text) {
		show(text, GONE);
	}

	public void setShowProgress(String text) {
		show(text, VISIBLE);
	}

	private void show(String text, int progress) {
		mProgress.setVisibility(progress);
		mText.setText(text);
	}
}
