/*
 * Backs a repeating headline strip of posts, where each row shows the post's title picture, an
 * optional news-type tag and its title. getCount reports a near-endless count, and both getItem
 * and getView map any position back onto the list with a modulo by getLength.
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
import net.dorroza.liuzhouapp.services.ImageService;
import net.dorroza.liuzhouapp.vo.PostVO;
import net.dorroza.mobilelib.utils.StringUtil;

public class HeadlinePageAdpter extends BaseAdapter
{
	private ImageService  imageService;
	private Context	       mContext;
	private ArrayList<PostVO>	mList;

	public HeadlinePageAdpter(Context c, ArrayList<PostVO> list)
	{
		mContext = c;
		mList = list;
		imageService = new ImageService(mContext);
	}

	/**
	 * Falls back to 1 so that the modulo in getView and getItem never divides by zero.
	 */
	private int getLength() {
		return ((mList != null) && !mList.isEmpty()) ? mList.size() : 1;
	}

	@Override
	public int getCount()
	{
		// A huge count lets the strip keep scrolling in both directions while the real posts
		// repeat. Without posts there is nothing to show.
		return ((mList != null) && !mList.isEmpty()) ? Integer.MAX_VALUE : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// The same wrap as getView, so a position shows and returns the same post.
		return ((mList != null) && !mList.isEmpty() && (position >= 0)) ? mList
			.get(position % getLength()) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View layout = LayoutInflater.from(mContext)
			.inflate(R.layout.listitem_base_headline_item, null);
		// With 3 posts, position 7 maps to 7 % 3 = 1, which is the second post.
		int newposition=position%getLength();
		PostVO vo = mList.get(newposition);
		ImageView iv = (ImageView)layout.findViewById(R.id.listitem_base_headline_item_iv);
		// Without a title picture, the image view keeps whatever the layout gives it.
		if(!StringUtil.isEmpty(vo.getTitlePic()))
		{
			imageService.setThumbnail(iv, vo.getTitlePic(),
				null, 480,
				480, ImageView.ScaleType.CENTER_CROP);
		}
		TextView tvNewType = (TextView)layout
			.findViewById(R.id.listitem_base_headline_item_newstype_tv);
		// A news type of 0 hides the tag; any other value shows its description.
		tvNewType.setVisibility(vo.getNewsType() == 0 ? View.GONE
			: View.VISIBLE);
		tvNewType.setText(vo.getNewstypeDesc());
		TextView tvTitle = (TextView)layout
			.findViewById(R.id.listitem_base_headline_item_title_tv);
		tvTitle.setText(vo.getTitle());
		return layout;
	}

}
