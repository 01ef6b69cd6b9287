package unnamed;

import java.util.List;

import print.io.beans.productvariants.OrderItem;

/**
 * Holds the order items the host hands over for the payment screen and the running image upload,
 * so that a new attempt for the same order items reuses an upload already under way or done.
 */
public class ImageUploadManager {

	public static List<OrderItem> orderItems;

	private static volatile UploadTask uploadTask;

	/** The order items the kept upload was made for. */
	private static volatile List<OrderItem> uploadItems;

	/** The kept upload, or null when the host has handed over other order items since it started. */
	public static UploadTask getUploadTask() {
		// This compares the same list object, not equal contents. A new list with the same items
		// gets no kept upload.
		return uploadItems == orderItems ? uploadTask : null;
	}

	/** Keeps the task for the current order items and starts it. */
	public static void setUploadTask(UploadTask task) {
		uploadTask = task;
		// The items are recorded with the task, which ties the upload to this exact list.
		uploadItems = orderItems;
		PreferencesUtil.runTask(task);
	}

	/** Stops the upload; the next attempt starts a new one. */
	public static void cancelUpload() {
		if (uploadTask != null) {
			uploadTask.cancel(true);
			// After this, getUploadTask returns null until a new task is set.
			uploadTask = null;
		}
	}
}
