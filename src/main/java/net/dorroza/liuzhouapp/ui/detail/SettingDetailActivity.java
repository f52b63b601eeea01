/*
 * A settings screen whose rows each open a screen, flip a stored preference or run a one-off task.
 * initView inflates the layout and routes every row's taps to onClick. initDataContent then fills
 * in the current state: account name, share authorization marks, font size, push and image
 * toggles, and cache size. It also registers the share auth listener, which onDestroy removes. The
 * toggle helpers all follow one pattern: read the preference through SettingUtil, write the new
 * value, then redraw the tick images from the stored values. The push helpers share the keys
 * "alowpush" and "alownightpush". Dialogs are built lazily in onCreateDialog from the two ids
 * passed to showDialog.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.VersionService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.ui.dialog.BaseDialog;
import net.dorroza.liuzhouapp.utils.SettingUtil;
import net.dorroza.liuzhouapp.view.GestureScrollView;
import net.dorroza.liuzhouapp.vo.ClientInfoVO;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.mobilelib.utils.FileUtil;

public class SettingDetailActivity extends BaseActivity implements View.OnClickListener {
    protected ArrayList<?> mDataList;
    private GestureScrollView layout;
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog.
     */
    private static final int CINT_DIALOG_FONTSIZESETTING = 1;
    private static final int CINT_DIALOG_FEEDBACK = 2;
    /**
     * Kept in a field so onDestroy can unregister the same instance that regShareListener
     * registered.
     */
    private SocializeListeners.UMAuthListener mAuthListener;

    @Override
	protected void initDataContent() {
        // layout is assigned only in initView, so that method must have run before this one.
        setMoveBack(layout);
        layout.setGestureDetector(gesture);
        
        MemberVO userVO = getApplicationSet().getMemberVO();
        // Shown whenever there is no member or the member is not logged in.
        String userName = "未登录";
        if (userVO != null && userVO.isUserlogin())
        	userName = userVO.getMembername();
        setTextViewText(R.id.setting_accout_info_tv, userName);
        checkShareSetting();
        setFontSizeInfo();
        showAllowPush();
        showIn3g2gNotPic();
        showCacheSize();
        regShareListener();
	}
    
    @Override
    protected void initView() {
    	setContentView(R.layout.activity_setting);
    	layout = (GestureScrollView) findViewById(R.id.setting_layout);
		findViewById(R.id.setting_myfav_ll).setOnClickListener(this);
    	
    	findViewById(R.id.setting_accout_ll).setOnClickListener(this);
    	findViewById(R.id.setting_share_ll).setOnClickListener(this);
    	findViewById(R.id.setting_fontsize_ll).setOnClickListener(this);
    	findViewById(R.id.setting_push_ll).setOnClickListener(this);
    	findViewById(R.id.setting_push_sel_iv).setOnClickListener(this);
    	findViewById(R.id.setting_push_night_ll).setOnClickListener(this);
    	findViewById(R.id.setting_push_night_sel_iv).setOnClickListener(this);
    	findViewById(R.id.setting_3g2gnotpic_ll).setOnClickListener(this);
    	findViewById(R.id.setting_3g2gnotpic_sel_iv).setOnClickListener(this);
    	findViewById(R.id.setting_clearcache_ll).setOnClickListener(this);
    	findViewById(R.id.setting_update_ll).setOnClickListener(this);
    	findViewById(R.id.setting_about_ll).setOnClickListener(this);
    	findViewById(R.id.setting_feedback_ll).setOnClickListener(this);
    	
    	findViewById(R.id.setting_modifyserver_ll).setOnClickListener(this);
		// The server-change row and its icon are both shown only when
		// Constants.CBOOL_CANCHANGESERVER is true.
		findViewById(R.id.setting_modifyserver_ll).setVisibility(Constants.CBOOL_CANCHANGESERVER ? View.VISIBLE : View.GONE);
		findViewById(R.id.setting_modifyserver_iv).setVisibility(!Constants.CBOOL_CANCHANGESERVER ? View.GONE : View.VISIBLE);
    }

	@Override
	public void onClick(View v) {
		// Each toggle row and its tick image share one case, so tapping either flips the setting
		// once. Any id not listed here, not just the about row, opens AboutActivity.
		switch(v.getId()){
		case R.id.setting_accout_ll:
			showAccoutSetting();
			break;
		case R.id.setting_myfav_ll:
			runActivity(false, FavInfoActivity.class);
			break;
		case R.id.setting_share_ll:
			showShareSetting();
			break;
		case R.id.setting_fontsize_ll:
			showDialog(CINT_DIALOG_FONTSIZESETTING, null);
			break;
		case R.id.setting_push_ll:
		case R.id.setting_push_sel_iv:
			setAllowPush();
			break;
		case R.id.setting_push_night_ll:
		case R.id.setting_push_night_sel_iv:
			setAllowNightPush();
			break;
		case R.id.setting_3g2gnotpic_ll:
		case R.id.setting_3g2gnotpic_sel_iv:
			setIn3g2gNotPic();
			break;
		case R.id.setting_clearcache_ll:
			clearCache();
			break;
		case R.id.setting_modifyserver_ll:
			runActivity(false, ModifyServerActivity.class);
			break;
		case R.id.setting_update_ll:
			checkUpdate();
			break;
		case R.id.setting_feedback_ll:
			showDialog(CINT_DIALOG_FEEDBACK, null);
			break;
		case R.id.setting_about_ll:
		default:
			runActivity(false, AboutActivity.class);
			break;
		}
	}
	/**
	 * Sends the current client version. On a non-empty result, the first element is read as a
	 * string map, turned into a ClientInfoVO and saved. A null or empty result, or an error, is
	 * passed on as null, which completeGetVersionInfo reports as already up to date.
	 */
	private void checkUpdate(){
		VersionService service = new VersionService(this);
		service.checkClientVer(SettingUtil.getClientVersion(this), new BaseJsonService.IResultInfoListener() {

			@Override
			public void onComplete(ArrayList<Object> resultlist, String responsetext ) {
				if(resultlist != null && !resultlist.isEmpty()){
					@SuppressWarnings("unchecked")
					Map<String, String> value = (Map<String, String>)resultlist.get(0);
					ClientInfoVO mClientInfoVO = ClientInfoVO.initClientInfoVOwithService(SettingDetailActivity.this, value);
					if (mClientInfoVO != null)
						mClientInfoVO.saveSettingInfo(SettingDetailActivity.this);
					completeGetVersionInfo(mClientInfoVO);
				}
				else
					completeGetVersionInfo(null);
			}

			@Override
			public void onError(String ex, String responsetext ) {
				completeGetVersionInfo(null);
			}
			
		});
	}
    /**
     * The update dialog appears only when version info arrived and hasUpdate is true; every other
     * case shows the up-to-date message.
     */
    private void completeGetVersionInfo(final ClientInfoVO civo){
		 if (civo != null && civo.hasUpdate()){
			 showUpdateDialog(civo);
		 }
		 else
			 hitCloseApplication("当前已经是最新版本!", false);
    }
    private void showUpdateDialog(final ClientInfoVO civo){
    	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Opens the update URL in a browser and then exits the application. The cancel
				// button has a null listener, so it only closes the dialog.
				runBrowser(civo.getUpdateurl());
				exitApplication();
			}
    	
    	};
    	BaseDialog.showDialog(this,
    			getString(R.string.welcome_update_title),
    			getString(R.string.welcome_update_content, civo.getVersionid()),
                getString(R.string.welcome_update_btn), listener,
                getString(R.string.dl_btn_cancel), null);    	
    }
    private void showCacheSize(){
    	// These must match the folders that clearCache deletes, so the size shown reflects what a
    	// clear would remove.
    	String[] clearfilepaths = new String[] { Constants.getDataStoreDir()
				+ Constants.CSTR_DETAILDIR ,Constants.getDataStoreDir()
				+ Constants.CSTR_IMAGECACHEDIR};
		long size = 0;
		for(int i=0;i<clearfilepaths.length;i++){
			size += FileUtil.getFolderSize(new File(clearfilepaths[i]));			
		}
		// Anything up to 10 counts as empty. For example, folders of 4 and 6 sum to 10 and show
		// the empty label, while 4 and 7 sum to 11 and show a formatted size.
		if(size <= 10)
			setTextViewText(R.id.setting_casesize_tv, "空缓存");
		else
			setTextViewText(R.id.setting_casesize_tv, FileUtil.FormatFileSize(this, size));
    }
    /**
     * Runs on the calling thread, so the progress dialog is shown and dismissed within this one
     * call.
     */
    private void clearCache(){
    	ProgressDialog pdialog = ProgressDialog.show(this,
				null, "清除缓存数据中，请稍候...", true);
		Boolean bclearsucess = true;
		String[] clearfilepaths = new String[] { Constants.getDataStoreDir()
				+ Constants.CSTR_DETAILDIR ,Constants.getDataStoreDir()
				+ Constants.CSTR_IMAGECACHEDIR};
		// A failed folder marks the whole clear as failed, but the loop still goes on to delete
		// the remaining folders.
		for(int i=0;i<clearfilepaths.length;i++)
			if(!FileUtil.delFolder(clearfilepaths[i]))
				bclearsucess = false;
		// Recomputes the label after deleting, so a partial clear shows the size that is actually
		// left.
		showCacheSize();
		if(bclearsucess)
			displayToast("清除缓存成功！");
		else
			displayToast("清除缓存失败！");
		pdialog.dismiss();
    }
    private void setIn3g2gNotPic(){
	// The default is true, so the first tap with nothing stored saves false.
	SettingUtil.setBooleanSettingValue(this, "in3g2gnotpic", !SettingUtil.getBooleanSettingValue(this, "in3g2gnotpic", true));
	showIn3g2gNotPic();    	
    }
    private void showIn3g2gNotPic(){
    	boolean v = SettingUtil.getBooleanSettingValue(this, "in3g2gnotpic", true);
    	setImageViewSel(R.id.setting_3g2gnotpic_sel_iv, v);
    }
    private void setAllowNightPush(){
	    // Night push defaults to off, and stays off while push is off.
	    boolean nightpushallow = SettingUtil.getBooleanSettingValue(this, "alowpush", true)
	    		&& !SettingUtil.getBooleanSettingValue(this, "alownightpush", false);
	    // Example: with push on and night push stored true, this stores false. With push off, it
	    // stores false whatever night push was.
	    SettingUtil.setBooleanSettingValue(this, "alownightpush", nightpushallow);
	    showAllowPush();
    }    
    private void setAllowPush(){
    	boolean pushallow = !SettingUtil.getBooleanSettingValue(this, "alowpush", true);
	    SettingUtil.setBooleanSettingValue(this, "alowpush", pushallow);
	    // Turning push off also clears night push, so the stored pair never has night push on
	    // while push is off.
	    if(!pushallow)
	    	SettingUtil.setBooleanSettingValue(this, "alownightpush", false);
	    showAllowPush();
    }
    private void showAllowPush(){
	    boolean pushallow = SettingUtil.getBooleanSettingValue(this, "alowpush", true);
	    setImageViewSel(R.id.setting_push_sel_iv, pushallow);
	    boolean nightpushallow = SettingUtil.getBooleanSettingValue(this, "alownightpush",false);
	    setImageViewSel(R.id.setting_push_night_sel_iv, nightpushallow);
	    // The night tick image stops taking taps while push is off. Its row still calls
	    // setAllowNightPush, which keeps the value false.
	    findViewById(R.id.setting_push_night_sel_iv).setEnabled(pushallow);
    }
    private void showAccoutSetting(){
    	MemberVO userVO = getApplicationSet().getMemberVO();
    	// Request codes 10006 and 10003 are the two that onActivityResult checks to refresh the
    	// account name.
    	if (userVO != null && userVO.isUserlogin())
    		startActivityForResult(new Intent(this, UserModifyInfoActivity.class), 10006);
            	else
            		startActivityForResult(new Intent(this, UserLoginActivity.class), 10003);    	
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from login or profile editing refreshes the name; anything else goes
		// to the base class.
		if (resultCode == RESULT_OK && (requestCode == 10003 || requestCode == 10006)) {
			MemberVO userVO = getApplicationSet().getMemberVO();
            String userName = "未登录";
            if (userVO != null && userVO.isUserlogin())
            	userName = userVO.getMembername();
			setTextViewText(R.id.setting_accout_info_tv, userName);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
    protected Dialog onCreateDialog(int id) {  
    	Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch(id) {
        case CINT_DIALOG_FONTSIZESETTING:
        	builder.setTitle(getString(R.string.setting_fontsize_title));
        	final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
        	// Preselects the stored font size index. The choice listener only records taps;
        	// nothing is applied until OK.
        	builder.setSingleChoiceItems(SettingUtil.NewsFontSizesDesc, SettingUtil.getNewsFontSizeIndex(this), choiceListener);
        	DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// If no item was tapped, OK leaves the font size unchanged.
					if(choiceListener.getClick()){
						int index = choiceListener.getWhich();
						SettingUtil.setNewsFontSize(SettingDetailActivity.this, index);
						setFontSizeInfo();
					}				
				}
        	};
            builder.setPositiveButton(getString(R.string.dl_btn_ok), btnListener);
            dialog = builder.create();
            break;
        case CINT_DIALOG_FEEDBACK:
        	builder.setTitle("请选择反馈方式");
        	BaseAdapter adapter = new FeedBackItemAdapter();
        	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// Row 0 sends mail and row 1 opens online feedback. Any other position does
					// nothing.
					if(which == 0){
						// The address comes from the stored FeedBackEmailAddr setting, with the
						// literal as fallback.
						String str = SettingUtil.getStringSettingValue(SettingDetailActivity.this, "FeedBackEmailAddr", "feedback@mail.example");
						showFeedBackEmail(str);
					}
					else if(which == 1){
						showOnlineFeedBack();
					}
				}        		
        	};
        	builder.setAdapter(adapter, listener);
            dialog = builder.create();        	
            break;
        }
        return dialog;
    }
    private void showOnlineFeedBack(){
    	// The feedback screen opens only when checkUserLogined returns true.
    	if(checkUserLogined(true)){
    		Intent intent = new Intent(this, FaceBackActivity.class);
    		startActivity(intent);    		
    	}
    }
    private void showFeedBackEmail(String email){
    	Uri uri = Uri.parse("mailto:" + email);  
        // ACTION_SENDTO with a mailto URI targets mail apps. If none is installed, startActivity
        // throws ActivityNotFoundException, which is not caught here.
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
        startActivity(it); 
    }
    /**
     * Supplies the rows of the feedback dialog. FeedBackImgResid needs an entry for every index of
     * FeedBackDesc.
     */
    class FeedBackItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return SettingUtil.FeedBackDesc.length;
		}

		@Override
		public Object getItem(int position) {
			// The dialog listener uses only the position, so item and id are not needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
            // contentView is never reused; each call builds a new TextView.
            TextView textView = new TextView(SettingDetailActivity.this);
            String text = SettingUtil.FeedBackDesc[position];
            textView.setText(text);
            textView.setTextSize(24);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setMinHeight(65);
            textView.setTextColor(Color.BLACK);
            textView.setCompoundDrawablesWithIntrinsicBounds(SettingUtil.FeedBackImgResid[position], 0, 0, 0);
            textView.setPadding(15, 0, 15, 0);
            textView.setCompoundDrawablePadding(15);
            return textView;
		}

    }
    /**
     * Records the last tapped index so the OK button can tell whether a choice was made and which
     * one.
     */
    private class ChoiceOnClickListener implements
			android.content.DialogInterface.OnClickListener {
		private int which = 0;
		private boolean isClick = false;

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
			isClick = true;
		}

		public int getWhich() {
			return which;
		}

		public boolean getClick() {
			return isClick;
		}
	}

	private void setFontSizeInfo(){    	
    	setTextViewText(R.id.setting_fontsize_info_tv, SettingUtil.getNewsFontSizeDesc(SettingUtil.getNewsFontSizeIndex(this)));    	
    }
	/**
	 * Unregisters the share listener before the base class tears down.
	 */
	@Override
	protected void onDestroy() {
		unregShareListener();
		super.onDestroy();
	}
	private void unregShareListener(){
		// Uses the same descriptor and RequestType as regShareListener and showShareSetting.
		final UMSocialService controller = UMServiceFactory.getUMSocialService(BaseActivity.class.getName(), com.umeng.socialize.bean.RequestType.SOCIAL);
		controller.unregisterListener(mAuthListener);		
	}
	private void regShareListener(){
		final UMSocialService controller = UMServiceFactory.getUMSocialService(BaseActivity.class.getName(), com.umeng.socialize.bean.RequestType.SOCIAL);
		// Finishing or cancelling an authorization redraws the share tick marks; start and error
		// are ignored.
		mAuthListener = new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA arg0) {
			}

			@Override
			public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
			}

			@Override
			public void onComplete(Bundle arg0, SHARE_MEDIA arg1) {
				checkShareSetting();
			}

			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				checkShareSetting();
			}
			
		};
		controller.registerListener(mAuthListener);
	}
	private void checkShareSetting(){
        // Each tick shows whether OauthHelper reports that platform as authenticated.
        setImageViewSel(R.id.setting_share_sina_sel_iv, OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA));
        setImageViewSel(R.id.setting_share_tx_sel_iv, OauthHelper.isAuthenticated(this, SHARE_MEDIA.TENCENT));    	
	}
	private void showShareSetting(){
		final UMSocialService controller = UMServiceFactory.getUMSocialService(BaseActivity.class.getName(), com.umeng.socialize.bean.RequestType.SOCIAL);
		controller.openUserCenter(this, 16);    	
	}
	@Override
	public void onHomeClick(View v) {
		// Sets RESULT_OK before leaving, so the caller always sees OK.
		setResult(RESULT_OK);
		super.onHomeClick(v);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, not only back, so any key press sets RESULT_OK.
		setResult(RESULT_OK);
		return super.onKeyDown(keyCode, event);
	}	
}
