package print.io.photosource.defaultgenericimpl;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator.LoadMediaResult;
import print.io.photosource.defaultgenericimpl.items.Item;

/**
 * A result filled in by an asynchronous callback: the loading thread waits in waitOnResult until
 * the callback calls ready.
 */
public class AsyncLoadMediaResult extends LoadMediaResult {

	/**
	 * Counts down once. After ready, waitOnResult returns at once for every caller.
	 */
	private final CountDownLatch done = new CountDownLatch(1);

	public void setItems(List<? extends Item> items) {
		this.items = items;
	}

	public void setHasMoreMedia(boolean hasMoreMedia) {
		this.hasMoreMedia = hasMoreMedia;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Takes over another result's items, paging and message.
	 */
	public void setResult(LoadMediaResult result) {
		items = result.items;
		hasMoreMedia = result.hasMoreMedia;
		message = result.message;
	}

	public void ready() {
		done.countDown();
	}

	public LoadMediaResult waitOnResult() {
		try {
			// An interrupt ends the wait early and restores the flag, so the result may still be
			// unfilled.
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return this;
	}
}
