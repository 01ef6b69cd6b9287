package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import print.io.ActivitySideMenu;

/**
 * Makes the product's main image file from its source: a JPEG of the quality at the image size's
 * path (StorageHelper.getSizedImagePath). It reports its progress, hands its bitmap load to the
 * listener (so it can be cancelled), then asks the listener to load the image of that quality.
 */
public class ProductImageTask extends AsyncTask<Void, Integer, Boolean> {

	public interface Listener {
		void onProgress(int progress);

		void loadThumbnail(int quality);

		LoadedBitmap getLoadTask();

		void setLoadTask(LoadedBitmap loadTask);
	}

	private Listener listener;
	private ProductImageSource source;
	private int imageQuality;
	private int imageSize;
	private String imagePath;

	/**
	 * The title already names the file through imagePath (StorageHelper.getImagePath); the preview size
	 * is the screen's, not this file's.
	 */
	public ProductImageTask(ActivitySideMenu activity, Listener listener, ProductImageSource source, int imageQuality,
			int imageSize, String imagePath, int previewSize, String title) {
		this.listener = listener;
		this.source = source;
		this.imageQuality = imageQuality;
		this.imageSize = imageSize;
		this.imagePath = imagePath;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		publishProgress(0);
		LoadedBitmap load = new LoadedBitmap(source.getImagePathOrUrl(), imageSize);
		// Handed over before loading, so the listener can cancel it while it reads and decodes.
		listener.setLoadTask(load);
		if (!load.load()) {
			return false;
		}
		publishProgress(50);
		// The same size is passed for both sides, matching the long-side bound the load used.
		File file = new File(StorageHelper.getSizedImagePath(imagePath, imageSize, imageSize, imageQuality));
		// Creates missing folders; if that fails, opening the file below throws.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			load.getBitmap().compress(Bitmap.CompressFormat.JPEG, imageQuality, out);
			out.close();
		} catch (IOException e) {
			AppLogger.warnWithTag("ProductImageTask", "Product image not written: " + e);
			return false;
		} finally {
			// Recycled on every path, write failure included, so the bitmap held through
			// getLoadTask() must not be drawn afterwards.
			PreferencesUtil.recycleBitmap(load.getBitmap());
		}
		publishProgress(100);
		// A cancel after the write still counts as failure, so no thumbnail load follows.
		return !load.isCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.onProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean made) {
		// Runs on the main thread; only a written file triggers loadThumbnail.
		if (made) {
			listener.loadThumbnail(imageQuality);
		}
	}
}
