/*
 * setup must run before the view is created, because onCreateView sizes the editor from the layer
 * and globalScale, and setChangeListener must run before any zoom, drag end or dismiss, as those
 * paths call the listener without a null check. The buttons and the end of a drag all go through
 * changed(), which clamps the offsets, redraws, refreshes the warning and hands the shared
 * container to the listener. EditorView draws from that same container.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import print.io.R;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;

/**
 * Lets the user move (drag) and zoom (buttons) the photo of a layer, shown at the layer's size on the
 * product's colour. Each change goes to the listener as the edited container; a warning shows when the
 * zoom makes the photo print too coarsely.
 */
public class LayerImageEditorDialog extends BaseDialogFragment {

	public interface ChangeListener {
		void onClosed();

		void onLayerImageUpdated(LayerImageContainer container);
	}

	/**
	 * Each press multiplies or divides scale by this. From 1, seven presses in give about 4.77,
	 * and the eighth would give about 5.96, so it stops at MAX_ZOOM.
	 */
	private static final float ZOOM_STEP = 1.25f;
	private static final float MAX_ZOOM = 5f;

	/**
	 * Unboxed in onCreateView, so it must not be null.
	 */
	private Boolean showLockIcon;
	private ChangeListener changeListener;
	private Layer layer;
	private Bitmap bitmap;
	private float globalScale;
	private int color;
	/**
	 * The state that the buttons, the drag and onDraw all read and write; this same object is what
	 * the listener receives on each change.
	 */
	private LayerImageContainer container = new LayerImageContainer();
	private View warningView;
	private EditorView editorView;

	public LayerImageEditorDialog(Boolean showLockIcon) {
		this.showLockIcon = showLockIcon;
	}

	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * The bitmap is the layer's photo loaded at scale (full-size pixels per bitmap pixel); globalScale
	 * gives the layer's size on screen; reset starts the photo unzoomed and centred.
	 */
	public void setup(Layer layer, Bitmap bitmap, float scale, float globalScale, boolean reset, int color) {
		this.layer = layer;
		this.bitmap = bitmap;
		this.globalScale = globalScale;
		this.color = color;
		container.copyFrom(layer.getContainer());
		// Records the full-size photo dimensions, e.g. a 1000-pixel-wide bitmap at scale 2.5 gives
		// photoWidth 2500.
		container.photoWidth = Math.round(bitmap.getWidth() * scale);
		container.photoHeight = Math.round(bitmap.getHeight() * scale);
		if (reset) {
			container.scale = 1f;
			container.offsetX = 0;
			container.offsetY = 0;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.layout_layer_image_editor, parent, false);
		editorView = new EditorView(getActivity());
		((FrameLayout) root.findViewById(R.id.framelayout_layer_editor)).addView(editorView,
				new FrameLayout.LayoutParams(Math.round(layer.getWidth() * globalScale), Math.round(layer.getHeight() * globalScale)));
		root.findViewById(R.id.imageview_lock).setVisibility(showLockIcon ? View.VISIBLE : View.GONE);
		warningView = root.findViewById(R.id.textview_resolution_warning);
		root.findViewById(R.id.button_zoom_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				container.scale = Math.min(MAX_ZOOM, container.scale * ZOOM_STEP);
				changed();
			}
		});
		root.findViewById(R.id.button_zoom_out).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Floored at 1 so the photo never shrinks below its unzoomed placement.
				container.scale = Math.max(1f, container.scale / ZOOM_STEP);
				changed();
			}
		});
		root.findViewById(R.id.button_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Checked once at creation so a container that was already zoomed too far shows the
		// warning before any change.
		showWarning();
		return root;
	}

	/**
	 * Keeps the layer covered: the photo's centre moves at most as far as its overhang allows.
	 */
	private void changed() {
		RectF frame = new RectF(0, 0, layer.getWidth(), layer.getHeight());
		// A fresh container gives the unzoomed placement, which is then scaled by the current zoom
		// to find the overhang.
		RectF placed = new LayerImageContainer().place(frame, bitmap.getWidth(), bitmap.getHeight());
		// Overhang per side as a fraction of the layer, the same unit the drag writes. E.g. a
		// placed width of 600 in a frame of 400 at scale 1 gives (600 - 400) / 2 / 400 = 0.25, so
		// an offsetX of 0.4 is clamped to 0.25.
		float maxX = (placed.width() * container.scale - frame.width()) / 2 / frame.width();
		float maxY = (placed.height() * container.scale - frame.height()) / 2 / frame.height();
		container.offsetX = Math.max(-maxX, Math.min(maxX, container.offsetX));
		container.offsetY = Math.max(-maxY, Math.min(maxY, container.offsetY));
		editorView.invalidate();
		showWarning();
		// Called on every button press and at the end of every drag.
		changeListener.onLayerImageUpdated(container);
	}

	private void showWarning() {
		warningView.setVisibility(container.isUpscaled(layer.getWidth(), layer.getHeight(), true) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on every dismissal, including the Done button, so the listener hears of each close.
		changeListener.onClosed();
	}

	/**
	 * The layer on screen with the photo in it.
	 */
	class EditorView extends View {

		private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private float lastX;
		private float lastY;

		EditorView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The product colour fills whatever the placed photo leaves uncovered.
			canvas.drawColor(color);
			RectF frame = new RectF(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(bitmap, null, container.place(frame, bitmap.getWidth(), bitmap.getHeight()), paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Offsets move by the dragged pixels over the view size, e.g. 50 px across a
				// 200-wide view adds 0.25. They are not clamped until ACTION_UP, and the listener
				// hears nothing before then.
				container.offsetX += (event.getX() - lastX) / getWidth();
				container.offsetY += (event.getY() - lastY) / getHeight();
				invalidate();
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				changed();
				break;
			}
			// Returning true for DOWN keeps the MOVE and UP events of the gesture coming to this
			// view.
			return true;
		}
	}
}
