/*
 * Shows a notice page first and, after a ten-second countdown, lets the user switch to a form that
 * sends a titled letter to a chosen court area through DeanMailBoxService. initView binds the
 * views and starts the countdown on the handler. initDataContent loads the notice HTML from app
 * assets into the WebView and picks the starting area from the member's saved choice or
 * AreasVO.getDefaultAreasVO. enterClick swaps the notice layout for the writing layout only once
 * time has reached zero, and onDestroy removes the pending runnable.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.DeanMailBoxService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.vo.AreasVO;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.mobilelib.utils.StringUtil;

public class NewMailActivity extends BaseActivity {

	public static final int CINT_REQUESTCODE_NEWMAIL = 10001;
	private EditText met_title;
	private EditText met_content;
	private EditText met_court;
	private Button mbt_begin;
	private LinearLayout mlay_friendly;
	private LinearLayout mlay_write;
	private WebView mwv_friendly;

	private ArrayList<AreasVO> mAreasVOs;
	/**
	 * 现时选择地区
	 */
	private AreasVO mSelAreasVO;

	@Override
	protected void initDataContent() {
		// Fills the notice pane the user reads while the countdown runs.
		mwv_friendly.loadUrl("file:///android_asset/xxhintcontent.html");
		mAreasVOs = getApplicationSet().getAreasVOs();
		MemberVO mvo = getApplicationSet().getMemberVO();
		if (mvo != null) {
			this.mSelAreasVO = mvo.getSelAreasVO();
		}
		// Falls back to the list default when no member is logged in or none was saved, so
		// met_court and the send call have an area.
		if (this.mSelAreasVO == null) {
			this.mSelAreasVO = AreasVO.getDefaultAreasVO(this.mAreasVOs);
		}
		this.met_court.setText(this.mSelAreasVO.getAreaname());
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_newmail);
		setResult(RESULT_CANCELED);
		this.met_content = (EditText) findViewById(R.id.newconsult_conent_et);
		this.met_court = (EditText) findViewById(R.id.newconsult_court_et);
		this.met_title = (EditText) findViewById(R.id.newconsult_title_et);

		this.mbt_begin = (Button) findViewById(R.id.activity_newconsult_bt);
		this.mlay_friendly = (LinearLayout) findViewById(R.id.newconsult_friendly_ly);
		this.mlay_write = (LinearLayout) findViewById(R.id.newconsult_write_ly);
		this.mwv_friendly = (WebView) findViewById(R.id.newconsult_content_web);
		// The first tick fires one second after the views are bound; the runnable reposts itself
		// from there.
		handler.postDelayed(runnable, 1000);

		setMoveBack(findViewById(R.id.activity_newconsult_layout));
	}

	/**
	 * 选择法院点击事件
	 * 
	 * @param v
	 */
	public void onSelCourtClick(View v) {
		// Names are built in list order so the dialog's option index maps straight back to
		// mAreasVOs.
		String[] areaNames = new String[this.mAreasVOs.size()];
		for (int i = 0; i < this.mAreasVOs.size(); i++) {
			areaNames[i] = this.mAreasVOs.get(i).getAreaname();
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int option) {
				NewMailActivity.this.mSelAreasVO = NewMailActivity.this.mAreasVOs.get(option);
				MemberVO mvo = NewMailActivity.this.getApplicationSet().getMemberVO();
				// Only a logged-in member gets the choice saved for later visits; a guest's pick
				// lasts for this screen only.
				if (mvo != null) {
					mvo.setSelAreasVO(NewMailActivity.this.mSelAreasVO);
					NewMailActivity.this.getApplicationSet().setMemberVO(mvo, true);
				}
				NewMailActivity.this.met_court.setText(NewMailActivity.this.mSelAreasVO.getAreaname());
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setItems(areaNames, listener);
		builder.show();
	}

	/**
	 * 发送点击事件
	 * 
	 * @param v
	 */
	public void onSendClick(View v) {
		// Title is checked before content, so with both empty only the title hint shows and the
		// title field gets focus.
		if (StringUtil.isEmpty(this.met_title.getText().toString())) {
			displayToast(R.string.newmail_title_hit);
			this.met_title.requestFocus();
			return;
		}
		if (StringUtil.isEmpty(this.met_content.getText().toString())) {
			displayToast(R.string.newmail_content_hit);
			this.met_content.requestFocus();
			return;
		}
		DeanMailBoxService bservice = new DeanMailBoxService(this);
		// Unlike the consultation screen, the entered title is sent along with the content and the
		// area id.
		bservice.sendMail(this.met_title.getText().toString(), this.met_content.getText().toString(),
				this.mSelAreasVO.getAid(), new BaseJsonService.IResultInfoListener() {

					@Override
					public void onError(String msg, String content) {
						NewMailActivity.this.displayToast(getResources().getString(R.string.newmail_sendconsult_errorhit, msg));

					}

					@Override
					public void onComplete(ArrayList<Object> values, String content) {
						NewMailActivity.this.displayToast(R.string.newmail_sendconsult_sucesshit);
						// The caller receives RESULT_OK only here; every other exit keeps the
						// RESULT_CANCELED set in initView.
						setResult(RESULT_OK);
						finish();

					}
				}, true, getResources().getString(R.string.newmail_sendconsult_hit));

	}

	/**
	 * Seconds left on the countdown; run lowers it by one per tick and enterClick reads it to
	 * decide whether writing may begin.
	 */
	private int time = 10;
	Handler handler = new Handler();
	/**
	 * Trace from 10: the first tick sets 9 and reposts. The tenth tick sets 0, writes the count
	 * label, then overwrites it with the final label and stops reposting, about ten seconds after
	 * initView.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() { // 每秒倒计时一次，结束后按钮显示“写信”
			time--;
			mbt_begin.setText(time + "秒后进行操作");
			if (time > 0) {
				handler.postDelayed(this, 1000);
			}
			if (time <= 0) {
				mbt_begin.setText("写信");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The countdown ends with the screen.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Hides the notice layout and shows the form; it is called only through enterClick.
	 */
	private void initWriteView() {
		this.mlay_friendly.setVisibility(View.GONE);
		this.mlay_write.setVisibility(View.VISIBLE);
	}

	public void enterClick(View v) {
		// Taps before the countdown ends are ignored.
		if(time<=0){	
			initWriteView();
		}
	}
}
