/*
 * Shows a news item's photos in a swipeable gallery with a caption and page indicator, and
 * switches the same screen to a pull-to-refresh comment list. The PostVO passed in the intent
 * drives everything. loadData reads a cached TPNewsInfoVO or fetches one, and changeNowPhoto
 * builds the gallery once, then updates the caption and page number on each swipe. mViewType
 * records which of four states is shown; each init*View method sets it together with the matching
 * visibilities, and the back key and comment button use it to toggle between photos and comments.
 * Comments load a page at a time into one list that also holds a placeholder text and a more row.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.adapter.CommentNewsAdapter;
import net.dorroza.liuzhouapp.adapter.PhotoDetailGalleryAdapter;
import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.CommentService;
import net.dorroza.liuzhouapp.services.InfoService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.utils.UrlUtil;
import net.dorroza.liuzhouapp.vo.ImageVO;
import net.dorroza.liuzhouapp.vo.NewsCommentVO;
import net.dorroza.liuzhouapp.vo.PostVO;
import net.dorroza.liuzhouapp.vo.TPNewsInfoVO;
import net.dorroza.mobilelib.utils.FavoriteUtil;
import net.dorroza.mobilelib.utils.JavaLangUtil;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.utils.ViewUtil;
import net.dorroza.mobilelib.vo.BaseVO;
import net.dorroza.mobilewidget.MoreButton;
import net.dorroza.mobilewidget.PageIndicatorView;
import net.dorroza.mobilewidget.PhotoDetailGallery;
import net.dorroza.mobilewidget.newquickaction.ActionItem;
import net.dorroza.mobilewidget.newquickaction.QuickAction;
import net.dorroza.mobilewidget.refreshview.PullToRefreshBase;
import net.dorroza.mobilewidget.refreshview.PullToRefreshListView;

/**
 * 新闻详细Activity
 * 
 */
public class PhotoDetailActivity extends BaseActivity {

	/**
	 * 传入数据PostVO
	 */
	public static final String CSTR_EXTRA_DETAIL_DATA = "basevo";
	/**
	 * Optional extra; when present and non-empty it replaces the screen title.
	 */
	public static final String CSTR_EXTRA_DETAIL_TITLE = "title";
	// 界面内容显示用类别
	private static final int CINT_VIEWTYPE_LOADING = 0;// 正在加载
	private static final int CINT_VIEWTYPE_PHOTO = 1;// 显示图片
	private static final int CINT_VIEWTYPE_COMMENT = 2;// 显示评论
	private static final int CINT_VIEWTYPE_LOADFAILURE = 3;// 加载失败
	// 快捷菜单功能标示
	private static final int CINT_ACTIONID_SHARE = 2;// 分享
	private static final int CINT_ACTIONID_REPLY = 3;// 回复
	private static final int CINT_ACTIONID_COPY = 4;// 复制

	// 当前显示类别
	private int mViewType;
	// 回复数量按钮
	private Button mbt_comment_num;
	// 新闻内容显示
	private PhotoDetailGallery mpdg_content;
	// 正在加载新闻内容
	private ProgressBar mpb_content_loading;
	// 新闻内容背景图片
	private ImageView miv_content_bg;
	// 收藏工具
	public FavoriteUtil mFavoriteUtil;
	// 收藏显示图片
	private ImageView miv_fav;
	private EditText met_comment_et;
	private LinearLayout mll_bottom_comment;
	private LinearLayout mll_bottom_tool;
	private QuickAction mqa_comment;
	private ActionItem mai_copy;
	private ActionItem mai_reply;
	private ActionItem mai_share;
	// 当前选中评论
	private NewsCommentVO mNowSelComment;
	protected PullToRefreshListView mptrlv_comment;
	private ListView mlv_comment;
	private ArrayList mCommentList;
	private CommentNewsAdapter mCommentNewsAdapter;
	protected MoreButton mMoreButton;
	/** True while the next page loads: the more row then sends no second request for it. */
	private boolean mLoadingMore;
	private RelativeLayout mrl_bottom;

