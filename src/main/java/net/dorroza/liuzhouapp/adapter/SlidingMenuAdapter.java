/*
 * Shows each AreasVO's area name as a sliding-menu row and reuses row views through a tag holder.
 * The row whose index equals mposition is drawn in white text and every other row in black.
 */
package net.dorroza.liuzhouapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.vo.AreasVO;

public class SlidingMenuAdapter extends BaseAdapter {
	
	/**列表资源**/
	private ArrayList<AreasVO> mList;
	private Context mContext;
	// 被单击的项
		 public int mposition;
		
	

	/**
	 * The list is held by reference; mposition starts at 0, so the first row is highlighted until
	 * setMposition is called.
	 */
	public SlidingMenuAdapter(Context ctx,ArrayList<AreasVO> list){
		mContext = ctx;
		mList = list;
	}

	 public int getMposition() {
	        return mposition;
	    }

	    /**
	     * This does not call notifyDataSetChanged, so visible rows keep their colours until the
	     * caller refreshes the list.
	     */
	    public void setMposition(int mposition) {
	        this.mposition = mposition;
	    }
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return (mList != null && position >= 0 && position < mList.size()) ? mList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AreasVO avo = mList.get(position);
		SubChannelHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.channal_set_item, null);
			holder = new SubChannelHolder();
			holder.tvTitle=(TextView)convertView.findViewById(R.id.channal_item_text);			
			convertView.setTag(holder);
		}else{
			holder = (SubChannelHolder)convertView.getTag();
		}
		holder.tvTitle.setText(avo.getAreaname());
		convertView.setBackgroundResource(R.drawable.slidingmenu_btn);
		// The colour is set on every call because a recycled row may still carry the previous
		// highlight.
		if(mposition == position){
			holder.tvTitle.setTextColor(Color.WHITE);
		}else{
			holder.tvTitle.setTextColor(Color.BLACK);
		}
	    return convertView;
	}
	public static class SubChannelHolder{
		public TextView tvTitle;		
	}

}
