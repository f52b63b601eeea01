/*
 * Custom dialog with a title, a message and up to three buttons, built from dialog_base. The
 * constructor decides which button slots are visible and gives every slot a default listener that
 * dismisses. setOnDialogClickListener replaces that listener per slot, and showDialog chains these
 * steps for the common two-button case. Buttons are looked up by slot index through CINTS_BTN_IDS,
 * so an index must be 0 to 2.
 */
package net.dorroza.liuzhouapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.dorroza.liuzhouapp.R;

/**
 * The app's dialog (layout dialog_base): a title, a message and button slots 0..2. A button
 * without a listener just closes the dialog.
 */
public class BaseDialog extends Dialog {
	/**
	 * Maps a slot index to its button's view id; getBtn indexes this array.
	 */
	private static final int[] CINTS_BTN_IDS = { R.id.dialog_base_btn0, R.id.dialog_base_btn1,
		R.id.dialog_base_btn2 };

	/** btnCount 1 shows slot 0, 2 shows slots 0 and 2, 3 shows all. */
	public BaseDialog(Context ctx, int btnCount) {
		super(ctx);
		// Must come before setContentView, because Android refuses window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_base);
		for (int i = 0; i < CINTS_BTN_IDS.length; i++) {
			// Any count of 1 or less shows only slot 0, and any count of 3 or more shows all
			// three; a count of 2 hides slot 1.
			boolean shown = i == 0 || btnCount > 2 || (i == 2 && btnCount == 2);
			getBtn(i).setVisibility(shown ? View.VISIBLE : View.GONE);
			// A null listener installs the dismiss-on-click default, so every button closes the
			// dialog until a caller sets its own listener.
			setOnDialogClickListener(null, i);
		}
	}

	/**
	 * An index outside 0..2 throws ArrayIndexOutOfBoundsException.
	 */
	private Button getBtn(int index) {
		return (Button) findViewById(CINTS_BTN_IDS[index]);
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.dialog_base_title_tv)).setText(title);
	}

	@Override
	public void setTitle(int resId) {
		setTitle(getContext().getText(resId));
	}

	public void setMessage(CharSequence msg) {
		((TextView) findViewById(R.id.dialog_base_msg_tv)).setText(msg);
	}

	public void setMessage(int resId) {
		setMessage(getContext().getText(resId));
	}

	public void setBtnText(int index, int resId) {
		getBtn(index).setText(resId);
	}

	/** The listener gets (this dialog, index). */
	public void setOnDialogClickListener(final DialogInterface.OnClickListener l, final int index) {
		getBtn(index).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a listener is set, the dialog stays open unless that listener dismisses it.
				if (l == null)
					dismiss();
				else
					l.onClick(BaseDialog.this, index);
			}
		});
	}

	/** Shows a two-button dialog (slots 0 and 2); a null listener closes it. */
	public static BaseDialog showDialog(Context ctx, String title, String msg, String btn1Text,
		DialogInterface.OnClickListener btn1, String btn2Text, DialogInterface.OnClickListener btn2) {
		// Slot 1 stays hidden: btn1 goes to slot 0 and btn2 to slot 2.
		BaseDialog dialog = new BaseDialog(ctx, 2);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.getBtn(0).setText(btn1Text);
		dialog.setOnDialogClickListener(btn1, 0);
		dialog.getBtn(2).setText(btn2Text);
		dialog.setOnDialogClickListener(btn2, 2);
		dialog.show();
		return dialog;
	}
}
