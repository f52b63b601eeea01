// Stands in for the maker's widget library class net.dorroza.mobilewidget.PhotoDetailGallery.
package net.dorroza.mobilewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

/** A photo gallery paging one photo per fling; reports page changes (1-based) and taps. */
public class PhotoDetailGallery extends PageGallery {

	public interface OnChangePageListener {
		void onChangedPage(int nowpage, ImageView iv);
	}

	public interface OnGalleryClickListener {
		void onClick(ImageView iv);
	}

	private OnChangePageListener mChangePageListener;
	private OnGalleryClickListener mClickListener;

	public PhotoDetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mChangePageListener != null) {
					mChangePageListener.onChangedPage(position + 1, image(view));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setChangePageListener(OnChangePageListener listener) {
		mChangePageListener = listener;
	}

	public void setClickListener(OnGalleryClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mClickListener != null) {
			mClickListener.onClick(image(getSelectedView()));
		}
		return true;
	}

	private static ImageView image(View v) {
		return v instanceof ImageView ? (ImageView) v : null;
	}
}
