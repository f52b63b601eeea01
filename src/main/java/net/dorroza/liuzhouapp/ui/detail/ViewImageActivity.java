/*
 * Shows one image full screen. initView sets up the ImageView and lets it act for going back.
 * initDataContent asks ImageService to load the URL from the "image" extra, fitted to the screen
 * size, and hides the progress bar when loading ends. DownloadWebImgTask starts this screen with
 * that extra.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.view.View;
import android.widget.ImageView;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.ImageService;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.mobilelib.utils.ViewUtil;

/** Shows the image of extra "image" (a URL) from the image cache, downloading it first when absent. */
public class ViewImageActivity extends BaseActivity {
	private ImageView mImageView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_viewimage);
		setTitleText(getString(R.string.viewimage_title));
		mImageView = (ImageView) findViewById(R.id.viewimage_iv);
		setMoveBack(mImageView);
	}

	@Override
	protected void initDataContent() {
		new ImageService(this).setThumbnail(mImageView, getIntent().getStringExtra("image"), null,
			ViewUtil.getScreenWidth(this), ViewUtil.getScreenHeight(this), ImageView.ScaleType.FIT_CENTER,
			null, false, new ImageService.IImageServiceReceiver() {
				@Override
				public void loadCompleted(int result, String url, String localFileName) {
					findViewById(R.id.viewimage_pb).setVisibility(View.GONE);
					// The bar is hidden on every outcome; a result of 0 also brings up the failure
					// toast.
					if (result == 0)
						displayToast(R.string.viewimage_fail);
				}
			});
	}
}
