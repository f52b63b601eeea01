// Stands in for the maker's widget library class net.dorroza.mobilewidget.SubChannelTabView.
package net.dorroza.mobilewidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

import net.dorroza.mobilelib.vo.BaseVO;

/** Tab of a sub-channel; the selected tab shows in the highlight colour. */
public class SubChannelTabView extends TextView {
	private static final int[] SELECTED = { android.R.attr.state_selected };
	private BaseVO mDataVO;
	private int mIndex;

	public SubChannelTabView(Context context) {
		super(context);
		int blue = getResources().getColor(android.R.color.holo_blue_dark);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		int p = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(p, p, p, p);
		setTextColor(new ColorStateList(new int[][] { SELECTED, {} }, new int[] { blue, 0xFF555555 }));
		StateListDrawable bg = new StateListDrawable();
		bg.addState(SELECTED, new ColorDrawable(0x3033B5E5));
		bg.addState(new int[0], new ColorDrawable(0));
		setBackground(bg);
	}

	public BaseVO getDataVO() {
		return mDataVO;
	}

	public void setDataVO(BaseVO vo) {
		mDataVO = vo;
	}

	public void setTabText(String text) {
		setText(text);
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public void setmMinwidth(int minwidth) {
		setMinWidth(minwidth);
	}
}
