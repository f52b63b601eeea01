/*
 * Receives a list of MovementVO push messages in an intent extra. It either opens the detail of a
 * single message directly or lists several messages for the user to pick from. Every opening goes
 * through showDetail, which hands the message, converted to a post, and its channel to
 * ChannelDataActivity. closeApplication finishes only this activity.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.adapter.PushMsgListAdapter;
import net.dorroza.liuzhouapp.ui.WelcomeActivity;
import net.dorroza.liuzhouapp.vo.MovementVO;

public class PushMsgListActivity extends Activity {
    protected static final String TAG = PushMsgListActivity.class.getSimpleName();
    /**
     * Extra key whose value must be a serializable ArrayList of MovementVO.
     */
    public static final String CSTR_EXTRA_NEWS_DATALIST = "movements";
    private ArrayList<MovementVO> mDataList;

    private PushMsgListAdapter mAdapter;

    private ListView mlv_pushMsg;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pushmsglist);

        // The extras bundle is read without a null check, so the starting intent must carry
        // extras.
        mDataList = (ArrayList<MovementVO>) getIntent().getExtras().getSerializable(CSTR_EXTRA_NEWS_DATALIST);
        // A missing or empty list closes the screen without showing anything.
        if (mDataList == null || mDataList.isEmpty()) {
            closeApplication();
        } else {

            // With one message the detail screen starts and this screen finishes right away, so
            // the user never sees the list.
            if (mDataList.size() == 1) {
                showDetail(mDataList.get(0));
                closeApplication();
            } else {
                mAdapter = new PushMsgListAdapter(this, mDataList);
                mlv_pushMsg = (ListView) findViewById(R.id.pushmsglist_data_lv);
                mlv_pushMsg.setOnItemClickListener(onItemClickListener);
                mlv_pushMsg.setAdapter(mAdapter);
            }

        }
    }

    

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside mDataList are ignored rather than read.
            if (position >= 0 && position < mDataList.size()) {

                showDetail(mDataList.get(position));
            }
        }
    };

    private void showDetail(MovementVO vo) {
        // A null element in the list is skipped without error.
        if (vo != null) {

            ChannelDataActivity.runDetailActivity(PushMsgListActivity.this, vo.toPostVO(), vo.getChannel());
        }
    }

    private void closeApplication() {

        PushMsgListActivity.this.finish();
    }

    public void onExitClick(View v) {
        closeApplication();
    }

    /**
     * 返回首页
     *
     * @param v
     */
    public void onHomeClick(View v) {
        // The welcome screen is started before this one finishes.
        startActivity(new Intent(this, WelcomeActivity.class));
        closeApplication();
    }
}
