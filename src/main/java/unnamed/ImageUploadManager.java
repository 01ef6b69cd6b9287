package unnamed;

import java.util.List;

import print.io.beans.productvariants.OrderItem;

/**
 * Holds the order items the host hands over for the payment screen and the running image upload,
 * so that a new attempt reuses an upload already under way or done.
 */
public class ImageUploadManager {

	public static List<OrderItem> orderItems;

	private static volatile UploadTask uploadTask;

	public static UploadTask getUploadTask() {
		return uploadTask;
	}

	/** Keeps the task and starts it. */
	public static void setUploadTask(UploadTask task) {
		uploadTask = task;
		PreferencesUtil.runTask(task);
	}

	/** Stops the upload; the next attempt starts a new one. */
	public static void cancelUpload() {
		if (uploadTask != null) {
			uploadTask.cancel(true);
			uploadTask = null;
		}
	}
}
