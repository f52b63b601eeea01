/*
 * Lists the favourite posts kept by FavoriteUtil and opens a post's detail when its row is tapped.
 * initView builds the adapter over mList and registers a receiver for ACTION_FAV. Each such
 * broadcast reruns initDataContent, which rebuilds mList and notifies the adapter, so the list
 * follows changes made elsewhere. The receiver stays registered until onDestroy.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.adapter.BaseListAdapter;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.vo.PostVO;
import net.dorroza.mobilelib.utils.FavoriteUtil;
import net.dorroza.mobilelib.vo.BaseVO;

/** "我的收藏": the stored favourites, refreshed on each ACTION_FAV; a row opens the post. */
public class FavInfoActivity extends BaseActivity {
	/**
	 * A sender must use exactly this action string for the list to reload.
	 */
	private static final String ACTION_FAV = "com.longtoponline.newsreader.ACTION_FAV";
	/** The favourite posts, or the "no data" label alone. */
	private final ArrayList<Object> mList = new ArrayList<Object>();
	private BaseListAdapter mAdapter;
	/**
	 * Runs on each ACTION_FAV broadcast and rebuilds the list from the stored favourites.
	 */
	private final BroadcastReceiver mFavReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initDataContent();
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_favinfo);
		setTitleText(getString(R.string.favinfo_title));
		// Rows: publish time over title (the push-message row layout).
		mAdapter = new BaseListAdapter(this, mList) {
			@Override
			protected View getDataView(Object obj) {
				PostVO vo = (PostVO) obj;
				View view = inflate(R.layout.listitem_pushmsg);
				setText(view, R.id.listitem_pushmsg_channel_tv, vo.getPublishTime());
				setText(view, R.id.listitem_pushmsg_title_tv, vo.getTitle());
				return view;
			}
		};
		ListView lv = (ListView) findViewById(R.id.favinfo_lv);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj = mAdapter.getItem(position);
				// The no-data label is a String, so tapping it does nothing.
				if (obj instanceof PostVO)
					ChannelDataActivity.runDetailActivity(FavInfoActivity.this, (PostVO) obj,
						getString(R.string.favinfo_title));
			}
		});
		// Registered here and unregistered in onDestroy. The pair must stay matched, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(mFavReceiver, new IntentFilter(ACTION_FAV));
	}

	@Override
	protected void initDataContent() {
		// Cleared first so that repeated broadcasts replace the rows rather than appending to
		// them.
		mList.clear();
		List<BaseVO> favs = FavoriteUtil.getFavoriteUtil().getFavDataList();
		// Favourites of other BaseVO kinds are skipped.
		for (BaseVO vo : favs)
			if (vo instanceof PostVO)
				mList.add(vo);
		// An empty result shows a single label row: with no PostVO favourites, mList becomes just
		// the no-data string.
		if (mList.isEmpty())
			mList.add(getString(R.string.list_item_no_data));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mFavReceiver);
		super.onDestroy();
	}
}
