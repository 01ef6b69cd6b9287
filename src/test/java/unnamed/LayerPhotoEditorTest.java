package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import print.io.ActivitySideMenu;
import print.io.R;
import print.io.TestSupport;
import print.io.beans.GenericPhoto;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.SpaceResponse;
import print.io.view.CustomizeProductView;
import print.io.view.swipe.SwipeItemView;

/** Layer photo editing from a tap on CustomizeProductView, and SwipeCloseManager with its rows. */
@RunWith(RobolectricTestRunner.class)
public class LayerPhotoEditorTest {

	private ActivitySideMenu activity;
	private CustomizeProductView view;
	private Layer photoLayer;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(ActivitySideMenu.class).setup().get();
		TestSupport.config(activity);
		PhotoAdaptersTest.jpeg(new File(activity.getExternalFilesDir("photos"), "p1.jpg"), 200, 200);
		// 300 x 300 print pixels from a 200 pixel photo: 1.5 print pixels per photo pixel
		SpaceResponse space = new JsonMapper().fromJson("{\"Layers\":[{\"Id\":\"photo\",\"Type\":\"Image\",\"Width\":300,\"Height\":300},"
				+ "{\"Id\":\"text\",\"Type\":\"Text\",\"Y\":300,\"Width\":300,\"Height\":100}]}", SpaceResponse.class);
		photoLayer = space.getLayerById("photo");
		photoLayer.setContainer(new LayerImageContainer());
		photoLayer.getContainer().photoData = new GenericPhoto("p1");
		view = new CustomizeProductView(activity);
		view.layout(0, 0, 600, 800);
		view.setSpace(space);
		view.setLayerSelectionListener(new LayerPhotoEditor());
	}

	private void tap(View target, float x, float y) {
		long now = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private Dialog awaitDialog() throws InterruptedException {
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowDialog.getLatestDialog();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	@Test
	public void tapOpensTheEditorWhoseEditsReachTheLayer() throws Exception {
		tap(view, 100, 100);
		Dialog dialog = awaitDialog();
		assertNotNull(dialog);
		assertEquals(View.GONE, dialog.findViewById(R.id.imageview_lock).getVisibility());
		assertEquals(200, photoLayer.getContainer().photoWidth);

		dialog.findViewById(R.id.button_zoom_in).performClick();
		assertEquals(1.25f, photoLayer.getContainer().scale, 0.001f);
		assertEquals(View.GONE, dialog.findViewById(R.id.textview_resolution_warning).getVisibility());
		dialog.findViewById(R.id.button_zoom_in).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.textview_resolution_warning).getVisibility());

		List<?> added = field(activity.getSupportFragmentManager(), activity.getSupportFragmentManager().getClass(), "mAdded");
		Bitmap bitmap = field(added.get(0), LayerImageEditorDialog.class, "bitmap");
		assertFalse(bitmap.isRecycled());
		dialog.findViewById(R.id.button_done).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bitmap.isRecycled());
	}

	@Test
	public void lockIconWhenTheScreenIsNotActive() throws Exception {
		activity.finish();
		tap(view, 100, 100);
		assertEquals(View.VISIBLE, awaitDialog().findViewById(R.id.imageview_lock).getVisibility());
	}

	@Test
	public void noEditorForLayersWithoutPhotoOrWithResolutionWarning() throws Exception {
		LayerPhotoEditor editor = new LayerPhotoEditor();
		editor.showLayerPhotoEditor(view, "missing");
		tap(view, 100, 700);
		photoLayer.getContainer().photoWidth = 100;
		photoLayer.getContainer().photoHeight = 100;
		editor.showLayerPhotoEditor(view, "photo");
		assertNull(awaitDialog());
	}

	@Test
	public void swipeRowsOpenAndClose() {
		FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SwipeCloseManager manager = new SwipeCloseManager();
		LinearLayout list = new LinearLayout(screen);
		list.setOrientation(LinearLayout.VERTICAL);
		SwipeItemView<TextView, Button> first = new SwipeItemView<TextView, Button>(screen, new TextView(screen), new Button(screen), manager);
		SwipeItemView<TextView, Button> second = new SwipeItemView<TextView, Button>(screen, new TextView(screen), new Button(screen), manager);
		list.addView(first, new LinearLayout.LayoutParams(400, 100));
		list.addView(second, new LinearLayout.LayoutParams(400, 100));
		screen.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		second.setOpen(true);
		long now = SystemClock.uptimeMillis();
		first.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 50, 0));
		first.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 50, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.isOpen());
		assertFalse(second.isOpen());
		assertEquals(-first.getChildAt(0).getWidth(), first.getChildAt(1).getTranslationX(), 0);

		// a touch inside a row keeps it open, one outside every row closes them all
		int[] at = new int[2];
		first.getLocationOnScreen(at);
		manager.getTouchListener().onTouch(list, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
		assertTrue(first.isOpen());
		manager.getTouchListener().onTouch(list, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 500, 0));
		assertFalse(first.isOpen());
	}
}
