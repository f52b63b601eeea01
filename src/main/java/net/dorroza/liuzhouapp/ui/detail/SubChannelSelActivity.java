/*
 * Lets the user reorder areas by dragging. The stored areas are sorted, and the default area is
 * taken out of the list and shown as a fixed header row with its drag handle and selection icon
 * hidden. The remaining areas go to SubChannelSelAdapter, and each drop forwards the from and to
 * positions to the adapter's move. Leaving through home or any key sets RESULT_OK for the caller.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.adapter.SubChannelSelAdapter;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.vo.AreasVO;
import net.dorroza.mobilewidget.dslv.DragSortListView;

public class SubChannelSelActivity extends BaseActivity {
	protected static final String TAG = SubChannelSelActivity.class
			.getSimpleName();
	private SubChannelSelAdapter mAdapter;

	private ArrayList<AreasVO> mAreas;
	private AreasVO mDefaultAreas;
	private DragSortListView mlv_subchannelsel;

	@Override
	protected void initDataContent() {
		mAreas = AreasVO.getAreasVOWithSort(getApplicationSet().getAreasVOs(), false);
		mDefaultAreas = AreasVO.getDefaultAreasVO(mAreas);
		if (mDefaultAreas != null) {
			// Removing the default area before the adapter is built keeps it from appearing twice,
			// once as the header and once as a draggable row.
			mAreas.remove(mDefaultAreas);
			View defareaview = LayoutInflater.from(this).inflate(
					R.layout.listitem_subchannelsel, null);
			defareaview.findViewById(R.id.subchannel_drag_handle).setVisibility(
					View.INVISIBLE);
			defareaview.findViewById(R.id.listitem_subchannelsel_sel_iv)
					.setVisibility(View.INVISIBLE);
			((TextView) defareaview
					.findViewById(R.id.listitem_subchannelsel_title_tv))
					.setText(mDefaultAreas.getAreaname());
			mlv_subchannelsel.addHeaderView(defareaview);
		}

		mAdapter = new SubChannelSelAdapter(this, mAreas);
		mlv_subchannelsel.setAdapter(mAdapter);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_detail_subchannelsel);
		mlv_subchannelsel = (DragSortListView) findViewById(R.id.subchannelsel_lv);
		mlv_subchannelsel.setDropListener(onDrop);
	}

	/**
	 * A field initializer runs when the object is constructed, so onDrop is already set when
	 * initView installs it.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			mAdapter.move(from, to);
		}
	};

	@Override
	public void onHomeClick(View v) {
		setResult(RESULT_OK);
		super.onHomeClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, sets RESULT_OK.
		setResult(RESULT_OK);
		return super.onKeyDown(keyCode, event);
	}	
}
