/*
 * Lists consultations with the mailbox adapter's rows unchanged, so its data elements must be
 * MailInfoVO objects.
 */
package net.dorroza.liuzhouapp.adapter;

import android.content.Context;

import java.util.ArrayList;

/** Consultations: the same items and rows as the president's mailbox. */
public class ConsultInfosAdapter extends DeanMailBoxAdapter {

	public ConsultInfosAdapter(Context ctx, ArrayList<?> list) {
		super(ctx, list);
	}
}
