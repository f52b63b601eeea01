/*
 * Base for the list adapters. It keeps a reference to the caller's list rather than a copy, so
 * changes to that list show once notifyDataSetChanged is called. It picks each row's view by the
 * element's type and leaves data rows to subclasses.
 */
package net.dorroza.liuzhouapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.dorroza.liuzhouapp.R;
import net.dorroza.mobilewidget.MoreButton;

/**
 * Rows of a raw list shared with its activity: a String is a label row, a MoreButton is its own
 * row, any other element is drawn by getDataView.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected Context mContext;
	private List<?> mList;

	public BaseListAdapter(Context ctx, List<?> list) {
		mContext = ctx;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list. getItem and getView are then never reached, because
		// the count is 0.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call builds a fresh row. A MoreButton element is
		// returned as the very same view instance.
		Object obj = mList.get(position);
		if (obj instanceof MoreButton)
			return (MoreButton) obj;
		if (obj instanceof String) {
			TextView view = (TextView) inflate(R.layout.listitem_base_label);
			view.setText((String) obj);
			return view;
		}
		return getDataView(obj);
	}

	protected abstract View getDataView(Object obj);

	protected View inflate(int layoutId) {
		// With a null parent, the layout-parameter attributes on the layout's root are not
		// applied.
		return LayoutInflater.from(mContext).inflate(layoutId, null);
	}

	/**
	 * row must contain a TextView with this id, otherwise the lookup or the cast throws.
	 */
	protected static void setText(View row, int id, CharSequence text) {
		((TextView) row.findViewById(id)).setText(text);
	}
}
