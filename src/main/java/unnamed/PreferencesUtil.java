/*
 * Static helpers whose only shared state is one main-thread Handler: preferences under a fixed
 * private name, posting to the main or worker threads, null-tolerant collection checks, bulk view
 * toggles, serialization copies, layout choice by image count and screen measures. The layout
 * helpers count a layout's images by summing its spaces' image layers, then filter or pick by that
 * count.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.SpaceResponse;
import print.io.piopublic.ProductType;

/**
 * The SDK's preferences and small helpers for threads, views, collections and layouts.
 */
public class PreferencesUtil {

	/**
	 * Bound to the main looper when the class loads, so post works from any thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static SharedPreferences getPreferences(Context context) {
		// Every caller shares this one preferences file.
		return context.getSharedPreferences("PIOPreferences", Context.MODE_PRIVATE);
	}

	/** Runs on the main thread. */
	public static void post(Runnable runnable) {
		handler.post(runnable);
	}

	/** Runs on a new worker thread. */
	public static void runInBackground(Runnable runnable) {
		// Starts a fresh thread on each call rather than reusing a pool.
		new Thread(runnable).start();
	}

	public static void runTask(AsyncTask<Void, ?, ?> task) {
		// Runs on the shared thread pool so tasks can overlap instead of queuing one after
		// another.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * A null callback is ignored.
	 */
	public static void cancel(ApiCallback callback) {
		if (callback != null) {
			callback.cancel();
		}
	}

	public static void cancelTask(LoadedBitmap loadTask) {
		if (loadTask != null) {
			loadTask.cancel();
		}
	}

	public static void setEnabled(boolean enabled, View... views) {
		for (View view : views) {
			view.setEnabled(enabled);
		}
	}

	public static void setVisible(boolean visible, View... views) {
		for (View view : views) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public static void hideKeyboard(Activity activity, View... views) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (View view : views) {
			// Each view's window token is used, so views in different windows are each handled.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** A copy made by writing the (Serializable) object out and reading it back. */
	public static Object deepCopy(Object object) {
		// Every object reachable from the argument must be Serializable. Any failure, that one
		// included, becomes an IllegalArgumentException carrying the cause.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot copy " + object, e);
		}
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public static boolean isEmpty(Collection<?> collection) {
		// A null collection counts as empty.
		return collection == null || collection.isEmpty();
	}

	public static int sizeOf(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}

	public static <T> boolean contains(Collection<T> collection, T item) {
		return collection != null && collection.contains(item);
	}

	public static ProductType getProductType(int productId) {
		return ProductType.findById(productId);
	}

	/**
	 * The layouts holding at most imageCount images, in their order.
	 */
	public static List<ProductBuildOption> filterLayoutsUpTo(List<ProductBuildOption> layouts, int imageCount, int productId) {
		List<ProductBuildOption> result = new ArrayList<ProductBuildOption>();
		for (ProductBuildOption layout : layouts) {
			// Keeps the original order, e.g. layouts holding 1, 3 and 2 images with imageCount 2
			// keep the 1 and the 2.
			if (getImageCount(layout) <= imageCount) {
				result.add(layout);
			}
		}
		return result;
	}

	/**
	 * The layout holding exactly imageCount images, else the one holding the most below it, else null.
	 */
	public static ProductBuildOption findBestFitLayout(List<ProductBuildOption> layouts, int imageCount, int productId) {
		ProductBuildOption best = null;
		// Starting below zero lets a layout with no images still be chosen. Only a strictly
		// greater count replaces the best, so ties keep the first, e.g. counts 1, 2, 2 pick the
		// first 2.
		int bestCount = -1;
		for (ProductBuildOption layout : filterLayoutsUpTo(layouts, imageCount, productId)) {
			int count = getImageCount(layout);
			if (count > bestCount) {
				best = layout;
				bestCount = count;
			}
		}
		// Null when no layout holds imageCount or fewer images, an empty list included.
		return best;
	}

	private static int getImageCount(ProductBuildOption layout) {
		int count = 0;
		for (SpaceResponse space : layout.getSpaceResponses()) {
			count += space.getImageLayersCount();
		}
		return count;
	}

	public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dpToPx(Context context, int dp) {
		// Rounded to whole pixels, e.g. 10 dp at density 1.5 gives 15.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static void applyBackground(View view, int drawableRes) {
		view.setBackgroundResource(drawableRes);
	}

	/** Whether the screen point (raw touch coordinates) lies inside the view. */
	public static boolean isPointInView(float rawX, float rawY, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Right and bottom edges are exclusive, e.g. a view at x 100 and 50 wide covers 100 to
		// 149.
		return rawX >= location[0] && rawX < location[0] + view.getWidth()
				&& rawY >= location[1] && rawY < location[1] + view.getHeight();
	}

	public static void recycleBitmap(Bitmap bitmap) {
		// Null and already-recycled bitmaps are skipped, so a second call does nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
