// Stands in for the maker's widget library class net.dorroza.mobilewidget.imagezoom.ImageViewTouchBase.
package net.dorroza.mobilewidget.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** An ImageView that fits its image into the view through the image matrix. */
public class ImageViewTouchBase extends ImageView {

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	/** The bitmap shown, null if none. */
	public Bitmap getBitmap() {
		Drawable d = getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fit();
	}

	private void fit() {
		Drawable d = getDrawable();
		if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
			Matrix m = new Matrix();
			m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			setImageMatrix(m);
		}
	}
}
