/*
 * A touch handler whose fixed kind picks the type of its target. Kind 0 casts the target to
 * LibraryFragment and sets its adapter's useOriginal flag for as long as a press lasts. Every
 * other kind casts the target to PopupHelper and schedules or cancels that helper's hideRunnable.
 */
package com.renlavex.divetru.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import popup.PopupHelper;

public final class ViewTouchListener implements View.OnTouchListener {
	
	public final int kind;
	
	public final Object target;
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		int action;
		switch (this.kind) {
			case 0:
				// While a press is held, the adapter uses originals. Release or cancel turns that
				// off, and both consume the event.
				switch (action = event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((LibraryFragment)this.target).adapter.useOriginal = true;
						((LibraryFragment)this.target).adapter.refresh();
						return true;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						((LibraryFragment)this.target).adapter.useOriginal = false;
						((LibraryFragment)this.target).adapter.refresh();
						return true;
					default:
						return false;
				}
			default:
				// A press inside the bounds of a popup that is currently showing schedules
				// hideRunnable after 250 milliseconds. It returns false, so the event is not
				// consumed.
				if ((action = event.getAction()) == MotionEvent.ACTION_DOWN) {
					int x = (int)event.getX();
					int y = (int)event.getY();
					PopupWindow popupWindow = ((PopupHelper)this.target).popupWindow;
					if ((popupWindow != null)
						&& (popupWindow.isShowing())
						&& (x >= 0) && (x < ((PopupHelper)this.target).popupWindow.getWidth()) && (y >= 0) && (y < ((PopupHelper)this.target).popupWindow.getHeight())) {
						((PopupHelper)this.target).handler.postDelayed(((PopupHelper)this.target).hideRunnable, 0xFAL);
						return false;
					}
				}
				// A release removes any pending hideRunnable, so letting go within 250
				// milliseconds keeps the popup open.
				if (action == MotionEvent.ACTION_UP) {
					((PopupHelper)this.target).handler.removeCallbacks(((PopupHelper)this.target).hideRunnable);
				}
		} return false;
	}
	
	public ViewTouchListener(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}
}
