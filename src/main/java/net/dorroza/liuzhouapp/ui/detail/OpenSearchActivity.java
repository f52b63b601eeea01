/*
 * Shows a case search form for the OpenVO passed from OpenActivity and forwards the search to
 * OpenSearchResultActivity. initView reads the OpenVO extra and finishes when it is absent.
 * initDataContent must follow, because it reads the OpenVO's logintype and hides fields.
 * searchClick copies only the case type code majlx and the case number into the OpenVO, then sends
 * that same object on under the "OpenVO" key.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.io.Serializable;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.vo.OpenVO;

/**
 * 开放指数-搜索界面Activity
 */
public class OpenSearchActivity extends BaseActivity {

	public static final String CSTR_EXTRA_OPEN_DATA = "OpenVO";

	private EditText met_caseType;
	private EditText met_caseperson;
	private EditText met_caseid;
	private EditText met_casename;
	private EditText met_begindate;
	private EditText met_finaldate;
	private OpenVO mOpenVO;
	/**
	 * Case type code sent as ajlx; typeClick replaces it, and initDataContent clears it for logins
	 * other than "login".
	 */
	private String majlx = "1";

	@Override
	protected void initDataContent() {
		// Case type selection applies only to the "login" login type; for any other type the field
		// is hidden and ajlx goes out empty.
		if (!mOpenVO.getLogintype().equals("login")) {
			majlx = "";
			this.met_caseType.setVisibility(View.GONE);
		}
		this.met_caseType.setText(OpenVO.CSTRS_SEARCH_TYPE[0]);
		// The person, name and date fields are always hidden, and searchClick reads none of them.
		met_caseperson.setVisibility(View.GONE);
		met_casename.setVisibility(View.GONE);
		met_begindate.setVisibility(View.GONE);
		met_finaldate.setVisibility(View.GONE);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		Serializable o = getIntent().getSerializableExtra(CSTR_EXTRA_OPEN_DATA);
		if (o != null && (o instanceof OpenVO)) {
			mOpenVO = (OpenVO) o;
			setContentView(R.layout.activity_open_search);
			this.met_caseType = (EditText) findViewById(R.id.open_content_type);
			this.met_caseperson = (EditText) findViewById(R.id.open_content_person);
			this.met_caseid = (EditText) findViewById(R.id.open_content_caseid);
			this.met_casename = (EditText) findViewById(R.id.open_content_casename);
			this.met_begindate = (EditText) findViewById(R.id.open_content_begindate);
			this.met_finaldate = (EditText) findViewById(R.id.open_content_finaldate);

			setTitleText(mOpenVO.getChanneltitle());
		} else {
			Log.e(TAG, "initDataContent 传入参数CSTR_EXTRA_OPEN_DATA为空或非为OpenVO");
			finish();
		}
	}

	/**
	 * 查询条件点击
	 * 
	 * @param v
	 */
	public void searchClick(View v) {
		// Writes into the OpenVO received from the intent, then passes that object on.
		mOpenVO.setAjlx(majlx);
		mOpenVO.setAh(met_caseid.getText().toString());

		Intent intent = new Intent(OpenSearchActivity.this, OpenSearchResultActivity.class);
		intent.putExtra(CSTR_EXTRA_OPEN_DATA, mOpenVO);
		OpenSearchActivity.this.startActivity(intent);
	}

	/**
	 * 重置输入框
	 * 
	 * @param v
	 */
	public void resetClick(View v) {
		// Clears the hidden fields as well as the case number; the case type and majlx are left
		// unchanged.
		this.met_caseperson.setText("");
		this.met_caseid.setText("");
		this.met_casename.setText("");
		this.met_begindate.setText("");
		this.met_finaldate.setText("");
	}

	/**
	 * 案件类型点击
	 * 
	 * @param v
	 */
	public void typeClick(View v) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int option) {
				OpenSearchActivity.this.met_caseType.setText(OpenVO.CSTRS_SEARCH_TYPE[option]);
				// Maps the chosen name back to its code so the label shown and the code sent stay
				// in step.
				majlx = getStringFromAJLX(OpenVO.CSTRS_SEARCH_TYPE[option]);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setItems(OpenVO.CSTRS_SEARCH_TYPE, listener);
		builder.show();

	}

	/**
	 * 通过案件类型中文获取代码
	 * 
	 * @param value
	 *            案件类型中文
	 * @return
	 */
	private String getStringFromAJLX(String value) {
		// CSTRS_SEARCH_TYPE and CSTRS_SEARCH_TYPE_CODE are parallel arrays matched by index. A name that
		// is not found returns "". If a name repeats, the last match wins.
		String ajlx = "";
		for (int i = 0; i < OpenVO.CSTRS_SEARCH_TYPE.length; i++) {
			if (value.equals(OpenVO.CSTRS_SEARCH_TYPE[i])) {
				ajlx = OpenVO.CSTRS_SEARCH_TYPE_CODE[i];
			}
		}
		return ajlx;
	}
}
