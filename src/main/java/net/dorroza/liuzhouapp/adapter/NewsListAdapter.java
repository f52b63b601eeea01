/*
 * Feeds a list view from a mixed list of posts, string labels and MoreButton views. The
 * constructor and setNewDataList pull up to five headline posts out of the input into their own
 * list, unless this is a picture list. That list is put in as one element at index 0 of the rows,
 * and row 0 then shows it as a paging gallery with a page indicator. mGalleryHandler advances that
 * gallery every five seconds, and touches on the gallery pause and restart it. Other rows are
 * inflated fresh on each call, using the picture layout or the title, summary and thumbnail layout
 * according to mIsPicList.
 */
package net.dorroza.liuzhouapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.ImageService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.ui.detail.ChannelDataActivity;
import net.dorroza.liuzhouapp.vo.ChannelVO;
import net.dorroza.liuzhouapp.vo.PostVO;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.utils.ViewUtil;
import net.dorroza.mobilewidget.MoreButton;
import net.dorroza.mobilewidget.PageGallery;
import net.dorroza.mobilewidget.PageIndicatorView;

/**
 * 帖子list List
 */
@SuppressLint("HandlerLeak")
public class NewsListAdapter extends BaseAdapter{
	/**
	 * 5秒自动切换
	 */
	public static final long CLONG_HEADLINE_AUTOCHANGE=5*1000;
	/**最多5张*/
	public static final int CINT_HEADLINE_MAX=5;
	/**
	 * Base message code. The channel ID is added to it so each channel's adapter uses its own
	 * code; for example, channel 3 gives 10004.
	 */
	private static final int CINT_HANDLER_WHAT_HEADLINE=10001;          
	private Context mContext;
	/**
	 * Display rows in order. Element 0 is the headline list itself when there are headlines, and
	 * the other input objects follow in their original order.
	 */
	private ArrayList mList;
	private boolean mIsPicList;
	private ImageService imageService;
	
	/**
	 * Distance of the synthetic auto-advance scroll. It stays 480 unless the context is a
	 * BaseActivity.
	 */
	private int mScreenWidth=480;
	/**
	 * Cached headline row, built once by getHeadlineListItem and reused until setNewDataList
	 * clears it.
	 */
	private View mHeadlineView;
	private PageIndicatorView mIndicatorView;
	private PageGallery mPageGallery;
	private ArrayList<PostVO> mHeadLineList;
	
	private HeadlinePageAdpter mHeadlinePageAdpter;

	/**
	 * Stays 0 when no ChannelVO is given, so the message code is then exactly
	 * CINT_HANDLER_WHAT_HEADLINE.
	 */
	private int mChannelID=0;
	private ChannelVO mChannelVO;
	public void setNewDataList(List<?> list){
		this.mList=new ArrayList();
		// Rebuilds the rows with the mIsPicList set in the constructor. The old gallery adapter is
		// replaced, and the cached row is dropped so the next getView builds the gallery again.
		this.mHeadLineList=getHeadlineNews(list, mList);
		
		this.mHeadlinePageAdpter=new HeadlinePageAdpter(mContext, mHeadLineList);
		mHeadlineView=null;
		this.notifyDataSetChanged();
	}
	
