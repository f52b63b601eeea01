/*
 * Lets a user write a consultation and send it to a chosen court area through DeanMailBoxService.
 * initView binds the layout and the two text fields. initDataContent must run after it, because it
 * writes the chosen area's name into met_court. The area starts from the logged-in member's saved
 * choice and falls back to AreasVO.getDefaultAreasVO. onSelCourtClick can replace it, and
 * onSendClick sends the content with that area's id.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.DeanMailBoxService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.vo.AreasVO;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.mobilelib.utils.StringUtil;

public class NewConsultActivity extends BaseActivity {

    public static final int CINT_REQUESTCODE_NEWCONSULT = 10001;
    private EditText met_content;
    private EditText met_court;

    /**
     * Area list from the application set; its order sets the indexes the picker dialog reports.
     */
    private ArrayList<AreasVO> mAreasVOs;
    /**
     * 现时选择地区
     */
    private AreasVO mSelAreasVO;

    @Override
    protected void initDataContent() {
        mAreasVOs = getApplicationSet().getAreasVOs();
        MemberVO mvo = getApplicationSet().getMemberVO();
        if (mvo != null) {
            this.mSelAreasVO = mvo.getSelAreasVO();
        }
        // Reached when nobody is logged in or the member has no saved area, so the later
        // getAreaname and getAid calls still have an area to read.
        if (this.mSelAreasVO == null) {
            this.mSelAreasVO = AreasVO.getDefaultAreasVO(this.mAreasVOs);
        }
        this.met_court.setText(this.mSelAreasVO.getAreaname());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_newconsult);
        // Set first so that leaving by back yields a cancelled result; only a completed send
        // switches it to RESULT_OK.
        setResult(RESULT_CANCELED);
        setTitleText("新增咨询");
        this.met_content = (EditText) findViewById(R.id.newconsult_conent_et);
        this.met_court = (EditText) findViewById(R.id.newconsult_court_et);
    }

    /**
     * 选择法院点击事件
     * 
     * @param v
     */
    public void onSelCourtClick(View v) {
        // areaNames[i] mirrors mAreasVOs.get(i), so the index the dialog reports maps straight
        // back to an area: tapping the third name gives option 2 and mAreasVOs.get(2).
        String[] areaNames = new String[this.mAreasVOs.size()];
        for (int i = 0; i < this.mAreasVOs.size(); i++) {
            areaNames[i] = this.mAreasVOs.get(i).getAreaname();
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int option) {
                NewConsultActivity.this.mSelAreasVO = NewConsultActivity.this.mAreasVOs
                        .get(option);
                MemberVO mvo = NewConsultActivity.this.getApplicationSet()
                        .getMemberVO();
                // Only a logged-in member gets the choice written back through setMemberVO(mvo,
                // true), so the next visit starts from it; otherwise the pick lasts for this
                // screen only.
                if (mvo != null) {
                    mvo.setSelAreasVO(NewConsultActivity.this.mSelAreasVO);
                    NewConsultActivity.this.getApplicationSet().setMemberVO(mvo,
                            true);
                }
                NewConsultActivity.this.met_court
                        .setText(NewConsultActivity.this.mSelAreasVO
                                .getAreaname());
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
        // Blank content stops the send, shows a hint and moves focus to the field.
        if (StringUtil.isEmpty(this.met_content.getText().toString())) {
            displayToast(R.string.newconsult_content_hit);
            this.met_content.requestFocus();
            return;
        }
        DeanMailBoxService bservice = new DeanMailBoxService(this);
        // A consultation has no title, so an empty string goes in the title slot; the last two
        // arguments pass true and a sending message from resources.
        bservice.sendMail("", this.met_content.getText().toString(),
                this.mSelAreasVO.getAid(), new BaseJsonService.IResultInfoListener() {

                    @Override
                    public void onError(String msg, String content) {
                        NewConsultActivity.this.displayToast(getResources()
                                .getString(
                                        R.string.newconsult_sendconsult_errorhit,
                                        msg));

                    }

                    @Override
                    public void onComplete(ArrayList<Object> values,
                            String content) {
                        NewConsultActivity.this
                                .displayToast(R.string.newconsult_sendconsult_sucesshit);
                        // The caller receives RESULT_OK before the screen closes.
                        setResult(RESULT_OK);
                        finish();

                    }
                }, true, getResources().getString(
                        R.string.newconsult_sendconsult_hit));

    }

}
