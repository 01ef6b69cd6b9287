/*
 * Tracks swipeable item views so they can be closed together. Views are added with register. The
 * touch listener, once attached to a view, closes every registered item when a touch starts
 * outside all of them. closeOthers closes every item except the one given.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;

import print.io.view.swipe.SwipeItemView;

@SuppressLint("UseSparseArrays")
public class SwipeCloseManager {

	/**
	 * A set is used, so registering the same view twice has no effect.
	 */
	private HashSet<SwipeItemView<?,?>> items = new HashSet<SwipeItemView<?,?>>();
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the start of a gesture is checked, comparing raw screen coordinates against
			// each item with isPointInView.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				float x = event.getRawX();
				float y = event.getRawY();
				
				boolean hit = false;
				for (Iterator<SwipeItemView<?, ?>> iterator = items.iterator(); iterator
						.hasNext();) {
					SwipeItemView<?, ?> item = iterator.next();
					if (PreferencesUtil.isPointInView(x, y, item)){
						hit = true;
						break;
					}
				}
				if (!hit) {
					closeAll();
					return false;
				}
			}
			// Returns false in every case, so the touch is never consumed here.
			return false;
		}
	};
	
	public void closeAll() {
		setAllOpened(false);
	}

	public void register(SwipeItemView<?,?> swipeItemView) {
		items.add(swipeItemView);
	}
	
	public void setAllOpened(boolean isOpened) {
		synchronized (this) {
			for (Iterator<SwipeItemView<?, ?>> iterator = items.iterator(); iterator
					.hasNext();) {
				SwipeItemView<?, ?> item = iterator.next();
				item.setOpen(isOpened);
			}
		}
	}

	public View.OnTouchListener getTouchListener() {
		return touchListener;
	}
	
	public void closeOthers(SwipeItemView<?, ?> current) {
		synchronized (this) {
			for (Iterator<SwipeItemView<?, ?>> iterator = items.iterator(); iterator
					.hasNext();) {
				SwipeItemView<?, ?> item = iterator.next();
				if (item != current) {
					item.close();
				}
				else {
					// The item that stays open is laid out again instead of being closed.
					item.requestLayout();
				}
			}
		}
	}
}
