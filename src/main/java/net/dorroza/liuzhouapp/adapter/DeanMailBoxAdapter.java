/*
 * Builds one mailbox row per MailInfoVO. Label strings and more buttons in the same list are drawn
 * by the base adapter.
 */
package net.dorroza.liuzhouapp.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.vo.MailInfoVO;
import net.dorroza.mobilelib.utils.StringUtil;

/** Letters to the president: title, date, content and the court's reply (listitem_mailinfo). */
public class DeanMailBoxAdapter extends BaseListAdapter {

	public DeanMailBoxAdapter(Context ctx, ArrayList<?> list) {
		super(ctx, list);
	}

	@Override
	protected View getDataView(Object obj) {
		MailInfoVO vo = (MailInfoVO) obj;
		View view = inflate(R.layout.listitem_mailinfo);
		setText(view, R.id.listitem_mailinfo_title_tv, vo.getTitle());
		setText(view, R.id.listitem_mailinfo_date_tv, vo.getCreatetime());
		setText(view, R.id.listitem_mailinfo_content_tv, vo.getContent());
		// A null or empty reply shows the fixed no-reply text. Any other reply is passed as the
		// single argument of the reply format string, so the row shows the formatted string rather
		// than the bare reply.
		setText(view, R.id.listitem_mailinfo_reply_tv, StringUtil.isEmpty(vo.getReply()) ? mContext
			.getString(R.string.mailinfo_noreply) : mContext.getString(R.string.mailinfo_reply,
			vo.getReply()));
		return view;
	}
}
