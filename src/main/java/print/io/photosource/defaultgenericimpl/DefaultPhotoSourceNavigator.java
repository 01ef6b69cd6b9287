package print.io.photosource.defaultgenericimpl;

import android.app.Activity;

import java.util.List;

import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Item;
import unnamed.PreferencesUtil;

/**
 * Lists the folders and photos of a photo source page by page. Subclasses load a page in onLoadMedia,
 * which runs off the main thread and may block; the result goes to the holder on the main thread.
 */
public abstract class DefaultPhotoSourceNavigator<S extends PhotoSource> {

	/**
	 * One loaded page: its items and whether more follow, or a message when loading failed.
	 */
	public static class LoadMediaResult {
		protected List<? extends Item> items;
		protected boolean hasMoreMedia;
		protected String message;

		public List<? extends Item> getItems() {
			return items;
		}

		public boolean hasMoreMedia() {
			return hasMoreMedia;
		}

		public String getMessage() {
			return message;
		}
	}

	protected Activity activity;
	protected S photoSource;
	/**
	 * Volatile, so a change made on one thread is seen by onLoadMedia on the background thread.
	 */
	protected volatile boolean isPaused;
	private PhotoSourceNavigatorHolder holder;

	public DefaultPhotoSourceNavigator(S photoSource, PhotoSourceNavigatorHolder holder) {
		this.photoSource = photoSource;
		this.holder = holder;
		// Taken once here, so the holder must already return its activity.
		this.activity = holder.getActivity();
	}

	/**
	 * Loads a page of the folder (null for the root); what offset and limit mean is the subclass's.
	 */
	protected abstract LoadMediaResult onLoadMedia(Folder folder, int offset, int limit);

	public void loadMedia(final Folder folder, final int offset, final int limit) {
		PreferencesUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				// Runs on the background thread. A subclass may block here, e.g. in
				// AsyncLoadMediaResult.waitOnResult.
				final LoadMediaResult result = onLoadMedia(folder, offset, limit);
				PreferencesUtil.post(new Runnable() {
					@Override
					public void run() {
						// Posted back so the holder can touch views. Folder and offset tell it
						// which page this result belongs to.
						holder.onMediaLoaded(folder, offset, result);
					}
				});
			}
		});
	}
}
