/*
 * Shows one news post passed in through the intent. NewsHtmlParser renders it into a WebView, and
 * the post's images are downloaded once the page finishes loading. A single flag, mShowComment,
 * switches the screen between the article and a paged comment list. That list is fetched through
 * InfoService, using the last shown comment's id as the cursor for each next page. Comments can be
 * copied, shared or replied to from a popup, new ones are posted through CommentService, and the
 * post can be added to or removed from favorites. initView must run before initDataContent,
 * because the latter uses the list view and gesture detector that initView creates.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.adapter.CommentNewsAdapter;
import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.CommentService;
import net.dorroza.liuzhouapp.services.InfoService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.utils.NewsHtmlParser;
import net.dorroza.liuzhouapp.utils.SettingUtil;
import net.dorroza.liuzhouapp.utils.UrlUtil;
import net.dorroza.liuzhouapp.utils.WebViewUtil;
import net.dorroza.liuzhouapp.utils.net.DownloadWebImgTask;
import net.dorroza.liuzhouapp.vo.NewsCommentVO;
import net.dorroza.liuzhouapp.vo.PostVO;
import net.dorroza.mobilelib.utils.FavoriteUtil;
import net.dorroza.mobilelib.utils.HtmlParser;
import net.dorroza.mobilelib.utils.ImageUtil;
import net.dorroza.mobilelib.utils.JavaLangUtil;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.utils.ViewUtil;
import net.dorroza.mobilewidget.MoreButton;
import net.dorroza.mobilewidget.newquickaction.ActionItem;
import net.dorroza.mobilewidget.newquickaction.QuickAction;
import net.dorroza.mobilewidget.refreshview.PullToRefreshBase;
import net.dorroza.mobilewidget.refreshview.PullToRefreshListView;

public class NewsDetailActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {
   protected static final String TAG = NewsDetailActivity.class
         .getSimpleName();
   /**
    * Intent extra key whose value must be a PostVO; any other value, or none, ends the activity in
    * initDataContent.
    */
   public static final String CSTR_EXTRA_NEWSDETAIL_DATA = "basevo";
   public static final String CSTR_EXTRA_NEWSDETAIL_TITLE = "title";
   /**
    * Ids of the three comment popup actions; the popup listener's switch tells them apart only
    * because they differ.
    */
   private static final int CINT_ACTIONID_REPLY = 3;
   private static final int CINT_ACTIONID_COPY = 4;
   private static final int CINT_ACTIONID_SHARE = 2;

   private PostVO mDataVO;
   private NewsHtmlParser mParser;
   public FavoriteUtil mFavoriteUtil;

   /**
    * True while the comment list is the visible pane. It drives the back key, the comment button's
    * label, the reload after posting, and whether showComment reveals the list.
    */
   private boolean mShowComment;

   private ImageView miv_fav;
   private Button mbt_comment_num;
   private WebView mwv_content;
   private ProgressBar mpb_content_loading;
   protected PullToRefreshListView mCommentPTRListView;

   private QuickAction mqa_comment;
   private ActionItem mai_copy;
   private ActionItem mai_reply;
   private ActionItem mai_share;
   private EditText met_comment_et;
   /**
    * Raw list shared by reference with mCommentNewsAdapter. It holds either one placeholder
    * String, or NewsCommentVO rows optionally followed by mMoreButton. It stays null until the
    * comments are first opened.
    */
   private ArrayList mCommentList;
   private CommentNewsAdapter mCommentNewsAdapter;
   /**
    * Comment the next post replies to; null means a top-level comment. showCommentAction and
    * focusComment set it, and onCommentIVClick clears it.
    */
   private NewsCommentVO mNowSelComment;
   protected MoreButton mMoreButton;
   /** True while the next page loads: the more row then sends no second request for it. */
   private boolean mLoadingMore;
   /**
    * Screen width in pixels, handed to each NewsHtmlParser built by loadData.
    */
   private int mScreenwidth;

   private LinearLayout mll_bottom_comment;
   private LinearLayout mll_bottom_tool;
   private RelativeLayout mrl_bottom;
   private ListView mlv_comment;
   
   private GestureDetector mGestureDetector;
   /**
    * A fling counts only when horizontal travel exceeds this many pixels and the absolute
    * horizontal velocity exceeds minVelocity.
    */
   private int horizontalMinDistance = 400;
   private int minVelocity         = 30;
   
   @Override
   protected void initDataContent() {
      // Relies on mGestureDetector and mCommentPTRListView already being set by initView.
      mCommentPTRListView.setGestureDetector11(mGestureDetector);
      mFavoriteUtil = FavoriteUtil.getFavoriteUtil();

      // 获取传入的数据
      Intent intent = getIntent();
      Serializable data = intent.getSerializableExtra(CSTR_EXTRA_NEWSDETAIL_DATA);
      // The instanceof test also rejects null. After finish() nothing else here runs, so mDataVO
      // stays unset.
      if (data == null || !(data instanceof PostVO)) {
         Log.e(TAG, "initDataContent 传入参数CSTR_EXTRA_NEWSDETAIL_DATA为空或非为PostVO");
         finish();
      } else {
         String strtitle = intent.getStringExtra(CSTR_EXTRA_NEWSDETAIL_TITLE);
         if (!StringUtil.isEmpty(strtitle))
            setTitleText(strtitle);
         mDataVO = (PostVO) data;
         updateFavImage();

         // 加载内容
         mShowComment = false;
         loadData();
      }
   }

   /**
    * 加载内嵌网页
    */
   private void loadData() {
      mrl_bottom.setVisibility(View.GONE);
      mpb_content_loading.setVisibility(View.VISIBLE);
      mwv_content.setVisibility(View.GONE);

      mParser = new NewsHtmlParser(mwv_content, this, mDataVO, mScreenwidth);
      mParser.startHandle();

   }

   private void updateFavImage() {
      // hasFavData returns the entry's index, or -1 when the post is not a favorite; the selected
      // state shows the filled icon.
      miv_fav.setSelected(mFavoriteUtil.hasFavData(mDataVO) != -1);
   }

   /**
    * 更新标题下的评论提示信息
    */
   private void updateCommentNumDesc(boolean showCount) {
      // true shows the comment count, as used while the article is visible; false shows the
      // return-to-article label, as used while comments are visible. Only the true branch touches
      // visibility, so the button hidden in initView first appears when a page finishes loading.
      if (showCount) {
         String s = getResources().getString(R.string.newsdetail_comment_num, mDataVO.getCommentnum());
         mbt_comment_num.setText(s);
         mbt_comment_num.setVisibility(StringUtil.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
      } else {
         mbt_comment_num.setText(R.string.newsdetail_comment_returndetail);
      }
   }

   @SuppressLint("SetJavaScriptEnabled")
   @Override
   protected void initView() {
      setContentView(R.layout.activity_detail_newsdetail);
      mScreenwidth=ViewUtil.getScreenWidth(this);
      mbt_comment_num = (Button) findViewById(R.id.newsdetail_comment_num_bt);
      // Hidden until onPageFinished calls updateCommentNumDesc(true).
      mbt_comment_num.setVisibility(View.GONE);
      met_comment_et = (EditText) findViewById(R.id.newsdetail_bottom_comment_et);
      ImageView miv_content_bg = (ImageView) findViewById(R.id.newsdetail_content_bg_iv);
      getNewView(this, miv_content_bg, "icon_bg_content", "drawable");
      met_comment_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            // When focus leaves an empty field, the toolbar comes back and the keyboard hides. If
            // text remains, the comment bar stays open so the draft is not lost from view.
            if (!hasFocus) {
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
      mwv_content = (WebView) findViewById(R.id.newsdetail_content_wv);

      // JavaScript is enabled and this activity is exposed to page script under
      // HtmlParser.Js2JavaInterfaceName, which is how image taps reach showImage.
      mwv_content.getSettings().setJavaScriptEnabled(true);// 设置本地调用对象及其接口
      mwv_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      mwv_content.addJavascriptInterface(this, HtmlParser.Js2JavaInterfaceName);
      mwv_content.getSettings().setTextSize(SettingUtil.getNewsFontSize(this));
      // The activity is its own gesture listener. onTouch feeds it touches from both the web view
      // and the comment list.
      mGestureDetector = new GestureDetector(this);
      mwv_content.setOnTouchListener(this);
      mwv_content.setWebViewClient(new WebViewClient() {

         @Override
         public void onPageFinished(WebView view, String url) {
            updateCommentNumDesc(true);
            mpb_content_loading.setVisibility(View.GONE);
            mwv_content.setVisibility(View.VISIBLE);
            mrl_bottom.setVisibility(View.VISIBLE);

            // 网页加载完成后，加载图片
            if (mParser != null) {
               List<String> urlStrs = mParser.getImgUrls();

               if (urlStrs != null && !urlStrs.isEmpty()) {
                  DownloadWebImgTask downloadTask = new DownloadWebImgTask(NewsDetailActivity.this, mwv_content, false);
                  // List.toArray fills this larger array from index 0 and sets the slot after the
                  // last URL to null.
                  String[] urls = new String[urlStrs.size() + 1];
                  urlStrs.toArray(urls);
                  downloadTask.execute(urls);
               }
            }
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (WebViewUtil.isreloadlink(url)) {
               loadData();
            } else {
               WebViewUtil.ProcessSiteLink(NewsDetailActivity.this, url);
            }
            return true;
         }
      });

      // 评论列表
      mCommentPTRListView = (PullToRefreshListView) findViewById(R.id.newsdetail_comment_lv);
      // Pull-to-refresh always refetches the first page, replacing whatever pages were loaded.
      mCommentPTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

         @Override
         public void onRefresh() {
            loadComment();
         }
      });
      mlv_comment = mCommentPTRListView.getRefreshableView();
      mlv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mCommentNewsAdapter != null) {
               // ListView positions include header rows, so they are subtracted to get the adapter
               // index.
               int clickposition = position - mlv_comment.getHeaderViewsCount();
               Object item = mCommentNewsAdapter.getItem(clickposition);
               // The String placeholder row is ignored. The more row fetches the next page, and a
               // comment row is highlighted before its popup opens.
               if (item != null && !(item instanceof String)) {
                  if (item instanceof MoreButton) {
                     loadMoreComment();
                  } else if (item instanceof NewsCommentVO) {
                     mCommentNewsAdapter.setClickPosition(clickposition);
                     mCommentNewsAdapter.notifyDataSetChanged();

                     showCommentAction((NewsCommentVO) item, view);
                  }
               }
            }
         }
      });
      mlv_comment.setOnTouchListener(this);
      // Stays hidden until the user first opens the comments.
      mCommentPTRListView.setVisibility(View.GONE);
      mMoreButton = new MoreButton(this);
      mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
   }

   /**
    * Posts only when checkUserLogined(true) passes. A null vo sends a null reply-to id, which
    * makes a top-level comment. On success the local count rises by one and the field is cleared.
    * The list is refetched only if it is visible; mNowSelComment is left as it was.
    */
   public void sendComment(final NewsCommentVO vo, String content) {
      if (checkUserLogined(true)) {
         CommentService service = new CommentService(this);
         service.submitJsonComment(mDataVO.getNewsInfoID(), mDataVO.getChannelID(), vo == null ? null : vo.getNewCommentID(), content,
               new BaseJsonService.IResultInfoListener() {

                  @Override
                  public void onComplete(ArrayList<Object> values, String msg) {
                     mDataVO.setCommentnum(mDataVO.getCommentnum() + 1);
                     met_comment_et.setText("");
                     displayToast(R.string.newsdetail_comment_sendcomment_sucess);
                     if (mShowComment)
                        loadComment();
                  }

                  @Override
                  public void onError(String msg, String errorCode) {
                     displayToast(msg);
                  }
               });
      }
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCallSuperMethod = false;
		// A first back press while comments are shown only swaps back to the article.
		// super.onKeyDown is skipped for that press, and false is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& mShowComment) {
			onShowCommentClick(null);
		}else {
			isCallSuperMethod=super.onKeyDown(keyCode, event);
		}
		return isCallSuperMethod;
	}

   private void showCommentAction(NewsCommentVO vo, View v) {
      // The popup is built once and then reused. Its listener reads mNowSelComment when an item is
      // clicked, so it always acts on the latest selected comment.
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
                  if (mNowSelComment == null) {
                     mqa_comment.dismiss();
                  } else {
                     switch (actionId) {
                     case CINT_ACTIONID_REPLY:
                        focusComment(mNowSelComment);
                        break;
                     case CINT_ACTIONID_COPY:
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(mNowSelComment.getNewCommentContent());
                        displayToast(R.string.newsdetail_comment_popup_copy_hint);
                        break;
                     case CINT_ACTIONID_SHARE:
                        // The share link is url_newsdetail formatted with the news id, then the
                        // channel id, matching onShareClick.
                        shareInfo(mDataVO.getTitle(),
                              mNowSelComment.getNewCommentContent(),
                              null,
                              String.format(UrlUtil.getUrl(NewsDetailActivity.this, R.string.url_newsdetail), mDataVO.getNewsInfoID(), mDataVO.getChannelID()));
                        break;
                     }
                     mqa_comment.dismiss();
                  }
               }
            });
            // Items appear in the order share, reply, copy, which differs from their id order.
            mqa_comment.addActionItem(mai_share);
            mqa_comment.addActionItem(mai_reply);
            mqa_comment.addActionItem(mai_copy);
         }
         mqa_comment.show(v);
      }
   }

   private void focusComment(NewsCommentVO vo) {
      // Sets the reply target, then swaps the toolbar for the comment bar. requestFocus triggers
      // the focus listener, which opens the keyboard.
      mNowSelComment = vo;
      mll_bottom_tool.setVisibility(View.GONE);
      mll_bottom_comment.setVisibility(View.VISIBLE);
      met_comment_et.requestFocus();
   }

   private void showComment() {
      // A response that arrives after the user went back to the article leaves the list hidden.
      if (mShowComment) {
         mpb_content_loading.setVisibility(View.GONE);
         mCommentPTRListView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Walks back past the trailing MoreButton to the last NewsCommentVO and returns its
    * getNewCommentID as the paging cursor; 0 when the list holds no comment.
    */
   private long getLastNewsCommentID() {
      if (mCommentList != null && !mCommentList.isEmpty()) {
         for (int i = mCommentList.size() - 1; i >= 0; i--) {
            Object item = mCommentList.get(i);
            if (item instanceof NewsCommentVO)
               return ((NewsCommentVO) item).getNewCommentID();
         }
      }

      return 0;
   }

   private void loadMoreComment() {
      // The flag blocks repeat taps on the more row until onComplete or onError clears it.
      if (mLoadingMore)
         return;
      mLoadingMore = true;
      mMoreButton.setShowProgress(getString(R.string.list_item_loading_data));
      InfoService service = new InfoService(this);
      // The cursor is the last NewsCommentVO's id, found by skipping the trailing more row.
      service.getJsonNewsCommentList(mDataVO.getChannelID(), mDataVO.getNewsInfoID(), getLastNewsCommentID(), new BaseJsonService.IResultInfoListener() {

         @Override
         public void onError(String msg, String errorCode) {
            mLoadingMore = false;
            mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
            displayToast(msg);
         }

         @Override
         public void onComplete(ArrayList<Object> values, String msg) {
            mLoadingMore = false;
            if (values != null && !values.isEmpty()) {
               // Element 0 of the response is a map that may carry commentNumber, and element 1 is
               // the comment list.
               @SuppressWarnings("unchecked")
               Map<String, String> value = (Map<String, String>) values.get(0);
               int commentnum = 0;
               if (value != null && value.containsKey("commentNumber"))
                  commentnum = JavaLangUtil.StrToInteger(value.get("commentNumber"), 0);
               if (commentnum != 0)
                  mDataVO.setCommentnum(commentnum);

               @SuppressWarnings("unchecked")
               ArrayList<NewsCommentVO> list = (ArrayList<NewsCommentVO>) values.get(1);
               // The more row is removed before appending, so new comments land after the old ones
               // rather than after the button.
               if (mCommentList.contains(mMoreButton))
                  mCommentList.remove(mMoreButton);
               if (list != null && !list.isEmpty()) {
                  addCommentDataList(list);

                  // Only a full page re-adds the more row. For example, with a page size of 20, a
                  // page of 20 keeps paging and a page of 7 ends it. An empty list also ends it.
                  if (list.size() >= Constants.CINT_PAGE_SIZE) {
                     mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
                     mCommentList.add(mMoreButton);
                  }
               }
               mCommentNewsAdapter.notifyDataSetChanged();
            } else {
               // An empty response leaves the more row in place, back in its tappable state, so
               // the user can retry.
               mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
            }

         }
      });
   }

   private void loadComment() {
      // A null cursor requests the first page. Both callbacks first reset the list to the
      // placeholder, so an error shows only the no-data row.
      InfoService service = new InfoService(this);
      // Shows the refresh spinner even when the fetch was started by code rather than by a pull.
      if (mCommentPTRListView != null)
         mCommentPTRListView.setRefreshing(true);
      service.getJsonNewsCommentList(mDataVO.getChannelID(), mDataVO.getNewsInfoID(), null, new BaseJsonService.IResultInfoListener() {

         @Override
         public void onError(String msg, String errorCode) {
            if (mCommentPTRListView != null)
               mCommentPTRListView.onRefreshComplete();
            clearCommentDataList();
            displayToast(msg);
            showComment();
         }

         @Override
         public void onComplete(ArrayList<Object> values, String msg) {
            if (mCommentPTRListView != null)
               mCommentPTRListView.onRefreshComplete();
            clearCommentDataList();
            if (values != null && !values.isEmpty()) {
               @SuppressWarnings("unchecked")
               Map<String, String> value = (Map<String, String>) values.get(0);
               int commentnum = 0;
               if (value != null && value.containsKey("commentNumber"))
                  commentnum = JavaLangUtil.StrToInteger(value.get("commentNumber"), 0);
               if (commentnum != 0)
                  mDataVO.setCommentnum(commentnum);

               @SuppressWarnings("unchecked")
               ArrayList<NewsCommentVO> list = (ArrayList<NewsCommentVO>) values.get(1);
               if (list != null && !list.isEmpty()) {
                  addCommentDataList(list);

                  if (list.size() >= Constants.CINT_PAGE_SIZE) {
                     mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
                     mCommentList.add(mMoreButton);
                  }
               }
               mCommentNewsAdapter.notifyDataSetChanged();
               showComment();
            } else {
               showComment();
            }
         }
      });
   }

   private void clearCommentDataList() {
      // The first call creates the list and adapter and binds them; later calls clear the same
      // instance, so the adapter never needs rebinding. Either way the list ends with one
      // placeholder String and no divider.
      if (mCommentList == null) {
         mCommentList = new ArrayList();

         mCommentNewsAdapter = new CommentNewsAdapter(this, mCommentList);
         mlv_comment.setAdapter(mCommentNewsAdapter);
      } else
         mCommentList.clear();

      mCommentList.add(getString(R.string.list_item_no_data));
      mlv_comment.setDivider(null);
   }

   private void addCommentDataList(List<?> list) {
      if (mCommentList == null)
         clearCommentDataList();
      if (list != null && !list.isEmpty()) {
         // The placeholder is dropped only when it is the sole entry. For example, ["no data"]
         // plus 3 comments becomes those 3 comments, while existing comments are kept and
         // extended.
         if (mCommentList.size() == 1) {
            Object o = mCommentList.get(0);
            if (o instanceof String)
               mCommentList.clear();
         }
         Drawable divider = getResources().getDrawable(R.drawable.list_base_divider);
         mlv_comment.setDivider(divider);
         mCommentList.addAll(list);
      }
   }

   /**
    * 供JS调用的接口，用于查看图片
    * 
    * @see HtmlParser#Js2JavaInterfaceName
    * @param url
    */
   @JavascriptInterface
   public void showImage(String url) {
      if (!StringUtil.isEmpty(url)) {
         if (mParser != null && !ImageUtil.hasLocalFile(url)) {
            DownloadWebImgTask downloadTask = new DownloadWebImgTask(NewsDetailActivity.this, mwv_content, true);
            downloadTask.execute(url);
         } else {
            Intent intent = new Intent(NewsDetailActivity.this, ViewImageActivity.class);
            intent.putExtra("image", url);
            startActivity(intent);
         }
      }
   }

   // 点击查看评论
   public void onShowCommentClick(View v) {
      // Toggles the panes and passes !mShowComment, so the button shows the count on the article
      // and the return label on comments.
      if (mShowComment) {// 返回新闻
         mShowComment = false;
         updateCommentNumDesc(!mShowComment);
         mCommentPTRListView.setVisibility(View.GONE);
         mwv_content.setVisibility(View.VISIBLE);
      }

      else {
         mShowComment = true;
         updateCommentNumDesc(!mShowComment);

         // Only the first opening fetches: it shows the spinner, creates the placeholder list and
         // loads page one. Later openings reuse the cached list.
         if (mCommentList != null)
            mCommentPTRListView.setVisibility(View.VISIBLE);
         else {
            mpb_content_loading.setVisibility(View.VISIBLE);
            clearCommentDataList();
            loadComment();
         }
         mwv_content.setVisibility(View.GONE);
      }
   }

   public void onCommentSubmitClick(View v) {
      String contnet = met_comment_et.getText().toString();
      // Empty text keeps the same reply target and reopens the comment bar.
      if (StringUtil.isEmpty(contnet)) {
         displayToast(R.string.newsdetail_comment_hint);
         focusComment(mNowSelComment);
      } else {
         sendComment(mNowSelComment, contnet);
      }
   }

   public void onCommentIVClick(View v) {
      // Starts a top-level comment by clearing any reply target.
      met_comment_et.setFocusable(true);
      focusComment(null);

   }

   public void onShareClick(View v) {
      String title = mDataVO.getTitle();
      String img = mDataVO.getTitlePic();
      // Shares the title, the post's generated share text, its title picture and the same detail
      // URL used for sharing a comment.
      shareInfo(title, mDataVO.generateShareText(this), img, String.format(UrlUtil.getUrl(this, R.string.url_newsdetail), mDataVO.getNewsInfoID(), mDataVO.getChannelID()));
   }

   public void onFavClick(View v) {
      if (mDataVO != null) {
         // The index from hasFavData is what removeFavData needs. The icon refresh and the
         // broadcast follow both adding and removing.
         int index = mFavoriteUtil.hasFavData(mDataVO);
         if (index == -1) {
            mFavoriteUtil.addFavData(mDataVO);
            displayToast(R.string.newsdetail_fav_add);
            updateFavImage();
            sendBroadcast(new Intent("com.longtoponline.newsreader.ACTION_FAV")); // 发送更新收藏广播
         } else {
            mFavoriteUtil.removeFavData(index);
            displayToast(R.string.newsdetail_fav_remove);
            updateFavImage();
            sendBroadcast(new Intent("com.longtoponline.newsreader.ACTION_FAV"));
         }
      }
   }

   @Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A right-to-left swipe travels from a larger x to a smaller one, for example from 900 to
		// 400, giving 500, which exceeds 400. It opens the comments, unless the comments are
		// already the only visible pane, in which case nothing happens.
		if (e1.getX() - e2.getX() > horizontalMinDistance
				&& Math.abs(velocityX) > minVelocity) {
			if (mCommentPTRListView.getVisibility() == View.VISIBLE
					&& mwv_content.getVisibility() == View.GONE) {
				
			} else {
				onShowCommentClick(null);
			}
		} else if (e2.getX() - e1.getX() > horizontalMinDistance
				&& Math.abs(velocityX) > minVelocity) {
			if (mCommentPTRListView.getVisibility() == View.GONE
					&& mwv_content.getVisibility() == View.VISIBLE) {
				onBackPressed();
			} else {
				onShowCommentClick(null);
			}
		}
		// Returning false leaves the gesture unconsumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Every listener callback here returns false, so the web view and list still receive each
		// touch for their own scrolling.
		return mGestureDetector.onTouchEvent(event);
	}
}