	private View mll_info;// 照片信息
	private PageIndicatorView mpiv_number;// 页码
	private TextView mtv_title;
	private TextView mtv_summary;
	/**
	 * 传入进入的数据对象
	 */
	private PostVO mDataVO;
	private TPNewsInfoVO mNewsInfoVO;
	private List<ImageVO> mImageVOlist = null;
	private PhotoDetailGalleryAdapter mPhotoAdapter = null;

	/**
	 * Uses mptrlv_comment, so initView must already have assigned the views. An extra that is
	 * missing or not a PostVO ends the activity before anything loads.
	 */
	@Override
	protected void initDataContent() {
		// 初始化收藏工具
		mFavoriteUtil = FavoriteUtil.getFavoriteUtil();
		// 设置手势识别
		mptrlv_comment.setGestureDetector11(gesture);

		Intent it = getIntent();
		Serializable obj = it.getSerializableExtra(CSTR_EXTRA_DETAIL_DATA);
		if (obj != null && obj instanceof PostVO) {
			String strtitle = it.getStringExtra(CSTR_EXTRA_DETAIL_TITLE);
			if (!StringUtil.isEmpty(strtitle)) {
				// 设置标题
				setTitleText(strtitle);
			}
			// mNewsInfoVO is still unset at this point, so the favorite image is set again in
			// changeNowPhoto once the info has loaded.
			mDataVO = (PostVO) obj;
			// 设置收藏图片样式
			updateFavImage();

			// 设置数据
			loadData();
		} else {
			Log.e(TAG, "initDataContent 传入参数CSTR_EXTRA_NEWSDETAIL_DATA为空或非为PostVO");
			this.finish();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_detail_photo);
		mpdg_content = (PhotoDetailGallery) findViewById(R.id.photo_content_pdg);
		mpdg_content.setVerticalFadingEdgeEnabled(false);// 取消竖直渐变
		mpdg_content.setHorizontalFadingEdgeEnabled(false);// 取消水平渐变
		// 设置非选中状态下都为不透明
		mpdg_content.setUnselectedAlpha(1f);
		mpdg_content.setChangePageListener(new PhotoDetailGallery.OnChangePageListener() {

			@Override
			public void onChangedPage(int nowpage, ImageView iv) {
				// Gallery pages are 1-based and changeNowPhoto indexes the image list from 0, so
				// page 3 maps to index 2. Passing false means a swipe never saves the data again.
				changeNowPhoto(nowpage - 1, false);
			}
		});
		mpdg_content.setClickListener(new PhotoDetailGallery.OnGalleryClickListener() {

			@Override
			public void onClick(ImageView iv) {
				initPhotoViewInfo();
			}
		});
		mbt_comment_num = (Button) findViewById(R.id.newsdetail_comment_num_bt);
		met_comment_et = (EditText) findViewById(R.id.newsdetail_bottom_comment_et);
		met_comment_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus with text still typed keeps the input row open so the draft is not
				// hidden. Only an empty field brings the tool bar back and hides the keyboard.
				if (!hasFocus) {
					// 失去焦点
					if (StringUtil.isEmpty(met_comment_et.getText().toString())) {
						mll_bottom_tool.setVisibility(View.VISIBLE);
						mll_bottom_comment.setVisibility(View.GONE);
						InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						input.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				} else {
					InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					input.showSoftInput(v, 0);
				}
			}
		});
		mrl_bottom = (RelativeLayout) findViewById(R.id.newsdetail_bottom_rl);
		mll_bottom_comment = (LinearLayout) findViewById(R.id.newsdetail_bottom_comment_ll);
		mll_bottom_tool = (LinearLayout) findViewById(R.id.newsdetail_bottom_tool_ll);
		miv_fav = (ImageView) findViewById(R.id.newsdetail_bottom_fav_iv);

		mpb_content_loading = (ProgressBar) findViewById(R.id.newsdetail_content_loading_pb);
		miv_content_bg = (ImageView) findViewById(R.id.newsdetail_content_bg_iv);

		// 评论相关控件
		mptrlv_comment = (PullToRefreshListView) findViewById(R.id.newsdetail_comment_lv);
		mptrlv_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadComment();
			}
		});
		mlv_comment = mptrlv_comment.getRefreshableView();
		mlv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mCommentNewsAdapter != null) {
					// Subtracts the header rows so the position indexes the adapter's list. The
					// list mixes three kinds of entries: the "no data" String (ignored), the
					// MoreButton row (fetches the next page), and NewsCommentVO entries
					// (highlighted, with the action menu opened).
					int i = position - mlv_comment.getHeaderViewsCount();
					Object obj = mCommentNewsAdapter.getItem(i);
					if (obj != null && obj instanceof String) {
						return;
					} else if (obj != null && obj instanceof MoreButton) {
						// 加载更多
						loadMoreComment();
					} else if (obj != null && obj instanceof NewsCommentVO) {
						// 显示隐藏功能
						mCommentNewsAdapter.setClickPosition(i);
						mCommentNewsAdapter.notifyDataSetChanged();
						showCommentAction((NewsCommentVO) obj, view);
					}
				}
			}
		});
		// One MoreButton instance is shared by every page load: it is removed and re-added at the
		// end of mCommentList rather than recreated.
		mMoreButton = new MoreButton(this);
		mMoreButton.setShowButton(getString(R.string.list_item_more_msg));

		mll_info = findViewById(R.id.photo_info_ll);
		mpiv_number = (PageIndicatorView) findViewById(R.id.photo_number_piv);
		mtv_summary = (TextView) findViewById(R.id.photo_summary_tv);
		mtv_title = (TextView) findViewById(R.id.photo_title_tv);

		ImageView iv_photo_content_bg = (ImageView) findViewById(R.id.photo_content_bg_iv);
		getNewView(this, iv_photo_content_bg, "icon_bg_content", "drawable");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// callSuper stays true when the key is not handled here, so it falls through to the default
		// handling.
		boolean callSuper = true;
		// Back with no key repeat, while comments are shown, returns to the photo view instead of
		// leaving the activity. Any other key, or back in another state, falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mViewType == CINT_VIEWTYPE_COMMENT) {
				onShowCommentClick(null);
				callSuper = false;
			}
		}
		if (callSuper) {
			callSuper = super.onKeyDown(keyCode, event);
		}
		return callSuper;
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		initLoadingView();
		// 尝试读取本地数据
		mNewsInfoVO = (TPNewsInfoVO) BaseVO.loadVO(mDataVO.getDataFileName());
		if (mNewsInfoVO != null) {
			changeNowPhoto(0, false);
		} else {
			InfoService service = new InfoService(PhotoDetailActivity.this);
			service.getJsonNewsDetail(mDataVO.getChannelID(), mDataVO.getNewsInfoID(), new BaseJsonService.IResultInfoListener() {

				@Override
				public void onError(String msg, String content) {
					displayToast(msg);
					initLoadFailureView();
				}

				@Override
				public void onComplete(ArrayList<Object> resultList, String desc) {
					// Only a non-empty result whose first element is a TPNewsInfoVO is shown. An
					// empty result or another type goes to the failure view, where onReloadClick
					// can call loadData again.
					if (resultList != null && !resultList.isEmpty()) {
						Object obj = resultList.get(0);
						if (!(obj instanceof TPNewsInfoVO)) {
							initLoadFailureView();
						} else {
							mNewsInfoVO = (TPNewsInfoVO) obj;
							changeNowPhoto(0, true);
						}
					} else {
						initLoadFailureView();
					}
				}
			});
		}
	}

	/**
	 * 更新收藏按钮显示
	 */
	private void updateFavImage() {
		// Selected means the loaded news info is in the favorites; -1 from hasFavData is treated
		// as not found.
		miv_fav.setSelected(mFavoriteUtil.hasFavData(mNewsInfoVO) != -1);
	}

	/**
	 * In comment mode the button offers a way back to the details. Otherwise it shows the
	 * formatted comment count and is hidden if that text comes out empty.
	 */
	private void updateCommentNumDesc() {
		if (mViewType == CINT_VIEWTYPE_COMMENT) {
			mbt_comment_num.setText(R.string.newsdetail_comment_returndetail);
		} else {
			// 更新评论信息
			String numdesc = getResources().getString(R.string.newsdetail_comment_num, mDataVO.getCommentnum());
			mbt_comment_num.setText(numdesc);
			mbt_comment_num.setVisibility(StringUtil.isEmpty(numdesc) ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * 发表评论
	 * 
	 * @param contentText
	 */
	public void sendComment(NewsCommentVO vo, String contentText) {
		// Passing true to checkUserLogined lets it handle the not-logged-in case. Nothing is
		// submitted unless it returns true.
		boolean isLogin = checkUserLogined(true);
		if (isLogin) {
			CommentService service = new CommentService(PhotoDetailActivity.this);
			// A null vo posts a top-level comment; otherwise the selected comment's ID is sent as
			// the one being replied to.
			service.submitJsonComment(mDataVO.getNewsInfoID(), mDataVO.getChannelID(),
					vo == null ? null : vo.getNewCommentID(), contentText, new BaseJsonService.IResultInfoListener() {

						@Override
						public void onError(String msg, String content) {
							displayToast(msg);
						}

						@Override
						public void onComplete(ArrayList<Object> resultList, String desc) {
							// The count is raised locally by one instead of being refetched. The
							// list is reloaded only when it is on screen; otherwise it is loaded
							// next time the comment view opens.
							mDataVO.setCommentnum(mDataVO.getCommentnum() + 1);// 累计加1
							// 清除文本内容
							met_comment_et.setText("");
							displayToast(R.string.newsdetail_comment_sendcomment_sucess);
							if (mViewType == CINT_VIEWTYPE_COMMENT) {
								loadComment();
							}
						}
					});
		}
	}

	/**
	 * The menu is built once and then reused. Its listener reads mNowSelComment at click time, so
	 * each show acts on whichever comment was selected last.
	 */
	private void showCommentAction(NewsCommentVO vo, View anchor) {
		mNowSelComment = vo;
		if (mNowSelComment != null) {
			if (mqa_comment == null) {
				mai_copy = new ActionItem(CINT_ACTIONID_COPY, getString(R.string.newsdetail_comment_popup_copy));
				mai_reply = new ActionItem(CINT_ACTIONID_REPLY, getString(R.string.newsdetail_comment_popup_reply));
				mai_share = new ActionItem(CINT_ACTIONID_SHARE, getString(R.string.newsdetail_comment_popup_share));

				mqa_comment = new QuickAction(this, 0);
				mqa_comment.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) {
						// Nothing is selected, so the menu only closes without running an action.
						if (mNowSelComment == null) {
							// 防止非法数据
							mqa_comment.dismiss();
						} else {
							switch (actionId) {
							case CINT_ACTIONID_COPY:
								ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								cm.setText(mNowSelComment.getNewCommentContent());
								displayToast(R.string.newsdetail_comment_popup_copy_hint);
								break;
							case CINT_ACTIONID_REPLY:
								focusComment(mNowSelComment);
								break;
							case CINT_ACTIONID_SHARE:
								// Shares the comment text under the post title, with no image,
								// linking to the detail URL filled with the news ID and then the
								// channel ID.
								shareInfo(mDataVO.getTitle(), mNowSelComment.getNewCommentContent(), null, String
										.format(UrlUtil.getUrl(PhotoDetailActivity.this, R.string.url_newsdetail),
												mDataVO.getNewsInfoID(), mDataVO.getChannelID()));
								break;
							default:
								break;
							}
							mqa_comment.dismiss();
						}
					}
				});
				// Items appear in the order share, reply, copy; the click listener tells them
				// apart by action ID, not by position.
				mqa_comment.addActionItem(mai_share);
				mqa_comment.addActionItem(mai_reply);
				mqa_comment.addActionItem(mai_copy);

			}

			mqa_comment.show(anchor);
		}
	}

	/**
	 * 选择当前评论并让评论获取焦点
	 * 
	 * @param vo 为空表示直接输入
	 */
	private void focusComment(NewsCommentVO vo) {
		// Keeps vo as the reply target that onCommentSubmitClick later sends. Requesting focus
		// fires the focus listener, which shows the soft keyboard.
		mNowSelComment = vo;
		mll_bottom_tool.setVisibility(View.GONE);
		mll_bottom_comment.setVisibility(View.VISIBLE);
		met_comment_et.requestFocus();
	}

	/**
	 * Differs from initLoadFailureView only in leaving the progress bar visible; both show just
	 * the background image.
	 */
	private void initLoadingView() {
		mViewType = CINT_VIEWTYPE_LOADING;
		mpb_content_loading.setVisibility(View.VISIBLE);
		miv_content_bg.setVisibility(View.VISIBLE);
		mpdg_content.setVisibility(View.GONE);
		mll_info.setVisibility(View.GONE);
		mrl_bottom.setVisibility(View.GONE);
		mbt_comment_num.setVisibility(View.INVISIBLE);
		mptrlv_comment.setVisibility(View.GONE);
	}

	private void initLoadFailureView() {
		mViewType = CINT_VIEWTYPE_LOADFAILURE;
		mpb_content_loading.setVisibility(View.INVISIBLE);
		miv_content_bg.setVisibility(View.VISIBLE);
		mpdg_content.setVisibility(View.GONE);
		mll_info.setVisibility(View.GONE);
		mrl_bottom.setVisibility(View.GONE);
		mbt_comment_num.setVisibility(View.INVISIBLE);
		mptrlv_comment.setVisibility(View.GONE);
	}

	/**
	 * Also shows the title container, which initPhotoViewInfo may have hidden, and refreshes the
	 * comment button text for photo mode.
	 */
	private void initPhotoView() {
		mViewType = CINT_VIEWTYPE_PHOTO;
		mpb_content_loading.setVisibility(View.GONE);
		miv_content_bg.setVisibility(View.GONE);
		mpdg_content.setVisibility(View.VISIBLE);
		findViewById(R.id.activity_title_container).setVisibility(View.VISIBLE);
		mll_info.setVisibility(View.VISIBLE);
		mrl_bottom.setVisibility(View.VISIBLE);
		mbt_comment_num.setVisibility(View.VISIBLE);
		mptrlv_comment.setVisibility(View.GONE);

		// 需要更新评论数量
		updateCommentNumDesc();
	}

	/**
	 * 切换标题、图片信息及底部工具栏的显示
	 */
	private void initPhotoViewInfo() {
		// Tapping the gallery toggles the title, photo info and bottom bar together. The state of
		// mll_info alone decides which way they go.
		if (mll_info.getVisibility() == View.VISIBLE) {
			findViewById(R.id.activity_title_container).setVisibility(View.GONE);
			mll_info.setVisibility(View.GONE);
			mrl_bottom.setVisibility(View.GONE);
		} else {
			findViewById(R.id.activity_title_container).setVisibility(View.VISIBLE);
			mll_info.setVisibility(View.VISIBLE);
			mrl_bottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null mImageVOlist means the gallery has not been built. The first call builds it from the
	 * loaded info, and later calls only move the page indicator and caption. Example: with 5
	 * photos, index 4 sets page 5 and index 5 changes nothing.
	 */
	private void changeNowPhoto(int index, boolean bsave) {
		if (mImageVOlist == null) {
			mImageVOlist = mNewsInfoVO.getPhoto();
			if (mImageVOlist == null || mImageVOlist.isEmpty()) {
				displayToast("当前新闻不包含图片信息");
				// Cleared so that a reload sets the photos up again.
				mImageVOlist = null;
				initLoadFailureView();
				return;
			} else {
				// Only saved when the data came from the network and contains photos, so a post
				// without images is never cached.
				if (bsave) {
					// 数据非空才保存
					BaseVO.saveVO(mNewsInfoVO, mDataVO.getDataFileName());
				}

				mpiv_number.setPages(mImageVOlist.size());
				mtv_title.setText(mNewsInfoVO.getTitle());

				List<String> mPaths = new ArrayList<String>();
				final int size = mImageVOlist.size();
				for (int i = 0; i < size; i++) {
					mPaths.add(mImageVOlist.get(i).getBigImage());
				}
				// Each gallery item is the image's big-image path; the screen height is passed to
				// the adapter along with the paths.
				mPhotoAdapter = new PhotoDetailGalleryAdapter(PhotoDetailActivity.this, mPaths, ViewUtil.getScreenHeight(this));
				mpdg_content.setAdapter(mPhotoAdapter);

				initPhotoView();
				// 新闻数据已载入，更新收藏图片样式
				updateFavImage();
			}
		}
		if (index >= 0 && index < mImageVOlist.size()) {

			mpiv_number.setNowPage(index + 1);

			// An image with no description falls back to the news summary, so the caption is never
			// left showing the previous photo's text.
			mtv_summary.setText(StringUtil.isEmpty(mImageVOlist.get(index).getImagedesc()) ? mNewsInfoVO.getNewsSummary() : mImageVOlist
					.get(index).getImagedesc());
		}
	}

	/**
	 * Keeps the bottom bar visible so the comment input and count button stay usable over the
	 * list.
	 */
	private void initCommentView() {
		mViewType = CINT_VIEWTYPE_COMMENT;
		mpb_content_loading.setVisibility(View.GONE);
		miv_content_bg.setVisibility(View.GONE);
		mpdg_content.setVisibility(View.GONE);
		mll_info.setVisibility(View.GONE);
		mrl_bottom.setVisibility(View.VISIBLE);
		mbt_comment_num.setVisibility(View.VISIBLE);
		mptrlv_comment.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取列表中最后一条评论的ID
	 */
	private long getLastNewsCommentID() {
		long ncommentid = 0;
		if (mCommentList != null && !mCommentList.isEmpty()) {
			final int size = mCommentList.size();
			for (int i = size - 1; i >= 0; i--) {
				Object obj = mCommentList.get(i);
				if (obj instanceof NewsCommentVO) {
					// 有数据
					ncommentid = ((NewsCommentVO) obj).getNewCommentID();
					break;
				}
			}
		}
		return ncommentid;
	}

	/**
	 * 载入更多评论
	 */
	private void loadMoreComment() {
		// A second tap on the more row while a page is loading returns here. Both callbacks clear
		// the flag, so a failed request can be retried.
		if (mLoadingMore) {
			return;
		}
		mLoadingMore = true;
		mMoreButton.setShowProgress(getString(R.string.list_item_loading_data));
		InfoService service = new InfoService(PhotoDetailActivity.this);
		service.getJsonNewsCommentList(mDataVO.getChannelID(), mDataVO.getNewsInfoID(), getLastNewsCommentID(),
				new BaseJsonService.IResultInfoListener() {

					@Override
					public void onError(String msg, String content) {
						mLoadingMore = false;
						mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
						displayToast(msg);
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onComplete(ArrayList<Object> resultList, String desc) {
						mLoadingMore = false;
						if (resultList != null && !resultList.isEmpty()) {
							// The result holds a status map at index 0 and the comment page at
							// index 1. A commentNumber that parses to 0 leaves the stored count
							// unchanged.
							Map<String, String> statusMap = (Map<String, String>) resultList.get(0);
							int ncommentnum = 0;// 评论总数
							if (statusMap != null) {
								if (statusMap.containsKey("commentNumber")) {
									ncommentnum = JavaLangUtil.StrToInteger(statusMap.get("commentNumber"), 0);
								}
							}
							if (ncommentnum != 0) {
								mDataVO.setCommentnum(ncommentnum);
							}

							ArrayList<NewsCommentVO> list = (ArrayList<NewsCommentVO>) resultList.get(1);

							// 删除最后的辅助内容
							if (mCommentList.contains(mMoreButton)) {
								mCommentList.remove(mMoreButton);
							}
							if (list != null && !list.isEmpty()) {
								// 增加数据
								addCommentDataList(list);

								if (list.size() >= Constants.CINT_PAGE_SIZE) {
									// 有可能还有下一页
									mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
									mCommentList.add(mMoreButton);
								}
							}
							mCommentNewsAdapter.notifyDataSetChanged();
						} else {
							// An empty result only resets the button label and leaves the list as
							// it was.
							mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
						}
					}
				});
	}

	/**
	 * 载入评论
	 */
	@SuppressWarnings("unchecked")
	private void loadComment() {
		// With a null last ID the service fetches the first page. The refresh indicator is turned
		// on here so programmatic loads look the same as a pull.
		InfoService service = new InfoService(PhotoDetailActivity.this);
		if (mptrlv_comment != null) {
			mptrlv_comment.setRefreshing(true);
		}
		service.getJsonNewsCommentList(mDataVO.getChannelID(), mDataVO.getNewsInfoID(), null, new BaseJsonService.IResultInfoListener() {

			@Override
			public void onError(String msg, String content) {
				if (mptrlv_comment != null) {
					mptrlv_comment.onRefreshComplete();
				}
				// Cleared on failure too, so the list falls back to the "no data" placeholder
				// instead of showing stale comments.
				clearCommentDataList();
				displayToast(msg);
				initCommentView();
			}

			@Override
			public void onComplete(ArrayList<Object> resultList, String desc) {
				if (mptrlv_comment != null) {
					mptrlv_comment.onRefreshComplete();
				}
				clearCommentDataList();
				if (resultList != null && !resultList.isEmpty()) {
					Map<String, String> statusMap = (Map<String, String>) resultList.get(0);
					int ncommentnum = 0;// 评论总数
					if (statusMap != null) {
						if (statusMap.containsKey("commentNumber")) {
							ncommentnum = JavaLangUtil.StrToInteger(statusMap.get("commentNumber"), 0);
						}
					}
					if (ncommentnum != 0) {
						mDataVO.setCommentnum(ncommentnum);
					}

					ArrayList<NewsCommentVO> list = (ArrayList<NewsCommentVO>) resultList.get(1);
					if (list != null && !list.isEmpty()) {
						// 增加数据
						addCommentDataList(list);

						// Fewer than CINT_PAGE_SIZE comments means this was the last page and no
						// more row is added. Exactly a full page adds the row even if nothing
						// follows.
						if (list.size() >= Constants.CINT_PAGE_SIZE) {
							// 有可能还有下一页
							mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
							mCommentList.add(mMoreButton);
						}
					}
					mCommentNewsAdapter.notifyDataSetChanged();
					initCommentView();
				} else {
					initCommentView();
				}
			}
		});
	}

	/**
	 * 清除原来数据
	 */
	private void clearCommentDataList() {
		// The list and adapter are created once and reused for every load. mCommentList being
		// non-null is what onShowCommentClick treats as comments already loaded.
		if (mCommentList == null) {
			mCommentList = new ArrayList();
			mCommentNewsAdapter = new CommentNewsAdapter(this, mCommentList);
			mlv_comment.setAdapter(mCommentNewsAdapter);
		} else {
			mCommentList.clear();
		}
		// 没有数据显示内容
		mCommentList.add(getString(R.string.list_item_no_data));

		// 暂时没有数据
		mlv_comment.setDivider(null);
	}

	@SuppressWarnings("unchecked")
	private void addCommentDataList(List list) {
		if (mCommentList == null) {
			// 数据一定要非空才行
			clearCommentDataList();
		}
		if (list != null && !list.isEmpty()) {
			// Removes the list only when its sole entry is the placeholder String. A list that
			// still holds comments is appended to, which is how more pages accumulate.
			if (mCommentList.size() == 1) {
				Object obj = mCommentList.get(0);
				if (obj instanceof String) {
					mCommentList.clear();
				}
			}
			// 有数据
			mlv_comment.setDivider(getResources().getDrawable(R.drawable.list_base_divider));
			mCommentList.addAll(list);
		}
	}

	/**
	 * Toggles between photos and comments. Comments are fetched only the first time; later
	 * openings show the list kept from before.
	 */
	public void onShowCommentClick(View view) {
		if (mViewType == CINT_VIEWTYPE_COMMENT) {
			initPhotoView();
			updateCommentNumDesc();
		} else {
			initCommentView();
			updateCommentNumDesc();
			if (mCommentList != null) {
				// 已经存在数据不需要再次加载
				mptrlv_comment.setVisibility(View.VISIBLE);
			} else {
				// 评论数据为空，才需要加载评论
				mptrlv_comment.setVisibility(View.GONE);
				// Shows the loading indicators while the list stays hidden. Creating the list and
				// adapter before loadComment guarantees the adapter exists when the callback
				// notifies it.
				mpb_content_loading.setVisibility(View.VISIBLE);
				miv_content_bg.setVisibility(View.VISIBLE);
				clearCommentDataList();
				loadComment();
			}
		}

	}

	public void onCommentSubmitClick(View view) {
		String contnet = met_comment_et.getText().toString();
		// An empty submit shows a hint and reopens the input, keeping the current reply target.
		if (StringUtil.isEmpty(contnet)) {
			displayToast(R.string.newsdetail_comment_hint);
			focusComment(mNowSelComment);
		} else {
			sendComment(mNowSelComment, contnet);
		}
	}

	public void onCommentIVClick(View view) {
		// Clears the reply target so the text is sent as a new top-level comment.
		met_comment_et.setFocusable(true);
		focusComment(null);
	}

	public void onReloadClick(View view) {
		loadData();
	}

	/**
	 * Shares the post's title picture and generated share text, with the detail URL filled with
	 * the news ID and then the channel ID.
	 */
	public void onShareClick(View view) {
		String img = mDataVO.getTitlePic();
		shareInfo(mDataVO.getTitle(), mDataVO.generateShareText(this), img, String.format(
				UrlUtil.getUrl(PhotoDetailActivity.this, R.string.url_newsdetail), mDataVO.getNewsInfoID(), mDataVO.getChannelID()));
	}

	public void onFavClick(View view) {
		// Does nothing until the news info has loaded. Otherwise it adds or removes by the index
		// hasFavData returns and sends the same broadcast either way so a favorites list can
		// refresh.
		if (mNewsInfoVO != null) {
			int index = mFavoriteUtil.hasFavData(mNewsInfoVO);
			if (index == -1) {
				mFavoriteUtil.addFavData(mNewsInfoVO);
				displayToast(R.string.newsdetail_fav_add);
				updateFavImage();
				// 发送广播告诉收藏列表进行使用
				sendBroadcast(new Intent("com.longtoponline.newsreader.ACTION_FAV"));
			} else {
				mFavoriteUtil.removeFavData(index);
				displayToast(R.string.newsdetail_fav_remove);
				updateFavImage();

				// 发送广播告诉收藏列表进行使用
				sendBroadcast(new Intent("com.longtoponline.newsreader.ACTION_FAV"));
			}
		}
	}
}
