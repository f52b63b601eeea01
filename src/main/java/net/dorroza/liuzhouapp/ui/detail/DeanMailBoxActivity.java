/*
 * Shows the user's mail list as a pull-to-refresh list that pages by id. initView first runs a
 * login check under request code 10012, then builds the list and binds the adapter through
 * clearDataList. initDataContent loads the first page, and onActivityResult reloads after a login
 * or a new mail. Every load fills mDataList, which mixes a no-data String placeholder, mail
 * objects and the shared MoreButton row. Tapping that row fetches the page after mLastInfoId and
 * appends it, so initView must run before the other methods that use its views.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.adapter.DeanMailBoxAdapter;
import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.DeanMailBoxService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.mobilelib.vo.BaseVO;
import net.dorroza.mobilewidget.MoreButton;
import net.dorroza.mobilewidget.refreshview.PullToRefreshBase;
import net.dorroza.mobilewidget.refreshview.PullToRefreshListView;

/** 院长信箱Activity */
public class DeanMailBoxActivity extends BaseActivity {
	protected static final String TAG = DeanMailBoxActivity.class
			.getSimpleName();

	/**
	 * Rows the adapter shows: a lone placeholder String, or mail objects that may be followed by
	 * mMoreButton.
	 */
	protected ArrayList mDataList;
	protected PullToRefreshListView mPullRefreshListView;// 下拉刷新控件ListView
	protected ListView mlv_DataList;
	protected DeanMailBoxAdapter mAdapter;
	protected MoreButton mMoreButton;// 更多
	/** True while the next page loads: the more row then sends no second request for it. */
	private boolean mLoadingMore;

	/**
	 * Id of the last BaseVO in the latest page, used as the paging cursor; a page ending in id 57
	 * makes the next request start from 57.
	 */
	protected long mLastInfoId;
	protected void initDataContent() {
		mPullRefreshListView.setGestureDetector11(gesture);
		loadInfoData();
	}

