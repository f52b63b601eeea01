/*
 * Shows a paged list of search results for the query carried in an OpenVO extra, and opens a
 * detail screen for a tapped result. initView reads the extra and wires up the pull-to-refresh
 * list. initDataContent copies the query fields into members and calls loadData, which empties the
 * list and fetches page 0 through loadNewData. Later pages come from loadMoreData when the
 * MoreButton row is tapped. Both paths share mDataList, the adapter built over it and the page
 * counter. The MoreButton is the last element of mDataList only while the last page received was
 * full.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.adapter.SearchResultAdapter;
import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.OpenService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.vo.CaseQueryList;
import net.dorroza.liuzhouapp.vo.OpenInfoQueryVO;
import net.dorroza.liuzhouapp.vo.OpenVO;
import net.dorroza.mobilewidget.MoreButton;
import net.dorroza.mobilewidget.refreshview.PullToRefreshBase;
import net.dorroza.mobilewidget.refreshview.PullToRefreshListView;

/**
 * 检索结果
 *
 */
public class OpenSearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Also used as a list row: it is stored in mDataList after the results so the adapter shows
     * it, and onItemClick recognises it by its type.
     */
    protected MoreButton mMoreButton;
    protected ListView mlv_DataList;// 列表
    protected PullToRefreshListView mPullRefreshListView;// 刷新控件
    /**
     * Raw list holding CaseQueryList rows plus at most one mMoreButton at its end. clearDataList
     * creates it on first use, and madapter shares it by reference.
     */
    protected ArrayList mDataList;
    private SearchResultAdapter madapter;
    private ImageView miv_null;

    /**
     * Query parameters copied from mOpenVO in initDataContent. Every request, first page or later,
     * sends these same values, so all pages belong to one query.
     */
    private String mloginType;
    private String maccount;
    private String mpassWord;
    private int muserType;
    private String majlx;
    private String mcbr;
    private String mah;
    private String majmc;
    private String msxrq;
    private String msjrq;
    private OpenVO mOpenVO;

    /**
     * Zero-based page index. loadNewData resets it to 0, and each click on the more button
     * increments it before the request; a failed or empty page takes it back.
     */
    private int page = 0;

    @Override
    protected void initDataContent() {
        mloginType = mOpenVO.getLogintype();
        maccount = mOpenVO.getUsername();
        mpassWord = mOpenVO.getPassword();
        muserType = mOpenVO.getUserType();
        majlx = mOpenVO.getAjlx();
        mcbr = mOpenVO.getCbr();
        mah = mOpenVO.getAh();
        majmc = mOpenVO.getAjmc();
        msxrq = mOpenVO.getSxrq();
        msjrq = mOpenVO.getSjrq();

        loadData();

    }

    /**
     * Fetches the given page and appends it. The caller has already advanced page, so the
     * listeners set it back to page - 1 when nothing arrives. For example, tapping more after page
     * 0 requests page 1, and an error leaves the counter at 0, so the next tap asks for page 1
     * again.
     */
    private void loadMoreData(int page) {
        if (mMoreButton != null) {

            // The button row becomes a progress indicator until a callback resets its text.
            mMoreButton.setShowProgress(getString(R.string.list_item_loading_data));

            OpenService service = new OpenService(this);
            // The page size is the one both callbacks check against. A full page is the
            // only sign that more rows may exist.
            service.openJsonSearch(mloginType, maccount, mpassWord, muserType, majlx, mcbr, mah, majmc, msxrq, msjrq, Constants.CINT_PAGE_SIZE,
                    page, new BaseJsonService.IResultInfoListener() {

                        @Override
                        public void onError(String msg, String content) {
                            // The page is asked for again on the next click.
                            OpenSearchResultActivity.this.page = page - 1;
                            // The text switches to the no-data message, but the row stays in the
                            // list, so another tap retries.
                            mMoreButton.setShowButton(getString(R.string.list_item_no_data));
                            displayToast(msg);
                            displayToast(String.format(getResources().getString(R.string.open_content_searching_error),
                                    msg));
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onComplete(ArrayList<Object> result, String msg) {
                            if (result != null && !result.isEmpty()) {
                                // The service hands the rows back as the first element of the
                                // result list.
                                ArrayList<CaseQueryList> list = (ArrayList<CaseQueryList>) result.get(0);
                                // The button is removed before appending, so new rows land after
                                // the existing rows and not after the button.
                                if (mDataList.contains(mMoreButton)) {
                                    mDataList.remove(mMoreButton);
                                }

                                if (list != null && !list.isEmpty()) {
                                    addDataList(list);

                                    // Only a full page adds the button back at the end; a shorter
                                    // page ends paging. With a page size of 10, a reply of 10 rows
                                    // keeps the button and a reply of 7 rows drops it.
                                    if (list.size() >= Constants.CINT_PAGE_SIZE) {
                                        mMoreButton.setShowButton(getString(R.string.list_item_more_msg));

                                        mDataList.add(mMoreButton);
                                    }
                                }
                                madapter.notifyDataSetChanged();
                            } else {
                                // A null or empty result keeps the button in the list, shows the
                                // no-data text and rolls the counter back.
                                OpenSearchResultActivity.this.page = page - 1;
                                mMoreButton.setShowButton(getString(R.string.list_item_no_data));
                                displayToast(msg);
                            }

                        }
                    });
        }
    }

    /**
     * 加载最新数据
     */
    protected void loadNewData() {
        OpenService service =new OpenService(this);
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setRefreshing(true);
        }
        // 刷新时从第一页重新加载
        page = 0;
        // Unlike loadMoreData, this request asks the service to show its progress content with the
        // searching text.
        service.setShowProgress(true);
        service.setProgressShowContent(getString(R.string.open_content_searching));
        service.openJsonSearch(mloginType, maccount, mpassWord, muserType, majlx, mcbr, mah, majmc, msxrq, msjrq, Constants.CINT_PAGE_SIZE,
                page, new BaseJsonService.IResultInfoListener() {

                    @Override
                    public void onError(String msg, String content) {
                        // The refresh spinner is stopped on both outcomes because it was started
                        // before the request.
                        if (mPullRefreshListView != null) {
                            mPullRefreshListView.onRefreshComplete();
                        }
                        
                        // The rows already on screen are left untouched on error.
                        displayToast(String.format(getResources().getString(R.string.open_content_searching_error),
                                msg));

                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onComplete(ArrayList<Object> result, String msg) {
                        if (mPullRefreshListView != null) {
                            mPullRefreshListView.onRefreshComplete();
                        }

                        if (result != null && !result.isEmpty()) {
                            ArrayList<CaseQueryList> list = (ArrayList<CaseQueryList>) result.get(0);
                            // Old rows and any MoreButton are dropped only after a result has
                            // arrived, so a failed refresh keeps the previous list.
                            clearDataList();
                            if (list != null && !list.isEmpty()) {
                                addDataList(list);
                                if (list.size() >= Constants.CINT_PAGE_SIZE) {
                                    mMoreButton.setShowButton(getString(R.string.list_item_more_msg));

                                    mDataList.add(mMoreButton);
                                }
                                // The list and the empty-state image swap visibility, so exactly
                                // one of them is shown.
                                mPullRefreshListView.setVisibility(View.VISIBLE);
                                miv_null.setVisibility(View.GONE);
                            }
                            else{
                                displayToast(getString(R.string.open_content_searching_null));
                                mPullRefreshListView.setVisibility(View.GONE);
                                miv_null.setVisibility(View.VISIBLE);
                            }
                            madapter.notifyDataSetChanged();

                        } else {
                            // A null or empty result only shows the message; rows and visibility
                            // stay as they were.
                            displayToast(msg);
                        }
                    }
                });

    }

    /***
     * 清空数据.
     */
    private void clearDataList() {
        // The first call builds the list and the adapter over it. Later calls clear it in place,
        // so the adapter keeps observing the same list object and needs only notifyDataSetChanged.
        if (mDataList == null) {
            mDataList = new ArrayList<Object>();
            madapter = new SearchResultAdapter(this, mDataList);
            mlv_DataList.setAdapter(madapter);
        } else {
            mDataList.clear();
        }
        // Dividers stay hidden while the list is empty; addDataList restores them when rows
        // arrive.
        mlv_DataList.setDivider(null);
    }

    /***
     * 添加数据.
     */
    @SuppressWarnings("unchecked")
    private void addDataList(@SuppressWarnings("rawtypes") List list) {
        if (mDataList == null) {
            clearDataList();
        }
        if (list != null && !list.isEmpty()) {

            // A lone String element is treated as a placeholder row and dropped before real rows
            // are added. onItemClick ignores String rows for the same reason.
            if (mDataList.size() == 1) {
                Object obj = mDataList.get(0);
                if (obj instanceof String) {
                    mDataList.clear();
                }
            }
            mlv_DataList.setDivider(getResources().getDrawable(R.drawable.list_base_divider));
            mDataList.addAll(list);
        }
    }

    /**
     * Clearing first guarantees that mDataList and madapter exist before any callback of
     * loadNewData uses them.
     */
    private void loadData() {
        clearDataList();
        loadNewData();
    }

    @Override
    protected void initView() {
        // Without a usable OpenVO the screen closes; no layout is set and mOpenVO stays unset.
        Serializable extra = getIntent().getSerializableExtra("OpenVO");
        if(extra == null || !(extra instanceof OpenVO)){
            Log.e(TAG, "initDataContent 传入参数CSTR_EXTRA_OPEN_DATA为空或非为OpenVO");
            finish();
        }else{
            mOpenVO = (OpenVO) extra;
            setContentView(R.layout.activity_open_search_result);
            mMoreButton =new MoreButton(this);
            mMoreButton.setShowButton(getString(R.string.list_item_more_msg));

            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.search_result_list);
            // Pulling the list restarts the query from page 0.
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    loadNewData();
                }

            });
            // Clicks are taken from the inner ListView of the refresh control, the same view
            // clearDataList attaches the adapter to.
            mlv_DataList = mPullRefreshListView.getRefreshableView();
            mlv_DataList.setOnItemClickListener(this);

            miv_null = (ImageView) findViewById(R.id.search_result_img);
            getNewView(this, miv_null, "icon_bg_content", "drawable");

            
            setTitleText(mOpenVO.getChanneltitle());
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes the adapter, which is backed by mDataList, so the same position is
        // used below to read the row.
        Object obj = madapter.getItem(position);
        if (obj != null && !(obj instanceof String)) {
            if (obj instanceof MoreButton) {
                // The counter is raised before the request, and loadMoreData's callbacks lower it
                // again when the page fails or comes back empty.
                page++;
                loadMoreData(page);
            } else if (obj instanceof CaseQueryList) {
                // The detail query reuses this search's login data and case type and adds the case
                // code of the tapped row.
                OpenInfoQueryVO mInfoVO =new OpenInfoQueryVO();
                mInfoVO.setChanneltitle(mOpenVO.getChanneltitle());
                mInfoVO.setLoginType(mOpenVO.getLogintype());
                mInfoVO.setAccount(mOpenVO.getUsername());
                mInfoVO.setPassword(mOpenVO.getPassword());
                mInfoVO.setUserType(mOpenVO.getUserType());
                mInfoVO.setAjlx(mOpenVO.getAjlx());
                mInfoVO.setAhdm(((CaseQueryList) mDataList.get(position)).getAhdm());
                
                Intent intent = new Intent(this,OpenSearchResultContentActivity.class);
                intent.putExtra(OpenSearchResultContentActivity.CSTR_EXTRA_OPEN_INFO_DATA, mInfoVO);
                startActivity(intent);

            }

        }

    }

}
