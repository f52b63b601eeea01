/*
 * Shows one case's details in a WebView, one section at a time, with a sliding secondary menu that
 * lists the sections. The section labels come from CSTRS_CASE_DETAIL when the login type is
 * "login" and from CSTRS_IMP_DETAIL otherwise; tapping item i loads section i + 1 through getWeb.
 * getWeb serves a section from a saved LawCaseInfoVO file when that copy is at most two hours old,
 * and otherwise calls getService. getService fetches the section, saves the reply and renders it
 * from the saved copy. Content and behind views are all handed to mHelper, which also answers
 * findViewById for ids the activity's own views lack.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.adapter.OpenResultContentSlidingAdapter;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.OpenService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.vo.LawCaseInfoVO;
import net.dorroza.liuzhouapp.vo.OpenInfoQueryVO;
import net.dorroza.mobilelib.utils.FileUtil;
import net.dorroza.mobilewidget.slidingmenu.SlidingMenu;

/**
 * 检索-查询详情
 *
 */
public class OpenSearchResultContentActivity  extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    
    /**
     * Intent extra key under which the calling screen passes the OpenInfoQueryVO.
     */
    public static final String CSTR_EXTRA_OPEN_INFO_DATA="InfoVO";
    /**
     * Cache lifetime in milliseconds: 1000 * 60 * 60 * 2 = 7,200,000 ms, which is two hours.
     */
    public static final long CLONG_UPDATE_TIME_MAX=1000*60*60*2;
    /**
     * Section labels for the sliding menu. Item i is requested as section number i + 1, so
     * reordering the entries changes which section each label loads.
     */
    public static final String[] CSTRS_CASE_DETAIL=
            {"案件进度表","审限信息","当事人信息","诉讼信息","审判组织信息","庭审情况","回避情况","财产安全情况"
         ,"鉴定|评估|审计信息","上抗诉信息","结案信息","送达信息"};
    /**
     * Shorter label set used for any login type other than "login", with the same index-to-section
     * mapping.
     */
    public static final String[] CSTRS_IMP_DETAIL=
            {"案件进度表","立案信息","执行信息","执行过程","执行变更","结案信息","执行文书"};
    
    /**
     * Describes the case. Together with a section number it determines both the request and the
     * cache file name.
     */
    private OpenInfoQueryVO mInfoVO;
    private LawCaseInfoVO mCaseInfo;
    

    private ImageView miv_select;
    private ListView mlv_sliding;
    private WebView wv_content;
    
    /**
     * Holds whichever label array initView picked; its length is the number of menu rows.
     */
    private String[] mselectDetail=null;

    /**
     * Set in initView so the secondary menu opens once automatically after start, then cleared.
     */
    private boolean misfirst = false;
    
    @Override
    protected void initDataContent() {
        // Section 1 matches the first menu row. The menu is opened 200 ms later, and only while
        // misfirst is still true, so this happens once per initView.
        getWeb(1);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(misfirst){
                    getSlidingMenu().showSecondaryMenu();
                    misfirst =false;
                }
                
            }
        }, 200);

    }

    @Override
    protected void initView() {
        Serializable extra = getIntent().getSerializableExtra(CSTR_EXTRA_OPEN_INFO_DATA );
        if(extra == null || !(extra instanceof OpenInfoQueryVO)){
            Log.e(TAG, "initDataContent 传入参数CSTR_EXTRA_OPEN_INFO_DATA为空或非为InfoVO");
            finish();
        }else{

            mInfoVO = (OpenInfoQueryVO) extra;
            misfirst =true;
            // This goes through the setContentView override below, which also registers the view
            // with mHelper as the above content.
            setContentView(R.layout.activity_open_search_result_content);
            initSliding();
            
            // Found through the findViewById override, so the id may come from the helper's views
            // as well as from the content.
            mlv_sliding =(ListView) findViewById(R.id.open_search_result_content_sliding_list);

            miv_select= (ImageView) findViewById(R.id.open_search_result_content_sel);
            wv_content = (WebView) findViewById(R.id.open_search_result_content_web);
            
            setTitleText(mInfoVO.getChanneltitle());
            
            // equals is called on the login type, so the extra must carry a non-null value there.
            if(mInfoVO.getLoginType().equals("login")){
                mselectDetail =CSTRS_CASE_DETAIL;
            }else{
                mselectDetail =CSTRS_IMP_DETAIL;
            }
            OpenResultContentSlidingAdapter madapter=new OpenResultContentSlidingAdapter(this,mselectDetail);
            mlv_sliding.setAdapter(madapter);
            
            mlv_sliding.setOnItemClickListener(this);
            miv_select.setOnClickListener(this);
        }

    }
    
    private void initSliding(){
        
        getSlidingMenu().setMode(1);
        getSlidingMenu().setTouchModeAbove(1);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        // The behind view comes from a fixed layout. The secondary menu set below is the one that
        // onClick opens and getWeb closes.
        setBehindContentView(R.layout.test);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setFadeDegree(0.35f);
        getSlidingMenu().setSecondaryMenu(R.layout.activity_open_search_result_content_sliding);
        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // mHelper receives the post-create call after the activity's own handling.
        mHelper.onPostCreate(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#findViewById(int)
     */
    @Override
    public View findViewById(int id) {
        // Views missing from the activity's own hierarchy are looked up through mHelper, so
        // callers can find ids from either source.
        View v = super.findViewById(id);
        if (v != null)
            return v;
        return mHelper.findViewById(id);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mHelper.onSaveInstanceState(outState);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#setContentView(int)
     */
    @Override
    public void setContentView(int id) {
        // The layout is inflated without a parent and routed to the View overload, so every
        // content path ends in the three-argument version that registers with mHelper.
        setContentView(getLayoutInflater().inflate(id, null));
    }

    /* (non-Javadoc)
     * @see android.app.Activity#setContentView(android.view.View)
     */
    @Override
    public void setContentView(View v) {
        setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View v, LinearLayout.LayoutParams params) {
        // Every content view is both set on the activity and registered with mHelper, since the
        // int and View overloads both end here.
        super.setContentView(v, params);
        mHelper.registerAboveContentView(v, params);
    }

    public void setBehindContentView(int id) {
        setBehindContentView(getLayoutInflater().inflate(id, null));
    }

    public void setBehindContentView(View v) {
        setBehindContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setBehindContentView(View v, LinearLayout.LayoutParams params) {
        // Unlike the content, the behind view is given only to mHelper and never to the activity
        // itself.
        mHelper.setBehindContentView(v, params);
    }

    public SlidingMenu getSlidingMenu() {
        return mHelper.getSlidingMenu();
    }


    @Override
    public void onClick(View v) {
        // Tapping the selector image opens the section menu.
        getSlidingMenu().showSecondaryMenu();
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Menu rows are zero-based while section numbers start at 1, so row 0 requests section 1.
        getWeb(position+1);
        
    }
    
    private void getWeb(final int position){
        
        // The cache file name depends on both the query and the section, so each section of each
        // case is cached separately.
        if(FileUtil.isExistFile(LawCaseInfoVO.getCaseFileName(mInfoVO,position))){
            LawCaseInfoVO mvo = (LawCaseInfoVO) LawCaseInfoVO.loadVO(LawCaseInfoVO.getCaseFileName(mInfoVO,position));
            long mNowTime= System.currentTimeMillis();
            long mVoTime=mvo.getLoadingTime();
            // The absolute difference also treats a saved time in the future as stale once it is
            // more than two hours away. For example, a copy saved 3 hours ago gives 10,800,000 ms,
            // which is above 7,200,000, so it is fetched again.
            long mInterval=Math.abs(mNowTime-mVoTime);
            Log.e("interval",mInterval+"");
            if(mInterval > CLONG_UPDATE_TIME_MAX ){
                getService(position);
            }else{
                // The cached HTML is shown at once without a request, and the menu closes 400 ms
                // later.
                String mdetail=mvo.getInfodetail();
                wv_content.loadDataWithBaseURL("",
                        mdetail, "text/html", "UTF-8", "");
                new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        getSlidingMenu().showContent();
                        
                    }
                }, 400);

            }
        }else{
            getService(position);
        }
        
        
    }
    
    private void getService(final int position){
        // Every fetch shows a progress indicator with the searching text and requests a single
        // section by its number.
        OpenService mserVice =new OpenService(this);
        mserVice.setShowProgress(true);
        mserVice.setProgressShowContent(getString(R.string.open_content_searching));
          mserVice.openJsonSearchInfo(mInfoVO.getLoginType(), mInfoVO.getAccount(),
                  mInfoVO.getPassword(), mInfoVO.getUserType(), mInfoVO.getAjlx(), mInfoVO.getAhdm(), position,
                  new BaseJsonService.IResultInfoListener() {

                      @Override
                      public void onError(String msg, String content) {
                          displayToast(String.format(getResources().getString(R.string.open_content_searching_error),
                                  msg));
                          
                      }

                      @Override
                      public void onComplete(ArrayList<Object> result, String msg) {
                          if (result != null && !result.isEmpty()) {
                              Object obj = result.get(0);
                              // A result of any other type is ignored, leaving both the page and
                              // the cache unchanged.
                              if (obj instanceof LawCaseInfoVO) {
                                  mCaseInfo = (LawCaseInfoVO) obj;
                                  // The timestamp is set before saving so that getWeb can measure
                                  // the copy's age next time.
                                  mCaseInfo.setLoadingTime(System.currentTimeMillis());
                                  LawCaseInfoVO.saveVO(mCaseInfo, LawCaseInfoVO.getCaseFileName(mInfoVO,position));
                                  // The page is rendered from the copy read back from the file,
                                  // not from the object just received.
                                  LawCaseInfoVO mvo=(LawCaseInfoVO) LawCaseInfoVO.loadVO(LawCaseInfoVO.getCaseFileName(mInfoVO,position));
                                  String mdetail=mvo.getInfodetail();
                                  wv_content.loadDataWithBaseURL("",
                                          mdetail, "text/html", "UTF-8", "");
                                  // After a fresh fetch the menu closes at once, unlike the
                                  // delayed close used for cached content.
                                  getSlidingMenu().showContent();

                              }
                          } else {
                              displayToast(msg);
                          }

                      }
                  });
        
    }

  
}
