/*
 * Feeds a list view whose rows mix plain strings, ready-made MoreButton views and news comments.
 * getView picks each row by the element's runtime type: a string fills a label layout, a
 * MoreButton is returned as the row itself, and a comment is inflated with its chain of parent
 * comments nested inside it. A click position is also kept here; it starts at -1 and is only read
 * and written through its accessors.
 */
package net.dorroza.liuzhouapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.vo.NewsCommentVO;
import net.dorroza.mobilewidget.MoreButton;

public class CommentNewsAdapter extends BaseAdapter
{
	private Context	mContext;
	/**
	 * The wildcard type lets one list hold String, MoreButton and NewsCommentVO elements together.
	 */
	private List<?>	mList;
	private int		mClickPosition;

	public CommentNewsAdapter(Context ctx, List<?> list)
	{
		mContext = ctx;
		mList = list;
		setClickPosition(-1);
	}

	public int getClickPosition()
	{
		return mClickPosition;
	}

	public void setClickPosition(int clickPosition)
	{
		mClickPosition = clickPosition;
	}

	@Override
	public int getCount()
	{
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return ((mList != null) && (position >= 0) && (position < mList.size())) ? mList
			.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		// convertView is never reused, so every call inflates a new row.
		Object obj = mList.get(position);
		if (obj instanceof String)
		{
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_base_label, null);
			((TextView)view).setText((String)obj);
		}
		else if (obj instanceof MoreButton)
		{
			view = (MoreButton)obj;
		}
		else if (obj instanceof NewsCommentVO)
		{
			view = getNewsCommentItem((NewsCommentVO)obj, position);
		}

		return view;
	}

	private View getNewsCommentItem(NewsCommentVO vo, int position)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_comment_news, null);
		TextView commentername_tv = (TextView)view
			.findViewById(R.id.listitem_comment_news_commentername_tv);
		TextView content_tv = (TextView)view.findViewById(R.id.listitem_comment_news_content_tv);
		TextView commenttime_tv = (TextView)view
			.findViewById(R.id.listitem_comment_news_commenttime_tv);
		commentername_tv.setText(vo.getCommenterName());
		content_tv.setText(vo.getNewCommentContent());
		commenttime_tv.setText(vo.getNewsCommentDate());
		if (vo.getParentComment() != null)
		{
			NewsCommentVO pvo = vo.getParentComment();
			// The level starts at the immediate parent's own level and drops by one for each
			// ancestor. For a parent at level 3, the rows show 3, 2 and 1 as the chain goes up.
			int level = pvo.getParentCommentLevel();
			LinearLayout ll_parent = (LinearLayout)view
				.findViewById(R.id.listitem_comment_news_commentparent_ll);
			// Each ancestor's view is added into the parent container of the previous view. The
			// container is then switched to the new view's own, so ancestors nest one inside
			// another rather than stacking side by side.
			while (pvo != null)
			{
				View pView = LayoutInflater.from(mContext).inflate(R.layout.listitem_comment_news,
					null);
				((TextView)pView.findViewById(R.id.listitem_comment_news_commentername_tv))
					.setText(mContext.getString(R.string.listitem_comment_news_parentcomment_name,
						pvo.getCommenterName()));
				((TextView)pView.findViewById(R.id.listitem_comment_news_commenttime_tv))
					.setText(String.valueOf(level));
				TextView content = (TextView)pView
					.findViewById(R.id.listitem_comment_news_content_tv);
				// The delete flag is checked before the status, so a deleted comment shows the
				// deleted notice whatever its status. Only a comment that passes all three checks
				// shows its real content.
				if (pvo.getIsdelete() == NewsCommentVO.CInt_Comment_Delete)
				{
					content.setText("该评论已经被删除");
				}
				else
					if (pvo.getStatus() == NewsCommentVO.CInt_Comment_Status_Wait)
					{
						content.setText("该评论正在等待审核");
					}
					else
						if (pvo.getStatus() == NewsCommentVO.CInt_Comment_Status_Forbid)
						{
							content.setText("该评论已经被禁止发布");
						}
						else
						{
							content.setText(pvo.getNewCommentContent());
						}
				ll_parent.addView(pView);
				pvo = pvo.getParentComment();
				level--;
				ll_parent = (LinearLayout)pView
					.findViewById(R.id.listitem_comment_news_commentparent_ll);
			}
		}
		return view;
	}

}
