/*
 * Shows each string of an array as one row of a sliding menu, with every row using the
 * slidingmenu_btn background. Rows are reused through a view holder kept in the view's tag. A null
 * array gives a count of 0.
 */
package net.dorroza.liuzhouapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.dorroza.liuzhouapp.R;

/**
 * 开庭公告 右边滑出菜单 content adapter
 */
public class OpenResultContentSlidingAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mList;
	
	public OpenResultContentSlidingAdapter(Context ctx,String[] list){
		this.mContext=ctx;
		this.mList=list;
	}
	
	@Override
	public int getCount() {
		return this.mList!=null?this.mList.length:0;
	}

	@Override
	public Object getItem(int position) {
		if (this.mList==null||position<0||position>=this.mList.length) {
			return null;
		}
		return this.mList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rtnView = null;
		if (this.mList != null) {
			String value = this.mList[position];
			SubChannelHolder holder;
			// A new row is inflated only when the list offers no view to reuse. Otherwise the
			// holder stored in the tag supplies the TextView without another lookup.
			if (convertView == null) {
				rtnView = LayoutInflater.from(this.mContext).inflate(
						R.layout.channal_set_item, null);
				holder = new SubChannelHolder();
				holder.tvTitle = (TextView) rtnView.findViewById(R.id.channal_item_text);
				rtnView.setTag(holder);
			} else {
				rtnView = convertView;
				holder = (SubChannelHolder) rtnView.getTag();
			}
			holder.tvTitle.setText(value);
			// The background is set on every bind, so reused and new rows look the same.
			rtnView.setBackgroundResource(R.drawable.slidingmenu_btn);
		}
		return rtnView;
	}
	public static class SubChannelHolder {
		public TextView tvTitle;
	}  
}