	protected void initView() {
		if (this instanceof BaseActivity) {
			// This request code returns to onActivityResult, where OK reloads the list and
			// CANCELED leaves the screen.
			checkUserLogined(true, 10012,
					R.string.userlogin_login_mail_hint);
			setContentView(R.layout.activity_mailinfos);
			// 获取PullToRefreshListView控件
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.consultinfos_datalist_lv);
			// listview上拉刷新，下拉刷新时，触发此方法
			mPullRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
						@Override
						public void onRefresh() {
							loadInfoData();
						}
					});
			mlv_DataList = mPullRefreshListView.getRefreshableView();
			mlv_DataList.setOnItemClickListener(getDataListItemClickListener());

			// Needs mlv_DataList set above, because the first call binds the new adapter to it.
			clearDataList();
		}
	}

	public void onAddMailClick(View v) {
		Intent intent = new Intent(this, NewMailActivity.class);
		startActivityForResult(intent, NewMailActivity.CINT_REQUESTCODE_NEWMAIL);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == NewMailActivity.CINT_REQUESTCODE_NEWMAIL
				&& resultCode == RESULT_OK) {
			loadInfoData();
		} else if (requestCode == 10012
				&& resultCode == RESULT_OK) {
			loadInfoData();
		} else if (requestCode == 10012
				&& resultCode == RESULT_CANCELED) {
			onBackPressed();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**获取信件列表*/
	private void loadInfoData() {
		DeanMailBoxService service = new DeanMailBoxService(this);
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setRefreshing(true);
		}
		// Cursor 0 asks for the first page, and the reply replaces the whole list.
		service.getMailInfos(0L, getNewMailInfoReceiver(), true,
				getString(R.string.deanmailbox_getdata_hit));
	}

	private BaseJsonService.IResultInfoListener getNewMailInfoReceiver() {
		return new BaseJsonService.IResultInfoListener() {
			public void onComplete(ArrayList<Object> values, String other) {
				//完成刷新操作，隐藏刷新   
				if (mPullRefreshListView != null) {
					mPullRefreshListView.onRefreshComplete();
				}
				if (values != null && !values.isEmpty()) {
					List<?> list = (List<?>) values.get(0);
					// Clearing first drops old pages and the more row, so a refresh never stacks
					// onto earlier data.
					clearDataList();
					if (list != null && !list.isEmpty()) {
						getLastInfoId(list);
						addDataList(list);
						// Only a full page adds the more row; with a page size of 20, 20 rows add
						// it and 19 do not.
						if (list.size() >= Constants.CINT_PAGE_SIZE) {
							mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
							mDataList.add(mMoreButton);
						}
					}
					mAdapter.notifyDataSetChanged();
					mlv_DataList.setSelectionAfterHeaderView();
				} else {
					clearDataList();
				}
			}

			public void onError(String error, String other) {
				// 完成刷新操作，隐藏刷新
				if (mPullRefreshListView != null) {
					mPullRefreshListView.onRefreshComplete();
				}
				displayToast(error);
			}

		};
	}

	private void loadMoreData() {
		if (mMoreButton != null && !mLoadingMore) {
			mLoadingMore = true;
			mMoreButton.setShowProgress(getString(R.string.list_item_loading_data));
			DeanMailBoxService service = new DeanMailBoxService(this);
			// Passes the last seen id, so the reply is the page after it.
			service.getMailInfos(mLastInfoId, getMoreMailInfoReceiver(), false, "");
		}
	}
	private BaseJsonService.IResultInfoListener getMoreMailInfoReceiver() {
		return new BaseJsonService.IResultInfoListener() {
			public void onComplete(ArrayList<Object> values, String other) {
				mLoadingMore = false;
				if (values != null && !values.isEmpty()) {
					// The more row is taken out so new rows go above it, and it is added back
					// below only after another full page.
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
				} else {
					// An empty reply leaves the row in place and only turns its label back from
					// progress to button text.
					mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
				}
			}

			public void onError(String error, String other) {
				mLoadingMore = false;
				mMoreButton.setShowButton(getString(R.string.list_item_more_msg));
				displayToast(error);
			}
		};
	}
	/**
	 * Resets to the placeholder state. On first call it also creates mMoreButton, mDataList and
	 * the adapter. Later calls clear() that same list, so the adapter keeps showing it.
	 */
	private void clearDataList() {
		if (mMoreButton == null) {
			mMoreButton = new MoreButton(this);
		}
		if (mDataList == null) {
			mDataList = new ArrayList<Object>();
			mAdapter = new DeanMailBoxAdapter(this, mDataList);
			mlv_DataList.setAdapter(mAdapter);
		}else {
			mDataList.clear();
		}
		mDataList.add(getString(R.string.list_item_no_data));
		mAdapter.notifyDataSetChanged();
	}
	protected AdapterView.OnItemClickListener getDataListItemClickListener() {
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
				// Header views shift positions; with one header, position 1 is row 0. Only the
				// more row reacts to a tap.
				final int headcount = mlv_DataList.getHeaderViewsCount();
				final int pos = position - headcount;
				if (pos >= 0 && pos < mDataList.size()) {
					Object obj = mDataList.get(pos);
					if (obj != null && !(obj instanceof String)) {
						if (obj instanceof MoreButton) {
							loadMoreData();
						}
					}
				}
			}
		};
		return itemClickListener;
	}
	private void addDataList(List<?> list) {
		if (mDataList == null) {
			clearDataList();
		}
		if (list != null && !list.isEmpty()) {
			// A lone String is the placeholder and is dropped first; [no-data] plus 3 mails leaves
			// just the 3 mails.
			if (mDataList.size() == 1) {
				Object o = mDataList.get(0);
				if (o instanceof String) {
					mDataList.clear();
				}
			}
			mDataList.addAll(list);
		}
	}
	private void getLastInfoId(List<?> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// Scans backward so the id comes from the last BaseVO; if there is none, mLastInfoId keeps
		// its old value.
		for (int i = list.size() - 1; i >= 0; i--) {
			Object obj = list.get(i);
			if (obj instanceof BaseVO) {
				mLastInfoId = ((BaseVO) obj).getId();
				break;
			}
		}
	}

}
