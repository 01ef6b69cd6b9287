package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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
import print.io.PIOConfig;
import print.io.R;
import print.io.TestSupport;
import print.io.beans.GenericPhoto;
import print.io.beans.ProductCategory;
import print.io.beans.producttemplate.ProductBuildOption;

/** Replace-photo grid, product categories, layouts grid and product details pager. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAdaptersTest {

	static File jpeg(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static boolean showsBitmap(View cell, int imageId) {
		return ((ImageView) cell.findViewById(imageId)).getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void replacePhotoGridShowsCachedPhotosAndTheSelection() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		jpeg(new File(activity.getExternalFilesDir("cache"), "a.jpg"), 40, 30);
		ReplacePhotoAdapter<GenericPhoto> adapter = new ReplacePhotoAdapter<GenericPhoto>(activity);
		adapter.getItems().addAll(Arrays.asList(new GenericPhoto("a"), new GenericPhoto("b")));
		assertEquals(PreferencesUtil.getScreenWidth(activity) / 6, adapter.columnCount);
		FrameLayout parent = new FrameLayout(activity);

		final View cell = adapter.getView(0, null, parent);
		ImageView image = (ImageView) cell.findViewById(R.id.imageview_image);
		assertEquals(R.drawable.placeholder_three_dots, shadowOf(image.getDrawable()).getCreatedFromResId());
		await(() -> showsBitmap(cell, R.id.imageview_image));
		assertEquals(View.INVISIBLE, cell.findViewById(R.id.overlay_translucent).getVisibility());

		adapter.selectPosition(1);
		assertEquals(View.VISIBLE, adapter.getView(1, null, parent).findViewById(R.id.overlay_translucent).getVisibility());
		assertEquals(View.INVISIBLE, adapter.getView(0, cell, parent).findViewById(R.id.overlay_translucent).getVisibility());
		assertSame(adapter.getItems().get(1), adapter.findMatch(new GenericPhoto("b")));
		adapter.clearSelection();
		assertEquals(View.INVISIBLE, adapter.getView(1, null, parent).findViewById(R.id.overlay_translucent).getVisibility());
	}

	@Test
	public void categoriesAndLayoutsGrids() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		ProductCategoryAdapter categories = new ProductCategoryAdapter(activity,
				Arrays.asList(new ProductCategory("Prints"), new ProductCategory("Cases")));
		assertEquals("Cases", ((TextView) categories.getView(1, null, parent).findViewById(R.id.textview_category_name)).getText().toString());

		String passed = jpeg(new File(activity.getCacheDir(), "passed.jpg"), 50, 50).getPath();
		PIOConfig config = TestSupport.config(activity);
		config.setPassedImageThumb(true);
		config.setImageUris(Arrays.asList(passed));
		JsonMapper mapper = new JsonMapper();
		ProductBuildOption single = mapper.fromJson("{\"Name\":\"Single\",\"ImageUrl\":\"http://127.0.0.1:1/canvaswraps/1.jpg\","
				+ "\"SpaceResponses\":[{\"Layers\":[{\"Id\":\"1\",\"Type\":\"Image\"},{\"Id\":\"2\",\"Type\":\"Text\"}]}]}", ProductBuildOption.class);
		ProductBuildOption collage = mapper.fromJson("{\"Name\":\"Collage\",\"ImageUrl\":\"http://127.0.0.1:1/canvaswraps/2.jpg\","
				+ "\"SpaceResponses\":[{\"Layers\":[{\"Id\":\"1\",\"Type\":\"Image\"},{\"Id\":\"2\",\"Type\":\"Image\"}]}]}", ProductBuildOption.class);

		ProductBuildAdapter counts = new ProductBuildAdapter(activity, Arrays.asList(single, collage), 100, 3, false);
		counts.setSelectedIndex(1);
		final View first = counts.getView(0, null, parent);
		View second = counts.getView(1, null, parent);
		assertEquals("1 photo", ((TextView) first.findViewById(R.id.textview_phone_photos_count)).getText().toString());
		assertEquals("2 photos", ((TextView) second.findViewById(R.id.textview_phone_photos_count)).getText().toString());
		assertEquals(R.drawable.bg_selection_global, shadowOf(second.getBackground()).getCreatedFromResId());
		assertEquals(0, ((android.graphics.drawable.ColorDrawable) first.getBackground()).getColor());
		// the wall-art first cell shows the passed image, not the (unreachable) product picture
		await(() -> showsBitmap(first, R.id.imageview_phone_case));

		ProductBuildAdapter names = new ProductBuildAdapter(activity, Arrays.asList(single, collage), 100, 3, true);
		assertEquals("Collage", ((TextView) names.getView(1, null, parent).findViewById(R.id.textview_phone_photos_count)).getText().toString());
	}

	@Test
	public void productDetailsPagerMakesPageZeroAndLoadsTheOthers() throws Exception {
		ActivitySideMenu activity = Robolectric.buildActivity(ActivitySideMenu.class).setup().get();
		File variant = jpeg(new File(activity.getCacheDir(), "variant.jpg"), 300, 200);
		String other = jpeg(new File(activity.getCacheDir(), "other.jpg"), 30, 20).getPath();
		int imageSize = (int) (PreferencesUtil.getScreenWidth(activity) * 0.8f);
		String sized = StorageHelper.getSizedImagePath(StorageHelper.getImagePath(activity, "Mug"), imageSize, imageSize, 90);
		ViewPager pager = new ViewPager(activity);

		ProductDetailsPagerAdapter adapter = new ProductDetailsPagerAdapter(activity, Arrays.asList(other), null, 90,
				new ProductImageSource(variant.getPath()), "Mug");
		final View made = (View) adapter.instantiateItem(pager, 0);
		assertEquals(View.VISIBLE, made.findViewById(R.id.progress).getVisibility());
		await(() -> showsBitmap(made, R.id.imageview_product_details));
		assertTrue(new File(sized).exists());
		assertEquals(View.GONE, made.findViewById(R.id.progress).getVisibility());
		final View page1 = (View) adapter.instantiateItem(pager, 1);
		await(() -> showsBitmap(page1, R.id.imageview_product_details));

		// once the file is there, page 0 needs no source
		final View present = (View) new ProductDetailsPagerAdapter(activity, Arrays.asList(other), null, 90,
				new ProductImageSource(null), "Mug").instantiateItem(pager, 0);
		await(() -> showsBitmap(present, R.id.imageview_product_details));
	}

	@Test
	public void cancelLoadingStopsPageZero() throws Exception {
		ActivitySideMenu activity = Robolectric.buildActivity(ActivitySideMenu.class).setup().get();
		final byte[] image = Files.readAllBytes(jpeg(new File(activity.getCacheDir(), "slow.jpg"), 30, 30).toPath());
		final CountDownLatch asked = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// the source answers only once released, after the load was cancelled
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			asked.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image);
			exchange.close();
		});
		server.start();
		ProductDetailsPagerAdapter adapter = new ProductDetailsPagerAdapter(activity, Arrays.asList("x"), null, 80,
				new ProductImageSource("http://127.0.0.1:" + server.getAddress().getPort() + "/cup.jpg"), "Cup");
		View page = (View) adapter.instantiateItem(new ViewPager(activity), 0);
		asked.await();
		adapter.cancelLoading();
		release.countDown();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop(0);
		int imageSize = (int) (PreferencesUtil.getScreenWidth(activity) * 0.8f);
		assertFalse(new File(StorageHelper.getSizedImagePath(StorageHelper.getImagePath(activity, "Cup"), imageSize, imageSize, 80)).exists());
		assertNull(((ImageView) page.findViewById(R.id.imageview_product_details)).getDrawable());
	}
}
