package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

import print.io.imageloader.MyImageView;

/**
 * Loads images from a file path or URL off the main thread, scaled to a size, and delivers them on
 * the main thread: into a MyImageView (placeholder and loading view while loading) or to a listener.
 */
public class ImageLoader {

	/**
	 * The load running for each view; a new load for the view (a recycled grid cell) cancels it.
	 * Touched on the main thread only.
	 */
	private static final Map<MyImageView, LoadedBitmap> viewLoads = new WeakHashMap<MyImageView, LoadedBitmap>();

	public static void displayImage(Context context, String pathOrUrl, final MyImageView imageView, int placeholderRes,
			int size, final BitmapLoadListener listener) {
		// The view's earlier load is cancelled first, so a slower old load cannot replace the new
		// image in a recycled cell.
		PreferencesUtil.cancelTask(viewLoads.get(imageView));
		if (placeholderRes != 0) {
			imageView.setImageResource(placeholderRes);
		} else {
			// Without a placeholder, the recycled cell's old image is cleared.
			imageView.setImageDrawable(null);
		}
		imageView.setLoading(true);
		viewLoads.put(imageView, loadBitmap(context, pathOrUrl, size, new BitmapLoadListener() {
			@Override
			public void onBitmapLoaded(LoadedBitmap result) {
				// A finished load is dropped from the map, so a later display does not cancel it.
				viewLoads.remove(imageView);
				imageView.setLoading(false);
				// A failed load keeps the placeholder, and the listener still gets null.
				if (result != null) {
					imageView.setImageBitmap(result.getBitmap());
				}
				if (listener != null) {
					listener.onBitmapLoaded(result);
				}
			}
		}));
	}

	/**
	 * The listener gets the loaded bitmap, or null when it could not be loaded; nothing once the
	 * returned load is cancelled.
	 */
	public static LoadedBitmap loadBitmap(Context context, String pathOrUrl, int size, final BitmapLoadListener listener) {
		final LoadedBitmap load = new LoadedBitmap(pathOrUrl, size);
		PreferencesUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				// The loading itself happens off the main thread. Only the delivery is posted
				// back.
				final boolean loaded = load.load();
				PreferencesUtil.post(new Runnable() {
					@Override
					public void run() {
						// This is checked on the main thread, where displayImage cancels, so a
						// cancelled load never delivers.
						if (!load.isCancelled()) {
							listener.onBitmapLoaded(loaded ? load : null);
						}
					}
				});
			}
		});
		return load;
	}
}
