/*
 * Turns each MovementVO into a row with its channel and its news title. The constructor takes a
 * typed list, so label strings can only get into the list through unchecked code.
 */
package net.dorroza.liuzhouapp.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.vo.MovementVO;

/** Pushed news: channel and news title per row (listitem_pushmsg). */
public class PushMsgListAdapter extends BaseListAdapter {

	public PushMsgListAdapter(Context ctx, ArrayList<MovementVO> list) {
		super(ctx, list);
	}

	@Override
	protected View getDataView(Object obj) {
		MovementVO vo = (MovementVO) obj;
		View view = inflate(R.layout.listitem_pushmsg);
		setText(view, R.id.listitem_pushmsg_channel_tv, vo.getChannel());
		setText(view, R.id.listitem_pushmsg_title_tv, vo.getNewstitle());
		return view;
	}
}
