/*
 * Draws one space of a product. The view scales print coordinates to its own width. refresh loads
 * each layer's photo file asynchronously and keeps the bitmap by layer id. onDraw either draws
 * that bitmap clipped to the layer's frame or outlines the frame. setSpace must come before
 * refresh and getGlobalScale, since both read the space. Taps are tested against the same frames
 * that are drawn.
 */
package print.io.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import print.io.Constants;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.SpaceResponse;
import unnamed.BitmapLoadListener;
import unnamed.ImageLoader;
import unnamed.LoadedBitmap;
import unnamed.PreferencesUtil;

/**
 * Shows a space of the product being customized, scaled to the view's width: on the selected colour,
 * each layer with its photo placed by its container (photos folder, "<uniqueId>.jpg"), or outlined
 * while it has none. A tap on a layer goes to the LayerSelectionListener.
 */
public class CustomizeProductView extends View {

	public interface LayerSelectionListener {
		void showLayerPhotoEditor(CustomizeProductView view, String layerId);
	}

	/**
	 * This is null until setSpace is called. onDraw and onTouchEvent check for that, but
	 * getGlobalScale and refresh need it set.
	 */
	private SpaceResponse space;
	private LayerSelectionListener layerSelectionListener;
	private int selectedColor = Color.WHITE;
	/**
	 * Holds the loaded bitmaps, keyed by layer id, and is filled only by the load callbacks in
	 * refresh.
	 */
	private Map<String, Bitmap> photos = new HashMap<String, Bitmap>();
	/**
	 * FILTER_BITMAP_FLAG smooths the scaled photos. The same paint also strokes the outlines.
	 */
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public CustomizeProductView(Context context) {
		super(context);
	}

	public void setSpace(SpaceResponse space) {
		this.space = space;
		refresh();
	}

	public SpaceResponse getSpace() {
		return space;
	}

	public void setLayerSelectionListener(LayerSelectionListener listener) {
		layerSelectionListener = listener;
	}

	public FragmentActivity getFragmentActivity() {
		return (FragmentActivity) getContext();
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	/**
	 * View pixels per print pixel.
	 */
	public float getGlobalScale() {
		// This is zero until the view is laid out, because getWidth returns 0 before then, and
		// every frame collapses to the origin.
		return getWidth() / space.getWidth();
	}

	/**
	 * Loads the layers' photos again and redraws.
	 */
	public void refresh() {
		// Old bitmaps are dropped first, so a layer whose photo was removed falls back to the
		// outline.
		photos.clear();
		File folder = getContext().getExternalFilesDir(Constants.Folders.PHOTOS);
		// This is the load target size, half the screen width: 540 on a 1080-pixel-wide screen.
		int size = PreferencesUtil.getScreenWidth(getContext()) / 2;
		for (final Layer layer : space.getLayers()) {
			final LayerImageContainer container = layer.getContainer();
			// Layers without a container or photo data are skipped and stay outlined.
			if (container == null || container.photoData == null) {
				continue;
			}
			// The path is built as <photos folder>/<uniqueId>.jpg.
			String path = folder.getAbsolutePath() + File.separatorChar + container.photoData.getUniqueId() + ".jpg";
			ImageLoader.loadBitmap(getContext(), path, size, new BitmapLoadListener() {
				@Override
				public void onBitmapLoaded(LoadedBitmap result) {
					if (result != null) {
						// The bitmap's size times the scale factor is stored on the container. For
						// example, a 540-pixel-wide bitmap with factor 4.0 stores photoWidth 2160.
						container.photoWidth = Math.round(result.getBitmap().getWidth() * result.getScaleFactor());
						container.photoHeight = Math.round(result.getBitmap().getHeight() * result.getScaleFactor());
						photos.put(layer.getId(), result.getBitmap());
						invalidate();
					}
				}
			});
		}
		// Redraws at once, so cleared photos disappear before the new loads finish.
		invalidate();
	}

	private RectF frameOf(Layer layer) {
		// Layer coordinates are in print pixels. With a scale of 0.5, a layer at x 200 and width
		// 400 gets left 100 and right 300.
		float scale = getGlobalScale();
		return new RectF(layer.getX() * scale, layer.getY() * scale, (layer.getX() + layer.getWidth()) * scale,
				(layer.getY() + layer.getHeight()) * scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The colour is painted even when no space is set.
		canvas.drawColor(selectedColor);
		if (space == null) {
			return;
		}
		for (Layer layer : space.getLayers()) {
			RectF frame = frameOf(layer);
			Bitmap photo = photos.get(layer.getId());
			if (photo != null) {
				// Clipping keeps a photo larger than its frame from drawing past it.
				// container.place gives the photo's rectangle from the frame and the bitmap's
				// pixel size.
				canvas.save();
				canvas.clipRect(frame);
				canvas.drawBitmap(photo, null, layer.getContainer().place(frame, photo.getWidth(), photo.getHeight()), paint);
				canvas.restore();
			} else {
				// Layers with no loaded photo, including those still loading, get a grey outline.
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.GRAY);
				canvas.drawRect(frame, paint);
			}
		}
	}

	/**
	 * A tap goes to the topmost layer under it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (space == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && layerSelectionListener != null) {
			List<Layer> layers = space.getLayers();
			// Walks from last to first because later layers are drawn on top, so the tap reaches
			// the layer that is visible.
			for (int i = layers.size() - 1; i >= 0; i--) {
				if (frameOf(layers.get(i)).contains(event.getX(), event.getY())) {
					layerSelectionListener.showLayerPhotoEditor(this, layers.get(i).getId());
					break;
				}
			}
		}
		// Returning true keeps the gesture coming through ACTION_UP. Without a space, false
		// declines the whole gesture.
		return true;
	}
}
