/*
 * Shows the posts of one channel passed in through the intent extra, with optional sub-channel
 * tabs or a drop-down, an area list and "my favourites", settings and area-order entries in the
 * right sliding menu, and a search box. Each load first clears the list, then shows the cached
 * posts for the current sub-channel and area and asks InfoService for fresh ones when there is no
 * cache or it is due for update. Fresh pages are saved back to that same cache key. Older pages
 * are appended through a "more" row that carries the id of the last post as a cursor. On destroy
 * the time spent on the screen is stored as an operation record.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.adapter.PublishListAdapter;
import net.dorroza.liuzhouapp.adapter.SlidingMenuAdapter;
import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.InfoService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.utils.ActivityUtil;
import net.dorroza.liuzhouapp.vo.AreasVO;
import net.dorroza.liuzhouapp.vo.ChannelVO;
import net.dorroza.liuzhouapp.vo.OperateVO;
import net.dorroza.liuzhouapp.vo.PostVO;
import net.dorroza.mobilelib.utils.OperRecordUtil;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.utils.TimeUtil;
import net.dorroza.mobilelib.vo.BaseVO;
import net.dorroza.mobilewidget.MoreButton;
import net.dorroza.mobilewidget.SubChannelTabView;
import net.dorroza.mobilewidget.refreshview.PullToRefreshBase;
import net.dorroza.mobilewidget.refreshview.PullToRefreshListView;
import net.dorroza.mobilewidget.slidingmenu.SlidingMenu;

/**
 * Two selections drive every load: mNowSelectVO (null means the parent channel as a whole) and
 * mNowSelAreaVO (null means no area). Both also choose the cache file that is read and written.
 */
