/*
 * Edits the server address and context path used to build request URLs, and saves a new pair only
 * after it answers a test request. initView wires the views; initDataContent then fills them from
 * the saved ServerInfoVO, which changeClick and resetClick compare against. changeClick checks the
 * input and probes the candidate through testServer. On success it updates and stores the saved
 * info, returns RESULT_OK and finishes.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.InfoService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.utils.UrlUtil;
import net.dorroza.liuzhouapp.vo.ServerInfoVO;
import net.dorroza.mobilelib.utils.StringUtil;

public class ModifyServerActivity extends BaseActivity {
	protected static final String Tag = ModifyServerActivity.class
			.getSimpleName();
	public static final String CSTR_EXTRA_SHOWHINT_BOOL = "showhint";
	private EditText met_serverip, met_contextpath;
	private ServerInfoVO mServerInfoVO;

	@Override
	protected void initDataContent() {
		// Stays CANCELED unless a tested change is saved.
		setResult(RESULT_CANCELED);
		mServerInfoVO = UrlUtil.getServerInfoVO(this);
		met_serverip.setText(mServerInfoVO.getServerIP());
		met_contextpath.setText(mServerInfoVO.getContextPath());
		// When the caller sets this extra, a connection hint toast is shown on entry.
		if (getIntent().getBooleanExtra(CSTR_EXTRA_SHOWHINT_BOOL, false)) {
			displayToast(R.string.modifyserver_noconnect_hint);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_modifyserver);
		met_serverip = (EditText) findViewById(R.id.modifyserver_serverip_et);
		met_contextpath = (EditText) findViewById(R.id.modifyserver_contextpath_et);
		met_contextpath.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Pressing Done in the last field submits, just like the change button.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					changeClick(v);
					handled = true;
				}
				return handled;
			}
		});
	}

	public void changeClick(View v) {
		final String serverip = met_serverip.getText().toString().trim();
		if (StringUtil.isEmpty(serverip)
		) {
			displayToast(R.string.modifyserver_serverip_noeff_hint);
			met_serverip.requestFocus();
		} else {
			final String contextpath = met_contextpath.getText().toString()
					.trim();
			if (StringUtil.isEmpty(contextpath)) {
				displayToast(R.string.modifyserver_contextpath_noeff_hint);
				met_contextpath.requestFocus();
			} else {
				// When both trimmed values match the saved ones, no test is made; adding only
				// spaces around the IP counts as unchanged.
				if (serverip.equals(mServerInfoVO.getServerIP())
						&& contextpath.equals(mServerInfoVO.getContextPath())) {
					displayToast(R.string.modifyserver_nochange_hint);
				} else {
					// The candidate goes into a fresh object, so the saved mServerInfoVO stays
					// untouched if the test fails.
					ServerInfoVO sivo = new ServerInfoVO();
					sivo.setServerIP(serverip);
					sivo.setContextPath(contextpath);
					testServer(this, sivo, new BaseJsonService.IResultInfoListener() {

						@Override
						public void onError(String message, String other) {
							displayToast(R.string.modifyserver_change_failure_hint);
						}

						@Override
						public void onComplete(ArrayList<Object> list,
								String other) {
							displayToast(R.string.modifyserver_change_sucess_hint);
							// Only now is the saved info changed and stored through UrlUtil.
							mServerInfoVO.setServerIP(serverip);
							mServerInfoVO.setContextPath(contextpath);
							UrlUtil.setServerInfo(mServerInfoVO, true);
							setResult(RESULT_OK);
							ModifyServerActivity.this.finish();
						}
					}, true);
				}

			}
		}
	}

	public void resetClick(View v) {
		met_serverip.setText(mServerInfoVO.getServerIP());
		met_contextpath.setText(mServerInfoVO.getContextPath());
	}

	public static void testServer(Context context, ServerInfoVO sivo,
			BaseJsonService.IResultInfoListener rlistener, boolean showprogress) {
		// Builds the JSON URL from the candidate server info, not the saved one, and fetches it;
		// the listener gets the outcome.
		new InfoService(context, UrlUtil.getUrl(context,
				context.getString(R.string.url_json), sivo))
				.getJsonMoreLinkInfo(rlistener, showprogress,
						"配置服务器访问地址检测中...");
	}
}
