/*
 * Feeds a list view with a mixed list of posts, String labels and MoreButton rows, and lifts up to
 * five headline posts into a swiping gallery shown as the first row. The constructor and
 * setNewDataList pass the incoming list through getHeadlineNews, which builds mList and puts the
 * headline list itself at index 0. setNewDataTpyeList first narrows posts by sub-channel through
 * getTypeNews. getView picks a row layout from each entry's class and from mTypeList. The headline
 * row is built once and cached until the data is replaced, and a Handler advances its gallery
 * every 5000 ms, paused while the gallery is being touched.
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
 * 自定义PublishList适配器
 */
@SuppressLint("HandlerLeak")
public class PublishListAdapter extends BaseAdapter{
	/**图片资讯显示**/
	public final static int CINT_TYPE_PIC = 1;
	/**新闻资讯显示**/
	public final static int CINT_TYPE_NORMALNEWS = 0;
	/**信息公开显示**/
	public final static int CINT_TYPE_PUBLISH = 2;
	/**头条显示的最大条数**/
	public final static int CINT_HEADLINE_MAX = 5;
	/**头条切换的时间*/
	public final static long CLONG_HEADLINE_AUTOCHANGE = 5000;
	/**本地handler-messagewhat:头条自动切换*/
	private final static int CINT_HANDLER_WHAT_HEADLINE = 50001;
	
