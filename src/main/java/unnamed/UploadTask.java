/*
 * Uploads images off the main thread, one HTTP POST per image path, walking the cart items and
 * their paths in order. The constructor totals the paths once. doInBackground numbers each image
 * across all items, stores that number in currentIndex and publishes it, and after an item's last
 * image writes its URL list into the order item at the same index. onProgressUpdate and
 * onPostExecute run on the main thread and pass the position and the outcome to whichever listener
 * is set then. The order item list passed in is changed in place and returned.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.CartItem;
import print.io.beans.productvariants.OrderItem;

/**
 * Uploads the image files of each cart item to the print API and gives the order items back with
 * the image URLs the server answered (order item i belongs to cart item i). The result is null when
 * an upload failed or the task was cancelled.
 */
public class UploadTask extends AsyncTask<Void, Integer, List<OrderItem>> {

	public interface UploadListener {
		void onFinished();

		void onFailed();

		void onProgress(int uploadPosition, int totalImages);
	}

	private static final TaggedLogger logger = new TaggedLogger(UploadTask.class);

	private final List<CartItem> cartItems;
	private final List<OrderItem> orderItems;
	/**
	 * Counted once at construction; for example, items with 1 and 2 paths give 3.
	 */
	private final int imageCount;
	private volatile int currentIndex;
	/**
	 * Volatile because it may be swapped from another thread while the task runs; null drops both
	 * progress and outcome.
	 */
	private volatile UploadListener listener;

	public UploadTask(Context context, List<CartItem> cartItems, List<OrderItem> orderItems) {
		this.cartItems = cartItems;
		this.orderItems = orderItems;
		int count = 0;
		for (CartItem item : cartItems) {
			count += item.getImagePaths().size();
		}
		imageCount = count;
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getImageCount() {
		return imageCount;
	}

	@Override
	protected List<OrderItem> doInBackground(Void... params) {
		try {
			int position = 0;
			for (int i = 0; i < cartItems.size(); i++) {
				List<String> urls = new ArrayList<String>();
				for (String path : cartItems.get(i).getImagePaths()) {
					// Checked before each image only, so an upload already begun runs to its end.
					if (isCancelled()) {
						return null;
					}
					currentIndex = position++;
					publishProgress(currentIndex);
					urls.add(upload(new File(path)));
				}
				// Set only once all of item i's images are up; a failure later leaves the earlier
				// order items holding their URLs.
				orderItems.get(i).setImages(urls);
			}
			return orderItems;
		} catch (IOException | JSONException e) {
			logger.error("Image upload failed: " + e);
			return null;
		}
	}

	/** POSTs the file's bytes to the upload route; the answer is {"Url":"..."}. */
	private String upload(File file) throws IOException, JSONException {
		String url = ApiRequests.buildApiUrl("upload") + "&fileName=" + URLEncoder.encode(file.getName(), "UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(20 * 1000);
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream output = connection.getOutputStream();
			InputStream input = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int read; (read = input.read(buffer)) != -1; ) {
					output.write(buffer, 0, read);
				}
			} finally {
				// Input and output are closed before the answer is read, which ends the request
				// body.
				input.close();
				output.close();
			}
			// getInputStream throws an IOException for an error status
			return new JSONObject(StreamUtils.readStream(connection.getInputStream())).getString("Url");
		} finally {
			connection.disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listener != null) {
			listener.onProgress(values[0], imageCount);
		}
	}

	@Override
	protected void onPostExecute(List<OrderItem> result) {
		if (listener != null) {
			// A cancelled task gets onCancelled instead of this method, so onFailed here follows
			// an upload that threw.
			if (result != null) {
				listener.onFinished();
			} else {
				listener.onFailed();
			}
		}
	}
}
