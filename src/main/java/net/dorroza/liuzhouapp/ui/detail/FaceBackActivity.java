/*
 * Collects feedback text and sends it through MessageService, showing a progress message while it
 * runs. The result starts as RESULT_CANCELED, so leaving early reports a cancel. Only a successful
 * send sets RESULT_OK and closes the screen. An error shows a toast with the service's message and
 * keeps the text for another try.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.MessageService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.mobilelib.utils.StringUtil;

public class FaceBackActivity extends BaseActivity {
	private EditText met_content;
	public static final int CINT_REQUESTCODE_NEWCONSULT = 10001;

	@Override
	protected void initDataContent() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_faceback);
		setResult(RESULT_CANCELED);
		met_content = (EditText) findViewById(R.id.faceback_conent_et);
		setMoveBack(findViewById(R.id.activity_faceback_layout));
	}

	public void onSendClick(View v) {
		// Empty input sends nothing and puts focus back on the field.
		if (StringUtil.isEmpty(met_content.getText().toString())) {
			displayToast(R.string.faceback_content_hit);
			met_content.requestFocus();
		} else {
			MessageService service = new MessageService(this);
			service.setShowProgress(true);
			service.setProgressShowContent(getString(R.string.faceback_sendconsult_hit));
			service.sendJsonLeaveMessage(met_content.getText().toString(), new BaseJsonService.IResultInfoListener() {

				@Override
				public void onError(String message, String other) {
					displayToast(getResources().getString(R.string.faceback_sendconsult_errorhit, message));
				}

				@Override
				public void onComplete(ArrayList<Object> list, String other) {
					displayToast(R.string.faceback_sendconsult_sucesshit);
					setResult(RESULT_OK);
					FaceBackActivity.this.finish();
				}
			});
		}
	}
}
