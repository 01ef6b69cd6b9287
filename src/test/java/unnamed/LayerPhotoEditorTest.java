/*
 * Tests that tapping a photo layer in CustomizeProductView opens the layer editor dialog, and that
 * zoom and drag in that dialog are written back to the layer's container. Each test starts an
 * activity, writes a 200×200 JPEG into its photos folder, and parses a space with a 300×300 photo
 * layer above a 300×100 text layer. It lays the space out in a 600×800 view whose selection
 * listener is a LayerPhotoEditor. Touch helpers send down, move and up events. awaitDialog polls
 * the main looper for the latest dialog. field reads private fields by reflection to reach the
 * dialog's bitmap.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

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
import print.io.Constants;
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
		// The file is named after the photo id "p1" that the layer container refers to below.
		PhotoAdaptersTest.jpeg(new File(activity.getExternalFilesDir(Constants.Folders.PHOTOS), "p1.jpg"), 200, 200);
		// 300 x 300 print pixels from a 200 pixel photo: 1.5 print pixels per photo pixel
		SpaceResponse space = new JsonMapper().fromJson("{'Layers':[{'Id':'photo','Type':'Image','Width':300,'Height':300},"
				+ "{'Id':'text','Type':'Text','Y':300,'Width':300,'Height':100}]}", SpaceResponse.class);
		photoLayer = space.getLayerById("photo");
		photoLayer.setContainer(new LayerImageContainer());
		photoLayer.getContainer().photoData = new GenericPhoto("p1");
		view = new CustomizeProductView(activity);
		// Laying the view out before setSpace gives it its 600 px width, so the 300-unit layers
		// draw at twice their size.
		view.layout(0, 0, 600, 800);
		view.setSpace(space);
		view.setLayerSelectionListener(new LayerPhotoEditor());
	}

	private static MotionEvent event(int action, float x, float y) {
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state; both times
		// are 0 because no handler here checks them.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	/**
	 * Sends one drag from downX to upX at height y; passing equal x values turns it into a tap.
	 */
	private static void touch(View target, float downX, float upX, float y) {
		target.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, downX, y));
		target.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, upX, y));
		target.dispatchTouchEvent(event(MotionEvent.ACTION_UP, upX, y));
	}

	private Dialog awaitDialog() throws InterruptedException {
		// Up to 200 tries of 20 ms, about four seconds, idling the main looper each time so posted
		// work can show the dialog. It returns null if no dialog appears.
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
		// (100, 100) on screen falls inside the photo layer, which covers the top 600×600 pixels.
		touch(view, 100, 100, 100);
		Dialog dialog = awaitDialog();
		assertNotNull(dialog);
		assertEquals(View.GONE, dialog.findViewById(R.id.imageview_lock).getVisibility());
		// The container's photo width is filled from the 200 px file once the editor opens.
		assertEquals(200, photoLayer.getContainer().photoWidth);

		dialog.findViewById(R.id.button_zoom_in).performClick();
		assertEquals(1.25f, photoLayer.getContainer().scale, 0.001f);
		assertEquals(View.GONE, dialog.findViewById(R.id.textview_resolution_warning).getVisibility());
		dialog.findViewById(R.id.button_zoom_in).performClick();
		// The resolution warning stays hidden after one zoom step and appears after the second.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.textview_resolution_warning).getVisibility());
		// a drag moves the photo (the layer is 600 px on screen), no further than its overhang
		View editor = ((ViewGroup) dialog.findViewById(R.id.framelayout_layer_editor)).getChildAt(0);
		touch(editor, 300, 240, 10);
		// A 60 px drag to the left on a 600 px layer moves the photo by 60 / 600 = 0.1 of the
		// layer width.
		assertEquals(-0.1f, photoLayer.getContainer().offsetX, 0.001f);
		touch(editor, 300, 0, 10);
		// A further 300 px drag would reach -0.1 - 0.5 = -0.6 unclamped; the offset stops at
		// -0.28125 instead.
		assertEquals(-0.28125f, photoLayer.getContainer().offsetX, 0.001f);

		// mAdded is the support FragmentManager's private list of added fragments. Its first entry
		// is taken to be the editor dialog fragment, whose bitmap field is read next.
		List<?> added = field(activity.getSupportFragmentManager(), activity.getSupportFragmentManager().getClass(), "mAdded");
		Bitmap bitmap = field(added.get(0), LayerImageEditorDialog.class, "bitmap");
		assertFalse(bitmap.isRecycled());
		dialog.findViewById(R.id.button_done).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling the looper after Done lets the dismissal run, which recycles the bitmap.
		assertTrue(bitmap.isRecycled());
	}

	@Test
	public void lockIconWhenTheScreenIsNotActive() throws Exception {
		// Finishing the activity before the tap makes the editor show its lock icon.
		activity.finish();
		touch(view, 100, 100, 100);
		assertEquals(View.VISIBLE, awaitDialog().findViewById(R.id.imageview_lock).getVisibility());
	}

	@Test
	public void noEditorForLayersWithoutPhotoOrWithResolutionWarning() throws Exception {
		LayerPhotoEditor editor = new LayerPhotoEditor();
		// An unknown layer id is expected to open nothing.
		editor.showLayerPhotoEditor(view, "missing");
		// A tap at y = 700 lands on the text layer, which spans screen rows 600 to 800, so it also
		// opens nothing.
		touch(view, 100, 100, 700);
		photoLayer.getContainer().photoWidth = 100;
		photoLayer.getContainer().photoHeight = 100;
		editor.showLayerPhotoEditor(view, "photo");
		// A single null check covers all three attempts above, because any of them would have left
		// a latest dialog.
		assertNull(awaitDialog());
		// the same layer with enough pixels opens it
		photoLayer.getContainer().photoWidth = 200;
		photoLayer.getContainer().photoHeight = 200;
		editor.showLayerPhotoEditor(view, "photo");
		assertNotNull(awaitDialog());
	}

	@Test
	public void swipeRowsOpenAndClose() {
		SwipeCloseManager manager = new SwipeCloseManager();
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		// Both rows share one manager, which lets opening one row close the other.
		SwipeItemView<View, Button> first = new SwipeItemView<View, Button>(activity, new View(activity), new Button(activity), manager);
		SwipeItemView<View, Button> second = new SwipeItemView<View, Button>(activity, new View(activity), new Button(activity), manager);
		list.addView(first, 400, 100);
		list.addView(second, 400, 100);
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		second.setOpen(true);
		// A 200 px drag to the left across the first row opens it.
		touch(first, 300, 100, 50);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.isOpen());
		assertFalse(second.isOpen());
		// The view at index 1 slides left by the width of the view at index 0.
		assertEquals(-first.getChildAt(0).getWidth(), first.getChildAt(1).getTranslationX(), 0);

		// a touch inside a row keeps it open, one outside every row closes them all
		int[] at = new int[2];
		first.getLocationOnScreen(at);
		// Coordinates are on-screen, taken from getLocationOnScreen, so this point lies 10 px
		// inside the first row.
		manager.getTouchListener().onTouch(list, event(MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10));
		assertTrue(first.isOpen());
		// 500 px below the first row's top lies outside both 100 px rows.
		manager.getTouchListener().onTouch(list, event(MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 500));
		assertFalse(first.isOpen());
	}
}
