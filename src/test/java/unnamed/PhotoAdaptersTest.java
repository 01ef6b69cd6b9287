/*
 * Tests the grid and pager adapters, and holds static helpers that the other test classes reuse:
 * writing a blank JPEG, polling a condition while idling the main looper, and reading a view's
 * text, visibility or drawable. Covers the replace-photo grid's placeholder, loaded bitmap and
 * selection overlay, and the category and layout grids' text and backgrounds. The product details
 * pager is tested loading page 0 from an image source into a sized file, then loading other pages
 * from given paths. It is also tested cancelling a load so that neither a file nor a drawable
 * appears.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import print.io.ActivitySideMenu;
import print.io.Constants;
import print.io.PIOConfig;
import print.io.R;
import print.io.TestSupport;
import print.io.beans.GenericPhoto;
import print.io.beans.ProductCategory;
import print.io.beans.producttemplate.ProductBuildOption;

/** Replace-photo grid, product categories, layouts grid and product details pager. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAdaptersTest {

	/**
	 * Writes a blank ARGB bitmap of the given size as a quality-90 JPEG, creating missing parent
	 * directories. It returns the same file so callers can take its path in one expression.
	 */
	static File jpeg(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/**
	 * Polls up to 500 times at 20 ms, about ten seconds, idling the main looper so results posted
	 * from background threads reach the views. It fails with an assertion if the condition is
	 * still false.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static int shown(View view, int id) {
		return view.findViewById(id).getVisibility();
	}

	/**
	 * True once a loaded bitmap has replaced the placeholder, which comes from a drawable resource
	 * instead.
	 */
	static boolean showsBitmap(View cell, int imageId) {
		return ((ImageView) cell.findViewById(imageId)).getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void replacePhotoGridShowsCachedPhotosAndTheSelection() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// "a.jpg" in the cache folder backs the photo with id "a"; no file is written for "b".
		jpeg(new File(activity.getExternalFilesDir(Constants.Directories.CACHE_DIR), "a.jpg"), 40, 30);
		ReplacePhotoAdapter<GenericPhoto> adapter = new ReplacePhotoAdapter<GenericPhoto>(activity);
		adapter.getItems().addAll(Arrays.asList(new GenericPhoto("a"), new GenericPhoto("b")));
		// The column width is one sixth of the screen width.
		assertEquals(PreferencesUtil.getScreenWidth(activity) / 6, adapter.columnWidth);
		FrameLayout parent = new FrameLayout(activity);

		final View cell = adapter.getView(0, null, parent);
		ImageView image = (ImageView) cell.findViewById(R.id.imageview_image);
		// A new cell first shows the three-dots placeholder, then the bitmap once loading
		// finishes.
		assertEquals(R.drawable.placeholder_three_dots, shadowOf(image.getDrawable()).getCreatedFromResId());
		await(() -> showsBitmap(cell, R.id.imageview_image));
		assertEquals(View.INVISIBLE, shown(cell, R.id.overlay_translucent));

		adapter.selectPosition(1);
		assertEquals(View.VISIBLE, shown(adapter.getView(1, null, parent), R.id.overlay_translucent));
		// Passing the first cell back in as convertView for position 0 resets its overlay, so a
		// reused cell keeps no stale selection.
		assertEquals(View.INVISIBLE, shown(adapter.getView(0, cell, parent), R.id.overlay_translucent));
		// findMatch returns the adapter's own instance for a new photo with the same id, not the
		// argument.
		assertSame(adapter.getItems().get(1), adapter.findMatch(new GenericPhoto("b")));
		adapter.clearSelection();
		assertEquals(View.INVISIBLE, shown(adapter.getView(1, null, parent), R.id.overlay_translucent));
	}

	/** A wall-art layout (unreachable picture) with an image layer and a second layer of the type. */
	static ProductBuildOption layout(String name, String secondType) throws JsonException {
		// Single quotes are used in place of double quotes in the JSON. The picture URL points at
		// loopback port 1. secondType "Text" leaves one image layer and "Image" makes two, which
		// drives the "1 photo" and "2 photos" texts.
		return new JsonMapper().fromJson("{'Name':'" + name + "','ImageUrl':'http://127.0.0.1:1/canvaswraps/1.jpg','SpaceResponses':"
				+ "[{'Layers':[{'Id':'1','Type':'Image'},{'Id':'2','Type':'" + secondType + "'}]}]}", ProductBuildOption.class);
	}

	@Test
	public void categoriesAndLayoutsGrids() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		ProductCategoryAdapter categories = new ProductCategoryAdapter(activity,
				Arrays.asList(new ProductCategory("Prints"), new ProductCategory("Cases")));
		assertEquals("Cases", text(categories.getView(1, null, parent), R.id.textview_category_name));

		String passed = jpeg(new File(activity.getCacheDir(), "passed.jpg"), 50, 50).getPath();
		PIOConfig config = TestSupport.config(activity);
		// With the passed-image thumb enabled and one passed path, the first layout cell shows
		// that image.
		config.setPassedImageThumb(true);
		config.setImageUris(Arrays.asList(passed));
		ProductBuildOption single = layout("Single", "Text");
		ProductBuildOption collage = layout("Collage", "Image");

		ProductBuildAdapter counts = new ProductBuildAdapter(activity, Arrays.asList(single, collage), 100, 3, false);
		// The cell at the selected index gets the selection background; the others get a
		// transparent ColorDrawable, whose color is 0.
		counts.setSelectedIndex(1);
		final View first = counts.getView(0, null, parent);
		View second = counts.getView(1, null, parent);
		assertEquals("1 photo", text(first, R.id.textview_phone_photos_count));
		assertEquals("2 photos", text(second, R.id.textview_phone_photos_count));
		assertEquals(R.drawable.bg_selection_global, shadowOf(second.getBackground()).getCreatedFromResId());
		assertEquals(0, ((android.graphics.drawable.ColorDrawable) first.getBackground()).getColor());
		// the wall-art first cell shows the passed image, not the (unreachable) product picture
		await(() -> showsBitmap(first, R.id.imageview_phone_case));

		// With the final flag true, the count text view shows the layout name instead of the photo
		// count.
		ProductBuildAdapter names = new ProductBuildAdapter(activity, Arrays.asList(single, collage), 100, 3, true);
		assertEquals("Collage", text(names.getView(1, null, parent), R.id.textview_phone_photos_count));
	}

	@Test
	public void productDetailsPagerMakesPageZeroLoadsTheOthersAndCancels() throws Exception {
		ActivitySideMenu activity = Robolectric.buildActivity(ActivitySideMenu.class).setup().get();
		File variant = jpeg(new File(activity.getCacheDir(), "variant.jpg"), 300, 200);
		String other = jpeg(new File(activity.getCacheDir(), "other.jpg"), 30, 20).getPath();
		// Page 0's image is stored at a sized path for a square of 80 % of the screen width,
		// truncated to int.
		int size = (int) (PreferencesUtil.getScreenWidth(activity) * 0.8f);
		ViewPager pager = new ViewPager(activity);

		ProductDetailsPagerAdapter adapter = new ProductDetailsPagerAdapter(activity, Arrays.asList(other), null, 90,
				new ProductImageSource(variant.getPath()), "Mug");
		// Page 0 is built from the ProductImageSource, not from the path list; its progress view
		// shows until the bitmap arrives.
		final View made = (View) adapter.instantiateItem(pager, 0);
		assertEquals(View.VISIBLE, shown(made, R.id.progress));
		await(() -> showsBitmap(made, R.id.imageview_product_details));
		// Loading page 0 saves a file at the sized path derived from the name "Mug", this size and
		// 90.
		assertTrue(new File(StorageHelper.getSizedImagePath(StorageHelper.getImagePath(activity, "Mug"), size, size, 90)).exists());
		// Page 1 takes its image from the first entry of the path list.
		final View page1 = (View) adapter.instantiateItem(pager, 1);
		await(() -> showsBitmap(page1, R.id.imageview_product_details));
		// once the file is there, page 0 needs no source
		final View present = (View) new ProductDetailsPagerAdapter(activity, Arrays.asList(other), null, 90,
				new ProductImageSource(null), "Mug").instantiateItem(pager, 0);
		await(() -> showsBitmap(present, R.id.imageview_product_details));

		// a source that answers only after the load was cancelled
		final byte[] image = Files.readAllBytes(variant.toPath());
		// asked signals that the request reached the server; release holds the answer back until
		// the load has been cancelled.
		final CountDownLatch asked = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			asked.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
				// The handler may only throw IOException, so the interruption is wrapped.
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image);
			exchange.close();
		});
		server.start();
		// A different name, "Cup", and the value 80 give a sized path that no earlier step wrote.
		adapter = new ProductDetailsPagerAdapter(activity, Arrays.asList(other), null, 80,
				new ProductImageSource("http://127.0.0.1:" + server.getAddress().getPort() + "/cup.jpg"), "Cup");
		View cancelled = (View) adapter.instantiateItem(pager, 0);
		// Cancelling only after the server has the request makes sure the answer arrives after the
		// cancel.
		asked.await();
		adapter.cancelLoading();
		release.countDown();
		// The pause and looper idle give a late answer time to be written or posted, so the checks
		// below would catch it.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop(0);
		assertFalse(new File(StorageHelper.getSizedImagePath(StorageHelper.getImagePath(activity, "Cup"), size, size, 80)).exists());
		assertNull(((ImageView) cancelled.findViewById(R.id.imageview_product_details)).getDrawable());
	}
}
