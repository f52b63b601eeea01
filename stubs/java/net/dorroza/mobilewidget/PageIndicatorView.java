// Stands in for the maker's widget library class net.dorroza.mobilewidget.PageIndicatorView.
package net.dorroza.mobilewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of page dots; the current page (1-based) is highlighted. */
public class PageIndicatorView extends View {
	private int mPages;
	private int mNowPage = 1;
	private float mStep;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStep = 12 * getResources().getDisplayMetrics().density;
	}

	public void setPages(int pages) {
		mPages = pages;
		requestLayout();
		invalidate();
	}

	public void setNowPage(int page) {
		mNowPage = page;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (mPages * mStep) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) mStep + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = (getWidth() - mPages * mStep + mStep) / 2, y = getHeight() / 2f;
		for (int i = 1; i <= mPages; i++, x += mStep) {
			mPaint.setColor(getResources().getColor(i == mNowPage ? android.R.color.holo_blue_light
					: android.R.color.darker_gray));
			canvas.drawCircle(x, y, mStep / 4, mPaint);
		}
	}
}
