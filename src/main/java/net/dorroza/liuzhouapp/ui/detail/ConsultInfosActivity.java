/*
 * Shows the consult entries from DeanMailBoxService in a pull-to-refresh list that loads page by
 * page. The first load, a pull, and a successful return from NewConsultActivity or from the login
 * step all call loadInfoData, whose receiver replaces the list. Tapping the more row calls
 * loadMoreData, whose receiver appends the page after mLastInfoId. Both receivers share mDataList,
 * mMoreButton and mLastInfoId. clearDataList must have run first, because it creates the adapter
 * and the more row.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.adapter.ConsultInfosAdapter;
import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.DeanMailBoxService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.mobilelib.vo.BaseVO;
import net.dorroza.mobilewidget.MoreButton;
import net.dorroza.mobilewidget.refreshview.PullToRefreshBase;
import net.dorroza.mobilewidget.refreshview.PullToRefreshListView;

public class ConsultInfosActivity extends BaseActivity {
    protected static final String TAG = ConsultInfosActivity.class.getSimpleName();
    protected PullToRefreshListView mPullRefreshListView;
    protected ListView mlv_DataList;
    protected ConsultInfosAdapter mAdapter;
    /**
     * Mixed rows for the adapter: either a single placeholder string, or the loaded entries
     * followed by mMoreButton when the last page was full.
     */
    protected ArrayList mDataList;
    protected MoreButton mMoreButton;
    /** True while the next page loads: the more row then sends no second request for it. */
    private boolean mLoadingMore;
    /**
     * The id of the last entry of the newest page, sent as the cursor when the next page is
     * requested.
     */
    protected long mLastInfoId;

    @Override
    protected void initView() {
        if (this instanceof BaseActivity) {
            // Request code 10012 is the one onActivityResult checks to learn how the login step
            // ended.
            checkUserLogined(true, 10012, R.string.userlogin_consult_hint);
        }
        setContentView(R.layout.activity_consultinfos);

        setTitleText("咨询建议");

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.consultinfos_datalist_lv);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadInfoData();
            }
        });
        mlv_DataList = mPullRefreshListView.getRefreshableView();
        mlv_DataList.setOnItemClickListener(getDataListItemClickListener());
        // This must run after mlv_DataList is assigned, because the first call creates the adapter
        // and sets it on that list. It also creates mMoreButton, which the receivers use without a
        // null check.
        clearDataList();
    }

    @Override
    protected void initDataContent() {
        loadInfoData();
    }

    public void onAddConsultClick(View v) {
        Intent intent = new Intent(this, NewConsultActivity.class);
        startActivityForResult(intent, NewConsultActivity.CINT_REQUESTCODE_NEWCONSULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A saved new consult reloads the list from the first page.
        if (requestCode == NewConsultActivity.CINT_REQUESTCODE_NEWCONSULT
                && resultCode == Activity.RESULT_OK) {
            loadInfoData();
        } else {
            // Leaving the login step without logging in closes this screen as well; a successful
            // login loads the data.
            if (requestCode == 10012
                    && resultCode == Activity.RESULT_CANCELED) {
                onBackPressed();
            }
            if (requestCode == 10012
                    && resultCode == Activity.RESULT_OK) {
                loadInfoData();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void loadInfoData() {
        DeanMailBoxService service = new DeanMailBoxService(this);
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setRefreshing(true);
        }
        // A refresh starts at id 0 and passes true with the hint string, whereas loadMoreData
        // passes mLastInfoId, false and an empty string.
        service.getMailInfos(0, getNewMailInfoReceiver(), true, getString(R.string.consultinfos_getdata_hit2));
    }

    private BaseJsonService.IResultInfoListener getNewMailInfoReceiver() {
        return new BaseJsonService.IResultInfoListener() {
            @Override
            public void onComplete(ArrayList<Object> values, String content) {
                if (mPullRefreshListView != null) {
                    mPullRefreshListView.onRefreshComplete();
                }
                // An empty reply resets the list to the placeholder; the refreshing indicator has
                // already been stopped above.
                if (values == null || values.isEmpty()) {
                    clearDataList();
                    return;
                }
                List<?> list = (List<?>) values.get(0);
                // The list is cleared before the new page is added, so a refresh replaces the rows
                // rather than appending to them.
                clearDataList();
                if (list != null && !list.isEmpty()) {
                    getLastInfoId(list);
                    addDataList(list);
                    // A page with at least CINT_PAGE_SIZE entries may have more after it, so the
                    // more row is appended; a shorter page is taken as the end of the data.
                    if (list.size() >= Constants.CINT_PAGE_SIZE) {
                        mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
                        mDataList.add(mMoreButton);
                    }
                }

                mAdapter.notifyDataSetChanged();

                mlv_DataList.setSelectionAfterHeaderView();
            }

            @Override
            public void onError(String msg, String content) {
                if (mPullRefreshListView != null) {
                    mPullRefreshListView.onRefreshComplete();
                }
                displayToast(msg);
            }
        };
    }

    private void loadMoreData() {
        // Both callbacks of the more receiver clear the flag, so the row accepts taps again after
        // either success or error.
        if (mMoreButton != null && !mLoadingMore) {
            mLoadingMore = true;
            mMoreButton.setShowProgress(getString(R.string.list_item_loading_data));

            DeanMailBoxService service = new DeanMailBoxService(this);
            service.getMailInfos(mLastInfoId, getMoreMailInfoReceiver(), false, "");
        }
    }

    private BaseJsonService.IResultInfoListener getMoreMailInfoReceiver() {
        return new BaseJsonService.IResultInfoListener() {
            @Override
            public void onComplete(ArrayList<Object> values, String content) {
                mLoadingMore = false;
                // An empty reply restores the more row's label but leaves the row in the list, so
                // the user can tap it again.
                if (values == null || values.isEmpty()) {
                    mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
                    return;
                }

                // The more row is removed before appending so that it stays the last row; it is
                // added back only if this page was full.
                if (mDataList.contains(mMoreButton)) {
                    mDataList.remove(mMoreButton);
                }

                List<?> list = (List<?>) values.get(0);

                if (list != null && !list.isEmpty()) {
                    getLastInfoId(list);
                    addDataList(list);
                    if (list.size() >= Constants.CINT_PAGE_SIZE) {
                        mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
                        mDataList.add(mMoreButton);
                    }
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg, String content) {
                mLoadingMore = false;
                mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
                displayToast(msg);
            }
        };
    }

    private void clearDataList() {
        // mMoreButton is created once and reused across refreshes.
        if (mMoreButton == null) {
            mMoreButton = new MoreButton(this);
        }

        if (mDataList == null) {
            mDataList = new ArrayList();
            mAdapter = new ConsultInfosAdapter(this, mDataList);
            mlv_DataList.setAdapter(mAdapter);
        } else {
            mDataList.clear();
        }

        // The placeholder string fills an otherwise empty list; addDataList drops it when real
        // entries arrive.
        mDataList.add(getString(R.string.list_item_no_data));
        mAdapter.notifyDataSetChanged();
    }

    protected AdapterView.OnItemClickListener getDataListItemClickListener() {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the list's header views, so those are subtracted before
                // indexing mDataList; taps on headers or past the end are ignored.
                int i = position - mlv_DataList.getHeaderViewsCount();
                if (i < 0 || i >= mDataList.size()) {
                    return;
                }

                Object obj = mDataList.get(i);
                if (obj == null || obj instanceof String) {
                } else if (obj instanceof MoreButton) {
                    loadMoreData();
                }
            }
        };

        return itemClickListener;
    }

    private void addDataList(List<?> list) {
        if (mDataList == null) {
            clearDataList();
        }

        if (list == null || list.isEmpty()) {
            return;
        }

        // A single String element is the placeholder from clearDataList, so it is removed before
        // the entries are added.
        if (mDataList.size() == 1) {
            Object o = mDataList.get(0);
            if (o instanceof String) {
                mDataList.clear();
            }
        }
        mDataList.addAll(list);
    }

    private void getLastInfoId(List<?> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Scans from the end for the last BaseVO, skipping other row kinds. For a page with ids
        // 50, 46 and 42 the cursor becomes 42; a page without any BaseVO leaves the previous
        // cursor unchanged.
        for (int i = list.size() - 1; i >= 0; i--) {
            Object obj = list.get(i);
            if (obj instanceof BaseVO) {
                mLastInfoId = ((BaseVO) obj).getId();
                return;
            }
        }
    }
}
