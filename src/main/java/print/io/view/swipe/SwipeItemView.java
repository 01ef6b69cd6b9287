package print.io.view.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import unnamed.SwipeCloseManager;

/**
 * A list row whose front view (A) slides left to open, showing the back view (B, its actions) at the
 * right end, and slides back to close. It registers with the manager, and opening it closes the
 * manager's other rows.
 */
public class SwipeItemView<A extends View, B extends View> extends FrameLayout {

	private A frontView;
	private B backView;
	private SwipeCloseManager manager;
	private boolean open;
	private float downX;
	private int touchSlop;

	public SwipeItemView(Context context, A frontView, B backView, SwipeCloseManager manager) {
		super(context);
		this.frontView = frontView;
		this.backView = backView;
		this.manager = manager;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The back view is added first so that the front view is drawn over it and hides it while
		// the row is closed.
		addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
		addView(frontView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		manager.register(this);
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
		requestLayout();
	}

	public void close() {
		setOpen(false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The offset is applied after layout because the back view's width is only known then. An
		// open row shifts left by exactly that width, e.g. 240 px of actions means -240.
		frontView.setTranslationX(open ? -backView.getWidth() : 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			// The finger must travel farther than the touch slop, so a tap changes nothing. A left
			// swipe opens the row and a right swipe closes it.
			if (dx < -touchSlop) {
				setOpen(true);
				manager.closeOthers(this);
			} else if (dx > touchSlop) {
				close();
			}
		}
		// Returning true for every event keeps the gesture here, so ACTION_UP arrives to decide
		// the swipe.
		return true;
	}
}
