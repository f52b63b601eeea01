/*
 * A ScrollView that hands every touch event to an optional GestureDetector before normal dispatch,
 * so gestures are seen even when a child consumes the touch.
 */
package net.dorroza.liuzhouapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView that also feeds every touch inside it (children's too) to a GestureDetector. */
public class GestureScrollView extends ScrollView {
	private GestureDetector mGestureDetector;

	public GestureScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector detector) {
		mGestureDetector = detector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector only observes: its result is ignored and the event still goes to super, so
		// scrolling and child clicks keep working.
		if (mGestureDetector != null)
			mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
