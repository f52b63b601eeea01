/*
 * Builds a case row from each CaseQueryList element. Labels and more buttons in the same list come
 * from the base adapter.
 */
package net.dorroza.liuzhouapp.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.vo.CaseQueryList;

/** Case search results: number, name, judge, filing date and status (listitem_searchresult). */
public class SearchResultAdapter extends BaseListAdapter {

	public SearchResultAdapter(Context ctx, ArrayList<?> list) {
		super(ctx, list);
	}

	@Override
	protected View getDataView(Object obj) {
		CaseQueryList vo = (CaseQueryList) obj;
		View view = inflate(R.layout.listitem_searchresult);
		setText(view, R.id.listitem_searchresult_ah_tv, vo.getAh());
		setText(view, R.id.listitem_searchresult_ajmc_tv, vo.getAjmc());
		// The judge and the filing date go through format strings that wrap the raw value. The
		// case number, name and status are shown exactly as received.
		setText(view, R.id.listitem_searchresult_cbr_tv, mContext.getString(R.string.searchresult_cbr, vo.getCbr()));
		setText(view, R.id.listitem_searchresult_larq_tv, mContext.getString(R.string.searchresult_larq, vo.getLarq()));
		setText(view, R.id.listitem_searchresult_ajzt_tv, vo.getAjzt());
		return view;
	}
}