public class ChannelDataActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	public final static String CSTR_EXTRA_CHANNEL_DATA = "ChannelVO";

	private final static String Tag = ChannelDataActivity.class
			.getSimpleName();
	/**
	 * 标题部分
	 */
	// 频道设置
	private ImageView iv_set;

	// 设置列表
	private LinearLayout lyCollect, lySetting;

	/**
	 * 数据列表
	 */
	private ProgressBar mpb_content_loading;
	private ImageView miv_content_bg;
	protected PullToRefreshListView mPullRefreshListView;
	protected ListView mlv_DataList;
	protected PublishListAdapter mPLAdapter;
	protected MoreButton mMoreButton;
	/** True while the next page loads: the more row then sends no second request for it. */
	private boolean mLoadingMore;
	private ListView lv_slidingAreas;
	/**
	 * Mixed row list shared with mPLAdapter. It holds either the single no-data String
	 * placeholder, or PostVO rows optionally followed by mMoreButton as the last row.
	 */
	protected ArrayList mDataList;
	private HorizontalScrollView hv_navigation;
	private EditText met_search;
	private ImageView miv_detelesearch;
	/**
	 * Area list shown in the right menu. It is empty when the channel does not show areas, and its
	 * first entry becomes the initial area.
	 */
	private ArrayList<AreasVO> mAreas;
	private ChannelVO mNowChannelVO;
	private AreasVO mNowSelAreaVO;
	/**
	 * Sub-channel whose posts are shown; null stands for the "全部" choice, loading the parent
	 * channel's own cache and sending an empty sub-channel id.
	 */
	private ChannelVO mNowSelectVO;
	private ArrayList<ChannelVO> mShowChannelVOs;
	private Spinner sp_type;
	private String type = "";
	/**
	 * Backing list of the sub-channel spinner: "全部" at index 0, then the sub-channel names in
	 * mShowChannelVOs order.
	 */
	private ArrayList<String> types = new ArrayList<String>();
	private int subchannelItemWidth;// 普通频道tab的宽度
	private boolean mHasSelChannel = false;
	private boolean mHasSearch = false;
	/**
	 * startTime is set in initView and backTime in onDestroy; their difference is the interval
	 * that is recorded.
	 */
	private Date backTime,startTime;
	private OperateVO mOperateVO = new OperateVO();
	private long interval;
	private OperRecordUtil mOperRecordUtil;

	protected ArrayList<SubChannelTabView> mTypeList;

	@Override
	protected void initDataContent() {
		// Reloads for whatever sub-channel is current, so a reload after login or area reordering
		// keeps the selection.
		loadData(mNowSelectVO);
	}

	@Override
	protected void initView() {

		// Anything other than a ChannelVO under this key ends in finish() at the bottom, with no
		// layout set.
		Serializable o = getIntent().getSerializableExtra(
				CSTR_EXTRA_CHANNEL_DATA);
		if (o != null && o instanceof ChannelVO) {
			mNowChannelVO = (ChannelVO) o;
			if(mNowChannelVO.isOHTERChannel()){
				//判断是否登录
				if(!(this instanceof BaseActivity)){//非基类时不处理
					return;
				}
				// Request code 10013 is matched in onActivityResult: a cancelled login leaves the
				// screen, a successful one reloads the data.
				checkUserLogined(true, 10013, R.string.userlogin_login_ohter_hint);
			}
			// The areas flag is forced just before it is read below, so the area branch depends on
			// this value rather than on the incoming channel.
			mNowChannelVO.setIsshowareas(1);
			if("1".equals(mNowChannelVO.getIshassearch())){
				mHasSearch = true;
			}else{
				mHasSearch = false;
			}
			// Must run before any findViewById below, because the override registers the view with
			// mHelper as the above content.
			setContentView(R.layout.activity_detail_channeldata);
			setTitleText(mNowChannelVO.getChannelName());

			// 获取本频道下所有子频道
			mShowChannelVOs = ChannelVO.getChannelsWithFather(
					getApplicationSet().getChannelVO(), mNowChannelVO);
			
			mOperRecordUtil = OperRecordUtil.getUtil();
			startTime = new Date();
			
			iv_set = (ImageView) findViewById(R.id.clannel_system_iv);
			mpb_content_loading = (ProgressBar) findViewById(R.id.channeldata_content_loading_pb);
			miv_content_bg = (ImageView) findViewById(R.id.channeldata_content_bg_iv);
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.channeldata_data_lv);
			lnavigation = (LinearLayout) findViewById(R.id.channeldata_navigation_ll);
			lsubchannel = (LinearLayout) findViewById(R.id.channeldata_subchannel_ll);
			hv_navigation = (HorizontalScrollView) findViewById(R.id.channeldata_subchannel_hsv);

			getNewView(ChannelDataActivity.this, miv_content_bg,
					"icon_bg_content", "drawable");

			mPullRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Pull to refresh always fetches remotely, using the search box text
							// as the keyword even when the search bar is hidden.
							loadNewData(mNowSelectVO,met_search.getText().toString());
						}
					});

			mlv_DataList = mPullRefreshListView.getRefreshableView();
			mlv_DataList.setOnItemClickListener(getDataListItemClickListener());

			mMoreButton = new MoreButton(this);
			mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
			
			sp_type = (Spinner) findViewById(R.id.channal_type);

			met_search = (EditText) findViewById(R.id.channeldata_search_tv);
			miv_detelesearch = (ImageView) findViewById(R.id.channeldata_search_iv);
			met_search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Each edit shows the delete icon only for non-empty text and hands the new
					// text to the adapter with the current rows; no request is sent until Enter is
					// pressed.
					if (!StringUtil.isEmpty(met_search.getText().toString())) {
						miv_detelesearch.setVisibility(View.VISIBLE);
					} else {
						miv_detelesearch.setVisibility(View.GONE);
					}
					
					if (mPLAdapter != null) {
						mPLAdapter.setNewDataList(mDataList,
								met_search.getText().toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					Log.d(Tag, "afterTextChanged");
				}
			});

			met_search.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Enter (on key down only) with an empty box only warns. Returning false
					// leaves the key event to the default handling.
					if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (StringUtil.isEmpty(met_search.getText().toString())) {
							displayToast("请输入查询关键字");
						} else {
							loadNewData(mNowSelectVO, met_search.getText().toString());
						}
					}
					return false;
				}
			});
			
			// The inner search row follows the channel's search flag; the whole bar is hidden
			// further down only when the spinner is hidden as well.
			findViewById(R.id.channeldata_search_ly).setVisibility(mHasSearch ? View.VISIBLE : View.GONE);

			// 获取所有区县
			if (mNowChannelVO.getIsshowareas()) {
				mAreas = AreasVO.getAreasVOWithSort(getApplicationSet()
						.getAreasVOs(), true);
			} else {
				mAreas = new ArrayList<AreasVO>();
			}

			iv_set.setOnClickListener(this);
			// mAreas is already filled here, so the first area, if any, becomes the current one
			// before any load.
			setNowArea(null);

			// initSliding sets up the menus first; the menu rows looked up just below are found
			// after it runs.
			initSliding();
			initNavigation();

			lv_slidingAreas = (ListView) findViewById(R.id.channal_set_list);
			lyCollect = (LinearLayout) findViewById(R.id.channal_set_collect);
			lySetting = (LinearLayout) findViewById(R.id.channal_set_setting);
			mSMAdapter = new SlidingMenuAdapter(ChannelDataActivity.this,
					mAreas);
			lv_slidingAreas.setAdapter(mSMAdapter);
			lv_slidingAreas
					.setOnItemClickListener(new SlidingOnItemClickListener());

			lyCollect.setOnClickListener(this);
			lySetting.setOnClickListener(this);
			findViewById(R.id.channal_set_area_sort).setOnClickListener(this);

			lyCollect.setBackgroundResource(R.drawable.slidingmenu_btn);
			lySetting.setBackgroundResource(R.drawable.slidingmenu_btn);

			// 绑定如何显示子频道控件
			ArrayAdapter<String> sp_adapter = new ArrayAdapter<String>(
					ChannelDataActivity.this, R.layout.spinner_text, types);
			// The adapter is bound to the types list while it is still empty; the list is filled
			// below and notifyDataSetChanged at the end publishes the names.
			sp_adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_type.setAdapter(sp_adapter);
			sp_type.setOnItemSelectedListener(this);

			if (mShowChannelVOs != null) {
				// types.size() > 2 means at least two sub-channels besides "全部". Example: three
				// sub-channels give four entries, so the channel's flag picks tabs ("0"), the
				// spinner ("1") or neither.
				types.add("全部");
				for (int i = 0; i < mShowChannelVOs.size(); i++) {
					types.add(mShowChannelVOs.get(i).getChannelName());
				}

				// 有多个子频道时：0为标签显示，1为下拉列表显示，其他不显示
				if (types.size() > 2) {
					// 标准显示
					if ("0".equals(mNowChannelVO.getIshassel())) {
						// In tab mode the first sub-channel is selected at once, which highlights
						// its tab and starts a load for it.
						mNowSelectVO = mShowChannelVOs.get(0);
						setNowchannel(mNowSelectVO);
						sp_type.setVisibility(View.GONE);
						lnavigation.setVisibility(View.VISIBLE);
					} else if ("1".equals(mNowChannelVO.getIshassel())) {
						mNowSelectVO = null;
						sp_type.setVisibility(View.VISIBLE);
						lnavigation.setVisibility(View.GONE);
					} else {
						mNowSelectVO = null;
						sp_type.setVisibility(View.GONE);
						lnavigation.setVisibility(View.GONE);
					}
				} else {
					mNowSelectVO = null;
					sp_type.setVisibility(View.GONE);
					lnavigation.setVisibility(View.GONE);
				}
			} else {
				mNowSelectVO = null;
				sp_type.setVisibility(View.GONE);
				lnavigation.setVisibility(View.GONE);
			}
			
			if(!mHasSearch&&sp_type.getVisibility()==View.GONE){
				findViewById(R.id.channeldata_search_ll).setVisibility(View.GONE);
			}
			
			sp_adapter.notifyDataSetChanged();

			// With fewer than two areas there is nothing to switch between, so the area list in
			// the menu is hidden.
			if (mAreas == null || mAreas.size() < 2) {
				lv_slidingAreas.setVisibility(View.GONE);
			}
		} else {
			// No layout has been set on this path; the activity just closes.
			Log.e(TAG, "initDataContent 传入参数CSTR_EXTRA_CHANNEL_DATA为空或非为ChannelVO");
			finish();
		}
	}
	
	private void initSliding() {
		getSlidingMenu().setMode(1);
		// 只让边缘才能打开
		getSlidingMenu().setTouchModeAbove(0);
		// 设置渐变宽度的阴影
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		// 设置左侧滑的View
		setBehindContentView(R.layout.test);
		// 设置剩余的宽度
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐变程度0-1
		getSlidingMenu().setFadeDegree(0.35f);
		// 设置右侧滑的View
		getSlidingMenu().setSecondaryMenu(R.layout.channal_set);
		// 设置右侧的阴影
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
	}
	
	/**
	 * Clearing the text fires the watcher above, which hides the delete icon and re-feeds the
	 * adapter with an empty keyword.
	 */
	public void onDeleteClick(View v){
		met_search.setText("");
	}

	/**
	 * 设置当前显示的子频道
	 * 
	 * @param cvo
	 */
	protected void setNowchannel(ChannelVO cvo) {
		// Ignored when there are no sub-channels, so a stray tab click cannot change the selection
		// or trigger a load.
		if (cvo != null && mShowChannelVOs != null && !mShowChannelVOs.isEmpty()) {
			mNowSelectVO = cvo;
			setNavigationSel(mNowSelectVO);
			loadData(cvo);
		}
	}

	private void setNavigationSel(ChannelVO cvo) {
		WindowManager wm = (WindowManager) ChannelDataActivity.this
				.getSystemService(Context.WINDOW_SERVICE);
		int wwidth = wm.getDefaultDisplay().getWidth();
		
		if (mTypeList != null && !mTypeList.isEmpty() && cvo != null) {
			for (int i = 0; i < mTypeList.size(); i++) {
				SubChannelTabView tabview = mTypeList.get(i);
				if (tabview.getDataVO().getId() == cvo.getId()) {
					// Scrolls so the tab's midpoint sits at the screen centre: x = width*i -
					// screen/2 + width/2. Example: width 120, i 3, screen 720 gives 360 - 360 + 60
					// = 60.
					hv_navigation.smoothScrollTo(
							subchannelItemWidth * i - wwidth / 2
									+ subchannelItemWidth / 2, 0);
				}
				// Every tab is visited, so the selected state is set on the matching tab and
				// cleared on all the others.
				tabview.setSelected(tabview.getDataVO().getId() == cvo.getId());
			}
		}
	}

	/**
	 * Loading state: spinner and background shown, list hidden until showDataView is called by a
	 * cache hit or a server reply.
	 */
	private void initLoadingView() {
		mpb_content_loading.setVisibility(View.VISIBLE);
		miv_content_bg.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.GONE);
	}

	private void showDataView() {
		mpb_content_loading.setVisibility(View.GONE);
		miv_content_bg.setVisibility(View.GONE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
	}

	private void addDataList(List<?> list) {
		// Creates the list and adapter on first use, so mDataList is never null below.
		if (mDataList == null) {
			clearDataList();
		}
		if (list != null && !list.isEmpty()) {
			// A single String entry is the no-data placeholder added by clearDataList; it is
			// removed so it does not sit above real posts.
			if (mDataList.size() == 1 && mDataList.get(0) instanceof String) {
				mDataList.clear();
			}
			// The divider is restored only when real rows arrive; clearDataList removes it for the
			// placeholder row.
			mlv_DataList
					.setDivider(getResources().getDrawable(
							R.drawable.list_base_divider));
			mDataList.addAll(list);
		}
	}

	protected AdapterView.OnItemClickListener getDataListItemClickListener() {
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count the list's header views, so they are subtracted to index the
				// adapter. The placeholder String and any unknown type do nothing.
				int i = position - mlv_DataList.getHeaderViewsCount();
				Object obj = mPLAdapter.getItem(i);
				if (obj != null) {
					if (!(obj instanceof String)) {
						if (obj instanceof MoreButton) {
							loadMoreData(mNowSelectVO);
						} else if (obj instanceof PostVO) {
							runDetailActivity(ChannelDataActivity.this,
									(PostVO) obj,
									mNowChannelVO.getChannelName());
						}
					}
				}
			}
		};
		return itemClickListener;
	}

	public static void runDetailActivity(Context c, PostVO newsVO, String title) {
		if (newsVO == null) {
			Log.w(Tag, "runDetailActivity newsvo为空");
			return;
		} else {
			// Only type 0 (article detail) and type 5 (photo detail) open a screen; both receive
			// the post as "basevo" and the title as "title".
			switch (newsVO.getNewsType()) {
			// 文章类型
			case 0: {
				Intent intent = new Intent(c, NewsDetailActivity.class);
				intent.putExtra("basevo", newsVO);
				intent.putExtra("title", title);
				c.startActivity(intent);
				break;
			}
			case 5: {// 图片新闻类型
				Intent intent = new Intent(c, PhotoDetailActivity.class);
				intent.putExtra("basevo", newsVO);
				intent.putExtra("title", title);
				c.startActivity(intent);
				break;
			}
			default: {
				Log.w(Tag,
						"runDetailActivity newsvo 未知的Newstype"
								+ newsVO.getNewsType());
				break;
			}
			}
		}
	}

	private String getBottomNewsInfoID() {
		// 获取最尾端的真实新闻id
		if (mDataList != null && !mDataList.isEmpty()) {
			// Walks back from the end to skip the trailing MoreButton and reach the last real
			// post. It returns "" for an empty list or a list holding only the placeholder.
			for (int i = mDataList.size() - 1; i >= 0; i--) {
				Object object = mDataList.get(i);
				if (object instanceof PostVO) {
					return String.valueOf(((PostVO) object).getNewsInfoID());
				}
			}
			return "";
		}
		return "";
	}

	private void clearDataList() {
		// First call builds the adapter with a layout type chosen from the channel kind and with
		// the current keyword. Later calls only empty the existing list.
		if (mDataList == null) {
			mDataList = new ArrayList();
			int typelist = PublishListAdapter.CINT_TYPE_NORMALNEWS;
			// Adapter layout: publish for WS/GG channels, picture for picture channels, normal news otherwise.
			if (mNowChannelVO.isWSChannel() || mNowChannelVO.isGGChannel()) {
				typelist = PublishListAdapter.CINT_TYPE_PUBLISH;
			} else if (mNowChannelVO.isPicChannel()) {
				typelist = PublishListAdapter.CINT_TYPE_PIC;
			}
			mPLAdapter = new PublishListAdapter(ChannelDataActivity.this,
					mDataList, typelist, mNowChannelVO, mHasSearch ? met_search.getText()
							.toString() : "");
			mlv_DataList.setAdapter(mPLAdapter);
		} else {
			mDataList.clear();
		}
		// After any clear the list holds just the no-data message with no divider, so the list is
		// never empty when the adapter sees it.
		mDataList.add(getString(R.string.list_item_no_data));
		mlv_DataList.setDivider(null);
		mPLAdapter.setNewDataList(mDataList, mHasSearch ? met_search.getText().toString() : "");
	}

	@SuppressWarnings("unchecked")
	private void loadData(ChannelVO cvo) {
		initLoadingView();
		clearDataList();
		List<PostVO> list;
		// 优先从缓存中获取数据
		if (cvo == null) {
			// Cache file is chosen by two keys: the sub-channel (or the parent channel when cvo is
			// null) and, if set, the area combined with that channel id.
			if (mNowSelAreaVO == null) {
				list = (List<PostVO>) BaseVO.loadVOList(ChannelVO
						.getCacheFileName(mNowChannelVO));
			} else {
				list = (List<PostVO>) BaseVO.loadVOList(AreasVO
						.getCacheFileName(mNowSelAreaVO,
								mNowChannelVO.getChannelID()));
			}
		} else {
			if (mNowSelAreaVO == null) {
				list = (List<PostVO>) BaseVO.loadVOList(ChannelVO
						.getCacheFileName(cvo));
			} else {
				list = (List<PostVO>) BaseVO.loadVOList(AreasVO
						.getCacheFileName(mNowSelAreaVO, cvo.getChannelID()));
			}
		}
		// A missing or empty cache, or one whose first element is not a PostVO, goes straight to
		// the server.
		if (list == null || list.isEmpty() || !(list.get(0) instanceof PostVO)) {
			loadNewData(cvo,mHasSearch ? met_search.getText().toString() : "");
		} else {
			showDataView();
			addDataList(list);
			// A full page in cache means more may exist, so the more row is appended. Example: if
			// CINT_PAGE_SIZE is 20, 20 cached posts show it and 19 do not.
			if (list.size() >= Constants.CINT_PAGE_SIZE) {
				mMoreButton
						.setShowButton(getString(R.string.list_item_more_msg));
				mDataList.add(mMoreButton);
			}
			mPLAdapter.setNewDataList(mDataList, mHasSearch ? met_search.getText().toString() : "");
			mlv_DataList.setSelectionAfterHeaderView();
			// Even after showing cached posts, a remote refresh still runs when the channel's or
			// area's isMustUpdate check says the cache is due.
			if (cvo == null) {
				if ((mNowSelAreaVO == null && mNowChannelVO
						.isMustUpdate(ChannelDataActivity.this))
						|| (mNowSelAreaVO != null && mNowSelAreaVO
								.isMustUpdate(ChannelDataActivity.this,
										mNowChannelVO.getChannelID()))) {// 缓存需要更新时从远端获取
					loadNewData(cvo,mHasSearch ? met_search.getText().toString() : "");
				}
			} else {
				if ((mNowSelAreaVO == null && cvo
						.isMustUpdate(ChannelDataActivity.this))
						|| (mNowSelAreaVO != null && mNowSelAreaVO
								.isMustUpdate(ChannelDataActivity.this,
										cvo.getChannelID()))) {// 缓存需要更新时从远端获取
					loadNewData(cvo,mHasSearch ? met_search.getText().toString() : "");
				}
			}
		}
	}

	private LinearLayout lsubchannel, lnavigation;
	
	protected void loadNewData(ChannelVO cvo, String keyword) {
		InfoService service = new InfoService(ChannelDataActivity.this);
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setRefreshing(true);
		}
		// The area id is captured when the request is sent; if the user picks another area before
		// the reply, onComplete drops the stale result instead of showing or caching it.
		final long aid;
		final String subchannelid;
		if (cvo == null) {
			subchannelid = "";
		} else {
			subchannelid = "" + cvo.getChannelID();
		}
		if (mNowSelAreaVO == null) {
			aid = 0;
		} else {
			aid = mNowSelAreaVO.getAid();
		}
		// Keyword is passed and the paging cursor is null, so this always fetches the first page.
		service.getJsonNewsList(mNowChannelVO.getChannelID(), subchannelid,
				mNowSelAreaVO, keyword, null,
				new BaseJsonService.IResultInfoListener() {

					@Override
					public void onError(String msg, String content) {
						if (mPullRefreshListView != null) {
							mPullRefreshListView.onRefreshComplete();
						}
						showDataView();
						displayToast(msg);
					}

					@SuppressWarnings({ "unchecked" })
					@Override
					public void onComplete(ArrayList<Object> values,
							String content) {
						// The reply is accepted when no area is selected or when the selected
						// area's id still equals the captured one.
						if (mNowSelAreaVO == null
								|| aid == mNowSelAreaVO.getAid()) {
							if (mPullRefreshListView != null) {
								mPullRefreshListView.onRefreshComplete();
							}
							showDataView();
							if (values != null && !values.isEmpty()) {
								ArrayList<PostVO> list = (ArrayList<PostVO>) values
										.get(0);
								// Saves under the same cache file that loadData reads and stamps
								// the update time, so the next isMustUpdate check counts from this
								// load.
								if (cvo == null) {
									if (mNowSelAreaVO == null) {
										BaseVO.saveVOList(
												list,
												ChannelVO
														.getCacheFileName(mNowChannelVO));
										mNowChannelVO
												.setLastUpdateDataTime(
														ChannelDataActivity.this,
														new Date());
									} else {
										BaseVO.saveVOList(list,
												AreasVO.getCacheFileName(
														mNowSelAreaVO,
														mNowChannelVO
																.getChannelID()));
										mNowSelAreaVO.setLastUpdateDataTime(
												ChannelDataActivity.this,
												mNowChannelVO.getChannelID(),
												new Date());
									}
								} else {
									if (mNowSelAreaVO == null) {
										BaseVO.saveVOList(list,
												ChannelVO.getCacheFileName(cvo));
										cvo.setLastUpdateDataTime(
												ChannelDataActivity.this,
												new Date());
									} else {
										BaseVO.saveVOList(list,
												AreasVO.getCacheFileName(
														mNowSelAreaVO,
														cvo.getChannelID()));
										mNowSelAreaVO.setLastUpdateDataTime(
												ChannelDataActivity.this,
												cvo.getChannelID(), new Date());
									}
								}
								// The list is rebuilt from scratch, replacing any cached rows
								// shown earlier; an empty page leaves only the no-data
								// placeholder.
								clearDataList();
								if (list != null && !list.isEmpty()) {
									addDataList(list);
									if (list.size() >= Constants.CINT_PAGE_SIZE) {
										mMoreButton
												.setShowButton(getString(R.string.list_item_more_msg));
										mDataList.add(mMoreButton);
									}
								}
								mPLAdapter.setNewDataList(mDataList, mHasSearch ? met_search
										.getText().toString() : "");
								mlv_DataList.setSelectionAfterHeaderView();
							} else {
								displayToast(content);
							}
						}
					}

				});
	}

	private void loadMoreData(ChannelVO cvo) {
		// One page request at a time: taps on the more row while mLoadingMore is set are ignored.
		if (mMoreButton != null && !mLoadingMore) {
			mLoadingMore = true;
			mMoreButton.setShowProgress(getString(R.string.list_item_loading_data));
			final String subchannelid;
			if (cvo == null) {
				subchannelid = "";
			} else {
				subchannelid = "" + cvo.getChannelID();
			}
			final long aid;
			if (mNowSelAreaVO == null) {
				aid = 0;
			} else {
				aid = mNowSelAreaVO.getAid();
			}
			InfoService service = new InfoService(ChannelDataActivity.this);
			// No keyword is sent; the cursor is the id of the last post shown, so the server
			// returns the next older page.
			service.getJsonNewsList(mNowChannelVO.getChannelID(), subchannelid,
					mNowSelAreaVO, null, getBottomNewsInfoID(),
					new BaseJsonService.IResultInfoListener() {

						@Override
						public void onError(String msg, String content) {
							mLoadingMore = false;
							mMoreButton.setShowButton(getString(R.string.list_item_no_data));
							displayToast(msg);
						}

						@SuppressWarnings("unchecked")
						@Override
						public void onComplete(ArrayList<Object> values,
								String content) {
							// The flag is cleared before the area check, so a reply dropped for a
							// changed area still unlocks the more row.
							mLoadingMore = false;
							if (mNowSelAreaVO == null
									|| aid == mNowSelAreaVO.getAid()) {
								showDataView();
								if (values != null && !values.isEmpty()) {
									ArrayList<PostVO> list = (ArrayList<PostVO>) values
											.get(0);
									// The more row is removed before appending and added back only
									// if the new page is full, which keeps it as the last row.
									if (mDataList.contains(mMoreButton)) {
										mDataList.remove(mMoreButton);
									}
									if (list != null && !list.isEmpty()) {
										addDataList(list);
										if (list.size() >= Constants.CINT_PAGE_SIZE) {
											mMoreButton
													.setShowButton(getString(R.string.list_item_more_msg));
											mDataList.add(mMoreButton);
										}
									}
									mPLAdapter
											.setNewDataList(mDataList, mHasSearch ? met_search
													.getText().toString() : "");
								} else {
									mMoreButton.setShowButton(getString(R.string.list_item_no_data));
									displayToast(content);
								}
							}
						}

					});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10011 is the area order screen of the right-hand menu; 10013 is the login request
		// started in initView. After a successful login the data is loaded; a cancelled login
		// leaves the screen.
		if (resultCode == RESULT_OK
				&& requestCode == 10011) {
			getApplicationSet().setAreasVOs(getApplicationSet().getAreasVOs(),
					true);
			initDataContent();
		}else if(requestCode == 10013 && resultCode == RESULT_OK){
			//登录后跳转
			initDataContent();
		} else if (requestCode == 10013 && resultCode == RESULT_CANCELED) {
			onBackPressed();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Picking an area reloads the current sub-channel for that area, highlights the row and closes
	 * the menu.
	 */
	class SlidingOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mNowSelAreaVO = mAreas.get(position);
			loadData(mNowSelectVO);
			mSMAdapter.setMposition(position);
			mSMAdapter.notifyDataSetChanged();
			getSlidingMenu().showContent();
		}
	}
	
	/***
	 * 子频道标签点击
	 */
	private View.OnClickListener mSubChannelTabViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof SubChannelTabView) {
				SubChannelTabView tabView = (SubChannelTabView) v;
				setNowchannel((ChannelVO) tabView.getDataVO());
			}
		}
	};
	
	private SlidingMenuAdapter mSMAdapter;

	/**
	 * The sliding menu helper needs the same lifecycle calls as the activity; each override here
	 * forwards to mHelper after the framework call.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate(savedInstanceState);
	}

	/**
	 * Ids missing from the activity's own content are looked up through mHelper as a fallback.
	 */
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return mHelper.findViewById(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mHelper.onSaveInstanceState(outState);
	}

	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	/**
	 * Content always gets MATCH_PARENT in both directions and is registered with mHelper as the
	 * view above the menus.
	 */
	@Override
	public void setContentView(View v) {
		setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View v, LinearLayout.LayoutParams params) {
		super.setContentView(v, params);
		mHelper.registerAboveContentView(v, params);
	}

	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v) {
		setBehindContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The behind view goes only to mHelper, not to the activity window.
	 */
	public void setBehindContentView(View v, LinearLayout.LayoutParams params) {
		mHelper.setBehindContentView(v, params);
	}

	/**
	 * Gets the sliding menu.
	 * 
	 * @return the sliding menu
	 */
	public SlidingMenu getSlidingMenu() {
		// Returns the menu owned by mHelper; initSliding and the click handlers call this every
		// time instead of keeping a field.
		return mHelper.getSlidingMenu();
	}

	/**
	 * Each branch compares against a different id, so at most one action runs per click. Every
	 * menu action also closes the menu. Settings result code 10005 falls through to the superclass
	 * in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		/**标题点击时**/
		if (v.getId() == R.id.clannel_system_iv) {
			getSlidingMenu().showSecondaryMenu();
		}
		
		/**我的收藏列表点击**/
        if (v.getId() == R.id.channal_set_collect) {
        	runActivity(false, FavInfoActivity.class);
        	getSlidingMenu().showContent();
		}
        /**设置点击事件**/
        if(v.getId()==R.id.channal_set_setting){
        	Intent settingIntent = new Intent(ChannelDataActivity.this, SettingDetailActivity.class);
    		startActivityForResult(settingIntent, 10005);
    		getSlidingMenu().showContent();
        }
        /**法院排序点击事件**/
        if (v.getId() == R.id.channal_set_area_sort) {
        	startActivityForResult(new Intent(this, SubChannelSelActivity.class), 10011);
        	getSlidingMenu().showContent();
        }
        
	}

	/** 
	 * 下拉列表显示
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,long id) {
		
		// The spinner item is matched to a sub-channel by name.
		type = parent.getItemAtPosition(position).toString();
		// When no sub-channel name matches, mvo stays an empty ChannelVO and mNowSelectVO keeps
		// its old value. With duplicate names the last match wins.
		ChannelVO mvo = new ChannelVO();
		if (mShowChannelVOs != null) {
			if ("全部".equals(type)) {
				mvo = null;
				mNowSelectVO = null;
			} else {
				for (int i = 0; i < mShowChannelVOs.size(); i++) {
					if (type.equals(mShowChannelVOs.get(i).getChannelName())) {
						mvo = mShowChannelVOs.get(i);
						mNowSelectVO = mvo;
					}
				}
			}
			// Runs only when sub-channels exist; for "全部" a null is passed, which loads the parent
			// channel's data.
			loadData(mvo);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
	
	/**
	 * 统计记录
	 */
	@Override
	protected void onDestroy() {
		// 未成功初始化频道时不记录
		if (mNowChannelVO != null) {
			// Only reached when initView got a valid channel; startTime is then set as well.
			backTime = new Date();
			interval = TimeUtil.interval(startTime, backTime);
			
			// The recorded parent channel is the one found by type 1 in the application's channel
			// list, not the parent of the channel shown here.
			ChannelVO fcvo = ChannelVO.getFatherChannelFromType(getApplicationSet().getChannelVO(), 1);
			
			mOperateVO.setFatherChannelId(fcvo.getChannelID());
			mOperateVO.setFatherChannelName(fcvo.getChannelName());
			mOperateVO.setChannelId(mNowChannelVO.getChannelID());
			mOperateVO.setChannelName(mNowChannelVO.getChannelName());
			mOperateVO.setInterval(interval);
			
			mOperRecordUtil.addOperRecordData(mOperateVO);
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化普通频道的TAB菜单
	 */
	protected void initNavigation() {
		// Always hidden here; initView shows the tab strip afterwards only for the tab display
		// mode.
		lnavigation.setVisibility(View.GONE);

		lsubchannel.removeAllViews();

		if (mShowChannelVOs != null && !mShowChannelVOs.isEmpty()) {
			mTypeList = new ArrayList<SubChannelTabView>(
					mShowChannelVOs.size());

			for (int i = 0; i < mShowChannelVOs.size(); i++) {
				ChannelVO cvo = mShowChannelVOs.get(i);
				// Tab width comes from the length of the channel name. It is applied to the
				// child's layout params right after addView, because the params exist only once
				// the tab has been added.
				int minwidth=ActivityUtil.getMinWidth(ChannelDataActivity.this, cvo.getChannelName().length());
				SubChannelTabView tabView = new SubChannelTabView(
						ChannelDataActivity.this);
				tabView.setDataVO(cvo);
				tabView.setTabText(StringUtil.isEmpty(cvo.getChannelName()) ? ""
						: cvo.getChannelName());
				tabView.setIndex(i);
				tabView.setmMinwidth(minwidth);
				tabView.setOnClickListener(mSubChannelTabViewClickListener);
				mTypeList.add(tabView);
				lsubchannel.addView(tabView);
				
				View view=lsubchannel.getChildAt(i);
				LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams) view.getLayoutParams();   
				lp.width=minwidth;
				view.setLayoutParams(lp);
			}
		}
	}
	
	/**
	 * 设置当前区县信息，防止非赋值情况出现,avo为空
	 * 
	 * @param avo
	 */
	protected void setNowArea(AreasVO avo) {
		// A null argument means the first area. With no areas the current area is left as it was,
		// which is null on the first call.
		if (avo == null) {
			if (mAreas == null || mAreas.isEmpty()) {
				return;
			}
			avo = mAreas.get(0);// 值0
		}
		// The current area is replaced only when it is unset or its id differs from the new value.
		if (mNowSelAreaVO == null || mNowSelAreaVO.getId() != avo.getAid()) {
			mNowSelAreaVO = avo;
		}
	}
}