	/**
	 * Used to inflate rows and read strings; the auto-change loop also casts it to Activity, and
	 * the constructor checks it for BaseActivity to read the screen width.
	 */
	private Context mContext;
	/**列表资源*/
	private ArrayList mList;
	/**列表资源*/
	private ArrayList mTypeNewsList;
	/**头条资源*/
	private ArrayList<PostVO> mHeadLineList;
	/**
	 * Pager adapter for the headline gallery; it is recreated each time the headline list is
	 * replaced so the gallery is given the current list.
	 */
	private HeadlinePageAdpter mHeadlinePageAdpter;	
	/**列表显示的类型**/
	private int mTypeList;
	/**头条控件的头view*/
	private View mHeadlineView;
	/**
	 * Assigned when the headline row is first built, which is also where the auto-change loop is
	 * first posted.
	 */
	private PageGallery mPageGallery;
	private PageIndicatorView mIndicatorView;
	private ImageService imageService;
	/**
	 * Scroll distance for one auto-change step; it stays 480 unless the context is a BaseActivity,
	 * whose screen width then replaces it.
	 */
	private int mScreenWidth = 480;
	/**本地handler，更新头条相关*/
	private Handler mGalleryHandler;
	private ChannelVO mChannelVO;
	/**
	 * Added to 50001 to form the headline message code, e.g. channel 12 gives 50013; it stays 0
	 * when no ChannelVO is given, and the channel ID is narrowed to int.
	 */
	private int mChannelID = 0;
	/**
	 * The list may mix PostVO, String and MoreButton entries; a non-empty key drops posts whose
	 * title lacks it.
	 */
	public PublishListAdapter(Context ctx,List<?> list,int typelist,ChannelVO cvo,String key){
		super();
		mGalleryHandler = new Handler(){
			@SuppressLint("Recycle")
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == (CINT_HANDLER_WHAT_HEADLINE + mChannelID)){
					// The loop ends once the screen is left, so it keeps no closed screen alive.
					if(mHeadLineList != null && !mHeadLineList.isEmpty()
							&& !(mContext instanceof Activity && ((Activity)mContext).isFinishing())){
						
						// A synthetic down/up pair one screen width apart scrolls the gallery
						// forward one page. The message then re-posts itself every 5000 ms. The
						// loop stops when the headline list is null or empty, when the screen
						// finishes, or when removeMessages cancels it.
						MotionEvent e1 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
						MotionEvent e2 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mScreenWidth, 0, 0);
						mPageGallery.onScroll(e1, e2, mScreenWidth, 0);
						mGalleryHandler.sendEmptyMessageDelayed(CINT_HANDLER_WHAT_HEADLINE + mChannelID, CLONG_HEADLINE_AUTOCHANGE);
					}
				}else{
					super.handleMessage(msg);
				}
			}
		};
		//更新本地list、头条
		mContext = ctx;
		// Must be set before getHeadlineNews runs, because that method reads mTypeList to keep
		// picture lists free of headlines.
		mTypeList = typelist;
		mList = new ArrayList<Object>();
		// Fills mList and returns the headlines, or null when there are none; that null is what
		// makes getView skip the headline row.
		mHeadLineList = this.getHeadlineNews(list,mList,key);
		mHeadlinePageAdpter = new HeadlinePageAdpter(mContext, mHeadLineList);
		imageService = new ImageService(mContext);
		if(mContext instanceof BaseActivity){
			mScreenWidth = ViewUtil.getScreenWidth(mContext);
		}
		mChannelVO = cvo;
		if(cvo != null){
			mChannelID = (int)cvo.getChannelID();
		}
	}
	/**重新设置数据源，会对数据进行重新筛选过滤,更新头条*/
	public void setNewDataList(List<?> list,String key){
		//更新本地list、头条
		mList = new ArrayList<Object>();
		mHeadLineList = this.getHeadlineNews(list,mList,key);
		mHeadlinePageAdpter = new HeadlinePageAdpter(mContext, mHeadLineList);
        // Dropping the cached header makes the next getView for row 0 rebuild the gallery with the
        // new headline adapter and restart its timer.
        mHeadlineView = null;
		this.notifyDataSetChanged();
	}
	/**重新设置分类数据源，会对数据进行重新分类过滤,更新头条;更新列表*/
	public void setNewDataTpyeList(List<?> list,String type,String key){
		//更新本地列表
		mTypeNewsList = new ArrayList<Object>();
		// getTypeNews returns null for a null or empty input, and setNewDataList then leaves mList
		// empty with no headlines. type must be non-null, since getTypeNews calls equals on it.
		mTypeNewsList = this.getTypeNews(list,mTypeNewsList,type);
		this.setNewDataList(mTypeNewsList, key);
	}
	
	@Override
	public int getCount() {
		// The headline list at index 0 counts as one row.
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// At position 0 with headlines, obj is the inserted headline ArrayList and is not used; in
		// every other case the entry's class picks the row.
		Object obj = mList.get(position);
		
		if(position == 0 && mHeadLineList != null && !mHeadLineList.isEmpty()){
			//头条
			view = this.getHeadlineListItem();
		}else if(obj instanceof PostVO){
			// Any mTypeList other than 1 (pictures) or 0 (news) draws the publish layout.
			if(mTypeList == CINT_TYPE_PIC){
				view = this.getPicListItem((PostVO)obj,position);
			}else if (mTypeList == CINT_TYPE_NORMALNEWS) {
				view = this.getNewsListItem((PostVO)obj,position);
			}else{
				view =  this.getPublishListItem((PostVO)obj,position);
			}
		}else if(obj instanceof String){
			//标签
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_base_label, null);
			((TextView)view).setText((String)obj);
		}else if(obj instanceof MoreButton){
			//更多
			view = (MoreButton)obj;
		}
		
		// An entry of none of these types returns null.
		return view;
	}
	private View getHeadlineListItem(){
		// Built once and reused until setNewDataList clears it, so the listeners and the timer are
		// not set up again on each scroll.
		if(mHeadlineView == null){
			mHeadlineView = LayoutInflater.from(mContext).inflate(R.layout.listitem_base_headline, null);
			mPageGallery = (PageGallery)mHeadlineView.findViewById(R.id.listitem_base_headline_pg);
			mIndicatorView = (PageIndicatorView)mHeadlineView.findViewById(R.id.listitem_base_headline_piv);
			
			// One indicator page per headline, five at most.
			mIndicatorView.setPages(mHeadLineList.size());
			mPageGallery.setAdapter(mHeadlinePageAdpter);
			mPageGallery.setSelection(0);
			// Removing first leaves at most one pending auto-change message, so rebuilding the
			// header does not start a second loop.
			mGalleryHandler.removeMessages(CINT_HANDLER_WHAT_HEADLINE + mChannelID);
			mGalleryHandler.sendEmptyMessageDelayed(CINT_HANDLER_WHAT_HEADLINE + mChannelID, CLONG_HEADLINE_AUTOCHANGE);
			mPageGallery.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touching or dragging pauses auto-change, and lifting (or the list taking the
					// gesture over) restarts the 5000 ms wait. Returning false leaves the
					// gallery's own touch handling in place.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mGalleryHandler.removeMessages(CINT_HANDLER_WHAT_HEADLINE + mChannelID);
						break;
					case MotionEvent.ACTION_MOVE:
						mGalleryHandler.removeMessages(CINT_HANDLER_WHAT_HEADLINE + mChannelID);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mGalleryHandler.sendEmptyMessageDelayed(CINT_HANDLER_WHAT_HEADLINE + mChannelID, CLONG_HEADLINE_AUTOCHANGE);
						break;
					default:
						break;
					}
					return false;
				}
			});
			mPageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The indicator is 1-based: with 3 headlines, gallery position 7 gives 7 % 3 +
					// 1 = page 2.
					mIndicatorView.setNowPage(position%mHeadLineList.size()+1);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			mPageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The same modulo maps the gallery position back to a headline; the detail
					// screen gets the channel name, or an empty string when there is no ChannelVO.
					int index = position%mHeadLineList.size();
					PostVO vo = mHeadLineList.get(index);
					ChannelDataActivity.runDetailActivity(mContext, vo,mChannelVO == null ? "" : mChannelVO.getChannelName());
				}
			});
		}
		return mHeadlineView;
	}
	
	private View getPicListItem(PostVO vo,int position){
		View view =  LayoutInflater.from(mContext).inflate(R.layout.listitem_base_pic, null);
		TextView title_tv = (TextView)view.findViewById(R.id.listitem_base_pic_title_tv);
		ImageView pic_iv = (ImageView)view.findViewById(R.id.listitem_base_pic_iv);
		TextView commentnum_tv = (TextView)view.findViewById(R.id.listitem_base_pic_commentnum_tv);
		
		if(!StringUtil.isEmpty(vo.getTitlePic())){
			// Picture rows ask for a 480x480 centre-cropped thumbnail; with no title picture the
			// image view is left as inflated.
			imageService.setThumbnail(pic_iv,vo.getTitlePic(),null,480,480,ImageView.ScaleType.CENTER_CROP);
		}
		title_tv.setText(vo.getTitle());
		commentnum_tv.setText(mContext.getString(R.string.newsdetail_comment_num,vo.getCommentnum()));
		
		return view;
	}
	
	private View getNewsListItem(PostVO vo,int position){
		View view =  LayoutInflater.from(mContext).inflate(R.layout.listitem_base, null);
		TextView title_tv = (TextView)view.findViewById(R.id.listitem_base_title_tv);
		TextView summary_tv = (TextView)view.findViewById(R.id.listitem_base_summary_tv);
		ImageView titlePic_iv = (ImageView)view.findViewById(R.id.listitem_base_iv);
		
		title_tv.setText(vo.getTitle());
		summary_tv.setText(vo.getNewsSummary());
		//只有图片地址不为空时才设定图片显示
		//优先是小图
		if(!StringUtil.isEmpty(vo.getSmallTitlePic())){
			// The small picture is preferred over the full one; with neither, the image view is
			// hidden.
			imageService.setThumbnail(titlePic_iv,vo.getSmallTitlePic(),null,160,160,ImageView.ScaleType.CENTER_CROP);
		}else if(!StringUtil.isEmpty(vo.getTitlePic())){
			imageService.setThumbnail(titlePic_iv,vo.getTitlePic(),null,160,160,ImageView.ScaleType.CENTER_CROP);
		}else{
			titlePic_iv.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	private View getPublishListItem(PostVO vo,int position){
		View view =  LayoutInflater.from(mContext).inflate(R.layout.listitem_publish, null);
		TextView title_tv = (TextView)view.findViewById(R.id.listitem_publish_title_tv);
		TextView type_tv = (TextView)view.findViewById(R.id.listitem_publish_type_tv);
		ImageView titlePic_iv = (ImageView)view.findViewById(R.id.listitem_publish_iv);
		TextView date_tv = (TextView)view.findViewById(R.id.listitem_publish_date_tv);
		
		title_tv.setText(vo.getTitle());
		type_tv.setText(vo.getSubchannel());
		// Only the first 10 characters of the publish time are shown; a shorter string throws
		// StringIndexOutOfBoundsException.
		date_tv.setText(vo.getPublishTime().substring(0, 10));
		//只有图片地址不为空时才设定图片显示
		//优先是小图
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
	 * 分析一个List，其中包括标签、帖子与MoreButton
	 * 获取前五条标记为头条的帖子，作为头条，同时其全部摘除，不在主list中
	 * 前几条的条时，摘除MoreButton
	 * @param list
	 * @param newlist
	 * @return 头条的ArrayList，无头条时返回null
	 */
	private ArrayList<PostVO> getHeadlineNews(List<?> list,ArrayList newlist,String keyword){
		ArrayList<PostVO> result;
		int nums = 0;
		if(list != null && !list.isEmpty()){
			result = new ArrayList<PostVO>();
			// A single pass in input order: non-post entries go straight to newlist, while posts
			// are filtered by keyword and then become either headlines or regular rows.
			for(int i = 0;i < list.size();i++){
				Object obj = list.get(i);
				if(obj != null){
					if(!(obj instanceof PostVO)){
						newlist.add(obj);
						// A MoreButton is discarded while newlist, with the headlines taken out so
						// far, holds 20 or fewer entries after adding it; later ones are kept.
						if(newlist.size() + nums <= 20){
							//只在20条之内才删除底部的list
							Object mo = newlist.get(newlist.size() - 1);
							if(mo instanceof MoreButton){
								newlist.remove(newlist.size() - 1);
							}
						}
					}else{
						PostVO vo = (PostVO)obj;
						// With a keyword, posts whose title does not contain it go into neither
						// list.
						if(!StringUtil.isEmpty(keyword)){
							if(vo.getTitle().contains(keyword)){
								//当是图片列表时，不处理头条
								if(mTypeList == CINT_TYPE_PIC || nums >= CINT_HEADLINE_MAX || !vo.isHeadline()){
									// Picture lists take no headlines, and once five have been
									// taken any further headline post stays a regular row.
									newlist.add(obj);
									continue;
								}
								nums++;
								result.add(vo);
							}
						}else{
							//当是图片列表时，不处理头条
							if(mTypeList == CINT_TYPE_PIC || nums >= CINT_HEADLINE_MAX || !vo.isHeadline()){
								newlist.add(obj);
								continue;
							}
							nums++;
							result.add(vo);
						}
					}
				}
			}
			// Example: [label, H1, P1, H2, more] on a news list with no keyword gives result [H1,
			// H2] and newlist [[H1, H2], label, P1]; the MoreButton is dropped because 3 + 2 is at
			// most 20.
			if(result.isEmpty()){
				result = null;
			}else{
				// The headline list becomes entry 0 of newlist, which is why getCount counts it
				// and getView draws the gallery at position 0.
				newlist.add(0,result);
			}
		}else{
			result = null;
		}
		
		return result;
	}
	
	
	
	/**
	 * 分析一个type的字符串返回的List，其中包括标签、帖子与MoreButton
	 * @param list
	 * @param newlist
	 * @return
	 */
	public ArrayList getTypeNews(List<?> list,ArrayList newlist,String type){
		// The type 全部 is treated like an empty type, so every post passes the filter.
		if(type.equals("全部")){
			type = "";
		}
		if(list != null && !list.isEmpty()){
			for(int i = 0;i < list.size();i++){
				Object obj = list.get(i);
				if(obj != null){
					if(!(obj instanceof PostVO)){
						newlist.add(obj);
						// Here the MoreButton is dropped only while newlist holds fewer than 20
						// entries after adding it, and no headline count is added.
						if(newlist.size() < 20){
							//只在20条之内才删除底部的list
							Object mo = newlist.get(newlist.size() - 1);
							if(mo instanceof MoreButton){
								newlist.remove(newlist.size() - 1);
							}
						}
					}else{
						PostVO vo = (PostVO)obj;
							if(StringUtil.isEmpty(type)){
								newlist.add(obj);
							}else{
								// A post is kept when its sub-channel contains type as a
								// substring.
								if(vo.getSubchannel().contains(type)){
									newlist.add(obj);
								}
							}
					}
				}
			}
			// The no-data label is added only when nothing at all was kept; labels alone keep the
			// list non-empty even if every post was filtered out.
			if(newlist.size() == 0){
				String noData = mContext.getString(R.string.list_item_no_data);
				newlist.add(noData);
			}
		}else{
			// A null or empty input returns null, not the list that was passed in.
			newlist = null;
		}
		return newlist;
	}
}
