/*
 * A ViewPager whose swiping can be switched off. While swipeEnabled is false, both touch handlers
 * return false, so drags are neither intercepted nor turned into page moves, and pages change only
 * through code.
 */
package com.elrerix.app.widgets.stepper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MaterialStepperViewPager extends ViewPager {

	public MaterialStepperViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean swipeEnabled = true;

	public void setSwipeEnabled(boolean enabled){
		this.swipeEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The && short-circuits, so the superclass never sees the event and never starts tracking
		// a drag while swiping is off.
		return this.swipeEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		return this.swipeEnabled && super.onTouchEvent(event);
	}
}
