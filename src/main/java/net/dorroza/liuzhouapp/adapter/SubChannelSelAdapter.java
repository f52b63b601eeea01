/*
 * Lists areas for sub-channel selection, each row holding a show/hide toggle and the area name.
 * move reorders entries while keeping each position's clientsort value in place, then refreshes
 * the list. Toggling updates the AreasVO directly and shows a toast through the hosting
 * BaseActivity.
 */
package net.dorroza.liuzhouapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.vo.AreasVO;

public class SubChannelSelAdapter extends BaseAdapter {
	/**列表资源**/
	private ArrayList<AreasVO> mList;
	private Context mContext;
	public SubChannelSelAdapter(Context ctx,ArrayList<AreasVO> list){
		mContext = ctx;
		mList = list;
	}
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mList != null && position >= 0 && position < mList.size()) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**移动*/
	public void move(int oldposition,int newposition){
		// An empty list, positions out of range or equal positions leave everything unchanged.
		if(mList == null || mList.isEmpty() || oldposition < 0 || newposition < 0 || oldposition >= mList.size() || newposition >= mList.size() || oldposition == newposition){
			return;
		}
		AreasVO favo = mList.get(oldposition);
		
		int sort = mList.get(newposition).getClientsort();
		// Each item between the two positions takes its neighbour's sort value. Example: A1 B2 C3
		// D4 with move(0, 2) sets C to 2, B to 1 and A to 3, giving B1 C2 A3 D4.
		if(oldposition < newposition){
			for(int i = newposition;i > oldposition;i--){
				mList.get(i).setClientsort(mList.get(i-1).getClientsort());
			}
		}else{
			for(int i = newposition;i < oldposition;i++){
				mList.get(i).setClientsort(mList.get(i+1).getClientsort());
			}
		}
		//将要移动的项设定为新位置原有项的排序值
		favo.setClientsort(sort);

		// Removing before inserting at newposition places the item exactly at newposition
		// whichever way it moves.
		mList.remove(oldposition);
		mList.add(newposition, favo);
		//通知刷新
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AreasVO avo = mList.get(position);
		final SubChannelSelViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_subchannelsel, null);
			holder = new SubChannelSelViewHolder();
			holder.ivSelShow = (ImageView)convertView.findViewById(R.id.listitem_subchannelsel_sel_iv);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.listitem_subchannelsel_title_tv);
			
			convertView.setTag(holder);
		}else{
			holder = (SubChannelSelViewHolder)convertView.getTag();
		}
		// The listener is set on every call so that a recycled row acts on the AreasVO at its
		// current position.
		holder.ivSelShow.setOnClickListener(new View.OnClickListener() {
			
			// The context must be a BaseActivity, since the toast is shown through that cast.
			@Override
			public void onClick(View v) {
				avo.setUseshow(!avo.isUseshow());
				holder.ivSelShow.setSelected(avo.isUseshow());
				((BaseActivity)mContext).displayToast(mContext.getResources().getString(avo.isUseshow() ? 
						R.string.subchannelsel_showsubchannel_hit : R.string.subchannelsel_hidesubchannel_hit, avo.getAreaname()));
			}
		});
		holder.ivSelShow.setSelected(avo.isUseshow());
		holder.tvTitle.setText(avo.getAreaname());
		return convertView;
	}

	public static class SubChannelSelViewHolder{
		public ImageView ivSelShow;
		public TextView tvTitle;
		public ImageView ivdrag;
	}
}