	public NewsListAdapter(Context ctx,List<?> list,boolean ispic,ChannelVO cvo){
		this.mContext=ctx;
		// Must be set before getHeadlineNews runs, because picture lists keep headline posts as
		// ordinary rows.
		this.mIsPicList=ispic;
		mList=new ArrayList();
		//find 头条
		this.mHeadLineList=getHeadlineNews(list, mList);
		
		this.mHeadlinePageAdpter=new HeadlinePageAdpter(mContext, mHeadLineList);
		imageService=new ImageService(mContext);
		if(mContext instanceof BaseActivity){
			mScreenWidth=ViewUtil.getScreenWidth(mContext);
		}
		this.mChannelVO=cvo;
		if(cvo!=null)
			mChannelID=(int)cvo.getChannelID();
	}
	@Override
	public int getCount() {
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		if(mList==null||position<0||position>=mList.size()){
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Object obj = mList.get(position);
		
		// When headlines exist, obj at row 0 is the headline ArrayList, so it has to be caught
		// here before the type checks below.
		if (position==0&&this.mHeadLineList!=null&&!this.mHeadLineList.isEmpty()) {
			view=getHeadlineListItem();
		}else{
			if (obj instanceof PostVO) {
				if (this.mIsPicList) {
					view = getPicListItem((PostVO)obj,position);
				} else {
					view = getNewsListItem((PostVO)obj,position);
				}
			}else if (obj instanceof String) {
				view=LayoutInflater.from(mContext).inflate(R.layout.listitem_base_label, null);
				((TextView)view).setText((String)obj);
			}else if (obj instanceof MoreButton) {
				// A MoreButton in the data is itself the row view and is returned as it is.
				view=(MoreButton)obj;
			}
		}
		return view;
	}
	
	@SuppressLint("Recycle")
	private View getHeadlineListItem(){
		// Built only on the first call, so the listeners are attached once and the cached view is
		// returned afterwards.
		if (this.mHeadlineView==null) {
			mHeadlineView=LayoutInflater.from(mContext).inflate(R.layout.listitem_base_headline, null);
			mPageGallery=(PageGallery)mHeadlineView.findViewById(R.id.listitem_base_headline_pg);
			mIndicatorView=(PageIndicatorView)mHeadlineView.findViewById(R.id.listitem_base_headline_piv);
			mIndicatorView.setPages(this.mHeadLineList.size());
			
			mPageGallery.setAdapter(mHeadlinePageAdpter);
			mPageGallery.setSelection(0);
			
			// Any pending advance is removed first, so rebuilding the row never runs two advance
			// loops at once.
			mGalleryHandler.removeMessages(mChannelID+CINT_HANDLER_WHAT_HEADLINE);
			mGalleryHandler.sendEmptyMessageDelayed(mChannelID+CINT_HANDLER_WHAT_HEADLINE, CLONG_HEADLINE_AUTOCHANGE);
			
			mPageGallery.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touching pauses auto-advance, and releasing (or the list taking the gesture
					// over) restarts the 5 second wait.
					// Returning false leaves the touch for the gallery to handle.
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						mGalleryHandler.removeMessages(mChannelID+CINT_HANDLER_WHAT_HEADLINE);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mGalleryHandler.sendEmptyMessageDelayed(mChannelID+CINT_HANDLER_WHAT_HEADLINE, CLONG_HEADLINE_AUTOCHANGE);
						break;
					}
					return false;
				}
			});
			
			mPageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The indicator is 1-based and the position is folded into the headline count;
					// with 3 headlines, position 7 gives page 2.
					mIndicatorView.setNowPage((position%mHeadLineList.size())+1);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			mPageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					// Gallery positions are folded the same way, so a click on position 7 with 3
					// headlines opens headline 1.
					index=index%mHeadLineList.size();
					PostVO vo=mHeadLineList.get(index);
					// An empty channel name is passed when no ChannelVO was given.
					ChannelDataActivity.runDetailActivity(mContext, vo, mChannelVO==null?"":mChannelVO.getChannelName());
				}
			});
		}
		return mHeadlineView;
	}
	
	
	private View getPicListItem(PostVO vo,int position){

		View view=LayoutInflater.from(mContext).inflate(R.layout.listitem_base_pic, null);
        TextView title_tv=(TextView) view.findViewById(R.id.listitem_base_pic_title_tv);
        ImageView pic_iv=(ImageView) view.findViewById(R.id.listitem_base_pic_iv);
        TextView commentnum_tv=(TextView) view.findViewById(R.id.listitem_base_pic_commentnum_tv);
        
        // The full title picture is loaded at up to 480x480 and center-cropped; with no picture
        // the image view is left as inflated.
        if(!StringUtil.isEmpty(vo.getTitlePic())){
        	imageService.setThumbnail(pic_iv,vo.getTitlePic(),null,480,480,ImageView.ScaleType.CENTER_CROP);
        }
        title_tv.setText(vo.getTitle());
        // The comment count is formatted into the newsdetail_comment_num string resource.
        commentnum_tv.setText(mContext.getString(R.string.newsdetail_comment_num, vo.getCommentnum()));
		return view;
	}
	
	private View getNewsListItem(PostVO vo,int position){
		View view=LayoutInflater.from(mContext).inflate(R.layout.listitem_base, null);
        TextView title_tv=(TextView) view.findViewById(R.id.listitem_base_title_tv);
        TextView summary_tv=(TextView) view.findViewById(R.id.listitem_base_summary_tv);
        ImageView titlePic_iv=(ImageView) view.findViewById(R.id.listitem_base_iv);
        
        title_tv.setText(vo.getTitle());
        summary_tv.setText(vo.getNewsSummary());
        // The small picture is preferred, then the full one at the same 160x160 size; with
        // neither, the image view is hidden so the text takes its space.
        if(!StringUtil.isEmpty(vo.getSmallTitlePic())){
        	imageService.setThumbnail(titlePic_iv,vo.getSmallTitlePic(),null,160,160,ImageView.ScaleType.CENTER_CROP);
        }else if(!StringUtil.isEmpty(vo.getTitlePic())){
        	imageService.setThumbnail(titlePic_iv,vo.getTitlePic(),null,160,160,ImageView.ScaleType.CENTER_CROP);
        }else{
        	titlePic_iv.setVisibility(View.GONE);
        }
        
		return view;
	}
	/**
	 * 
	 * @param list 原始的
	 * @param newlist 转化后的
	 * @return 头条列表，无头条时为null
	 */
	private ArrayList<PostVO> getHeadlineNews(List<?> list,ArrayList newlist){
		ArrayList<PostVO> result;
		
		if(list!=null&&!list.isEmpty()){
			result=new ArrayList<PostVO>();
			PostVO vo;
			
			int count=0;
			for(int i=0;i<list.size();i++){
				Object obj=list.get(i);
				// Once five headlines have been collected, a sixth headline falls through to
				// newlist as an ordinary row.
				if(this.mIsPicList||obj==null||!(obj instanceof PostVO)||count>=CINT_HEADLINE_MAX){
					newlist.add(obj);
					continue;
				}else{
					vo=(PostVO)obj;
					if(!vo.isHeadline()){
						newlist.add(obj);
					}else{
						count++;
						result.add(vo);
					}
				}
			}
			
			if(result.isEmpty()){
				result=null;
			}else{
				// The whole headline list becomes a single row at index 0, which getView renders
				// as the gallery.
				newlist.add(0, result);
			}
		}else{
			result=null;
		}
		return result;
	}
	
	private Handler mGalleryHandler=new Handler(){
		
		@SuppressLint("Recycle")
		public void handleMessage(android.os.Message msg) {
			// Advancing feeds the gallery a synthetic scroll of one screen width and then
			// reschedules itself, so it repeats every 5 seconds until the messages are removed or
			// the screen finishes.
			// This code is only sent after getHeadlineListItem has set mPageGallery.
			if(msg.what==(mChannelID+CINT_HANDLER_WHAT_HEADLINE)){
				// With no headlines, or once the screen is left, return without rescheduling, which
				// ends the loop.
				if(mHeadLineList==null||mHeadLineList.isEmpty()
						||(mContext instanceof Activity&&((Activity)mContext).isFinishing())){
					return;
				}
				// The two events, at x 0 and x mScreenWidth, are only handed to onScroll and are
				// never dispatched through the view tree.
				MotionEvent e1=MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0); 
				MotionEvent e2=MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mScreenWidth, 0, 0); 
				mPageGallery.onScroll(e1, e2, mScreenWidth, 0);
				
				mGalleryHandler.sendEmptyMessageDelayed(mChannelID+CINT_HANDLER_WHAT_HEADLINE, CLONG_HEADLINE_AUTOCHANGE);
			}else{
				super.handleMessage(msg);
			}
		};
	};
	
}
