/*
 * Robolectric tests of the DialogFactory dialogs and of dialog fragments built directly, each
 * shown over a bare FragmentActivity. Every listener appends to got, and each test compares that
 * ordered list at the end. The helpers idle the main looper before reading views, because show
 * commits the fragment later, and again after clicks and backs so that dismissals take effect.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.Constants;
import print.io.PIO;
import print.io.PIOConfig;
import print.io.R;
import print.io.piopublic.Dimension;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * A new activity is built for each test by setUp.
	 */
	private FragmentActivity activity;
	/**
	 * Callback results in the order they arrived.
	 */
	private final List<Object> got = new ArrayList<Object>();

	/**
	 * Records the dialog's simple class name with the ok flag, so that one listener can tell
	 * several dialogs apart.
	 */
	private final ConfirmDialog.Listener answer = new ConfirmDialog.Listener() {
		@Override
		public void onResult(MessageDialogBase dialog, boolean ok) {
			got.add(dialog.getClass().getSimpleName() + " " + ok);
		}
	};
	private final InformationDialog.ResultListener result = new InformationDialog.ResultListener() {
		@Override
		public void onResult(boolean cancelled) {
			got.add("cancelled " + cancelled);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/**
	 * Runs tasks that are due on the main looper without moving its clock.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The idle lets the show transaction run; before it, getView() has nothing to search.
	 */
	private static View find(DialogFragment dialog, int id) {
		idle();
		return dialog.getView().findViewById(id);
	}

	private static String text(DialogFragment dialog, int id) {
		return ((TextView) find(dialog, id)).getText().toString();
	}

	private static void click(DialogFragment dialog, int id) {
		find(dialog, id).performClick();
		idle();
	}

	/**
	 * A back on the dialog itself takes the cancel path.
	 */
	private static void back(DialogFragment dialog) {
		idle();
		dialog.getDialog().onBackPressed();
		idle();
	}

	@Test
	public void helpDialogReportsOkBackAndVideo() {
		HelpDialog.Listener listener = new HelpDialog.Listener() {
			@Override
			public void onDismiss(boolean cancelled) {
				got.add("dismiss " + cancelled);
			}

			@Override
			public void onWatchVideo() {
				got.add("video");
			}
		};
		// Message first and title second; true enables the video button.
		HelpDialog dialog = DialogFactory.showHelpDialog(activity, "How to", "Help", true, listener);
		assertEquals("Help", text(dialog, R.id.dialog_title));
		assertEquals("How to", text(dialog, R.id.dialog_message));
		assertTrue(find(dialog, R.id.button_watch_video).isEnabled());
		// The video click reports "video", and OK then reports dismiss false and removes the
		// fragment.
		click(dialog, R.id.button_watch_video);
		click(dialog, R.id.button_ok);
		assertFalse(dialog.isAdded());

		// A null title hides the title view, and false disables the video button. The back below
		// reports dismiss true.
		dialog = DialogFactory.showHelpDialog(activity, "How to", null, false, listener);
		assertFalse(find(dialog, R.id.button_watch_video).isEnabled());
		assertEquals(View.GONE, find(dialog, R.id.dialog_title).getVisibility());
		back(dialog);
		assertEquals(Arrays.asList("video", "dismiss false", "dismiss true"), got);

		// This variant shows the title and leaves the video button disabled.
		dialog = DialogFactory.showHelpMessageWithTitle(activity, "Text", "Title");
		assertEquals(View.VISIBLE, find(dialog, R.id.dialog_title).getVisibility());
		assertFalse(find(dialog, R.id.button_watch_video).isEnabled());
		click(dialog, R.id.button_ok);
		assertFalse(dialog.isAdded());
	}

	@Test
	public void tryAgainDialogsPickTheirMessageAndReportTheChoice() {
		TryAgainDialog.TryAgainListener listener = new TryAgainDialog.TryAgainListener() {
			@Override
			public void onTryAgain() {
				got.add("again");
			}

			@Override
			public void onCancel() {
				got.add("cancel");
			}
		};
		// true picks the internet connection message, and false picks the server message.
		TryAgainDialog dialog = DialogFactory.showConnectionErrorDialog(activity, true, listener);
		assertEquals(activity.getString(R.string.internet_connection_error), text(dialog, R.id.dialog_message));
		click(dialog, R.id.button_try_again);
		dialog = DialogFactory.showConnectionErrorDialog(activity, false, listener);
		assertEquals(activity.getString(R.string.server_not_respondiong), text(dialog, R.id.dialog_message));
		click(dialog, R.id.button_cancel);
		assertFalse(dialog.isAdded());
		dialog = DialogFactory.showTryAgainDialog(activity, "Upload failed", listener);
		assertEquals("Upload failed", text(dialog, R.id.dialog_message));
		// Back is reported as a cancel, just like the cancel button.
		back(dialog);
		assertEquals(Arrays.asList("again", "cancel", "cancel"), got);
	}

	@Test
	public void informationDialogsShowTitleOnlyWhenGivenAndReportOkOrCancel() {
		// Message first and title second.
		InformationDialog dialog = DialogFactory.showErrorMessageWithTitle(activity, "Oops", "Info");
		assertEquals("Info", text(dialog, R.id.dialog_title));
		assertEquals("Oops", text(dialog, R.id.dialog_message));
		click(dialog, R.id.button_ok);
		// Without a title the title view is gone. A back reports cancelled true, and OK reports
		// cancelled false.
		dialog = DialogFactory.showErrorMessageWithListener(activity, "Oops", result);
		assertEquals(View.GONE, find(dialog, R.id.dialog_title).getVisibility());
		back(dialog);
		dialog = DialogFactory.showRetryErrorDialog(activity, result);
		assertEquals(activity.getString(R.string.please_try_again), text(dialog, R.id.dialog_message));
		click(dialog, R.id.button_ok);
		assertFalse(dialog.isAdded());
		assertEquals(Arrays.asList("cancelled true", "cancelled false"), got);

		// OK on the fetch error finishes the host activity.
		dialog = DialogFactory.showFetchErrorDialog(activity);
		assertEquals(activity.getString(R.string.error_fetching_api_data), text(dialog, R.id.dialog_message));
		assertFalse(activity.isFinishing());
		click(dialog, R.id.button_ok);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void questionDialogsReportYesNoAndCancel() {
		ConfirmDialog confirm = DialogFactory.showConfirmDialog(activity, "Sure?", answer);
		assertEquals("Sure?", text(confirm, R.id.dialog_message));
		// Yes reports true. No and back both report false, as the SpannedDialog and InfoDialog
		// entries show.
		click(confirm, R.id.button_yes);
		assertFalse(confirm.isAdded());
		SpannedDialog spanned = DialogFactory.showSpannedDialog(activity, Html.fromHtml("<b>Bold</b> text"), "Terms", answer);
		assertEquals("Terms", text(spanned, R.id.dialog_title));
		assertEquals("Bold text", text(spanned, R.id.dialog_message));
		click(spanned, R.id.button_no);
		InfoDialog info = DialogFactory.showInfoDialog(activity, answer);
		assertEquals(activity.getString(R.string.coupon_free_shipping_only), text(info, R.id.dialog_message));
		back(info);
		NoticeDialog notice = DialogFactory.showNoticeDialog(activity, answer);
		// The notice dialog hides its no button and keeps yes.
		assertEquals(View.GONE, find(notice, R.id.button_no).getVisibility());
		click(notice, R.id.button_yes);
		assertEquals(Arrays.asList("ConfirmDialog true", "SpannedDialog false", "InfoDialog false",
				"NoticeDialog true"), got);

		DimensionActionDialog.Listener action = new DimensionActionDialog.Listener() {
			@Override
			public void onActionConfirmed(Dimension product) {
				got.add(product);
			}
		};
		// The 8x10 size appears in the delete message and is passed back on yes.
		Dimension product = new Dimension(8, 10);
		DimensionActionDialog delete = DialogFactory.showDeleteDialog(activity, product, action);
		assertEquals("Delete", text(delete, R.id.button_yes));
		assertEquals("Delete the 8x10 print?", text(delete, R.id.dialog_message));
		click(delete, R.id.button_yes);
		DimensionActionDialog replace = DialogFactory.showReplaceDialog(activity, product, action);
		assertEquals("Replace", text(replace, R.id.dialog_title));
		// No on the replace dialog reports nothing. The five entries are the four answers plus the
		// one Dimension from delete.
		click(replace, R.id.button_no);
		assertEquals(5, got.size());
		assertEquals(product, got.get(4));
	}

	@Test
	public void simpleDialogsReportTheirClose() {
		SimpleDialog.Listener listener = new SimpleDialog.Listener() {
			@Override
			public void onClosed() {
				got.add("closed");
			}
		};
		// setMessage runs after the idle, once the dialog has its view.
		SimpleDialog simple = DialogFactory.showSimpleDialog(activity, listener);
		idle();
		simple.setMessage("Done");
		assertEquals("Done", text(simple, R.id.dialog_message));
		click(simple, R.id.button_ok);
		// A back on the spanned message also reports closed. showSpannedMessage takes no listener,
		// so its OK adds nothing.
		back(DialogFactory.showSpannedMessageWithListener(activity, Html.fromHtml("<i>Saved</i>"), listener));
		SpannedMessageDialog silent = DialogFactory.showSpannedMessage(activity, Html.fromHtml("Saved"));
		assertEquals("Saved", text(silent, R.id.dialog_message));
		click(silent, R.id.button_ok);
		assertFalse(silent.isAdded());
		assertEquals(Arrays.asList("closed", "closed"), got);
	}

	@Test
	public void duplicateDialogShowsCountsAndIconByTypeAndReportsChoice() {
		DuplicateDialog.DuplicateListener listener = new DuplicateDialog.DuplicateListener() {
			@Override
			public void onAddMoreImages() {
				got.add("more");
			}

			@Override
			public void onDuplicate() {
				got.add("duplicate");
			}
		};
		// Three of six selected: the title uses the selected_images format, and the six-item
		// magnetgram icon is shown.
		DuplicateDialog dialog = DialogFactory.showColorDialog(activity, Constants.ProductType.MAGNETGRAM, 3, 6, listener);
		assertEquals(activity.getString(R.string.selected_images, 3, 6), text(dialog, R.id.textview_title));
		assertEquals(R.drawable.icon_magnetgram_6_duplicate, topIcon(dialog));
		click(dialog, R.id.textview_add_more_images);
		dialog = DialogFactory.showColorDialog(activity, Constants.ProductType.MAGNETGRAM, 3, 5, listener);
		// Magnetgram with 5 gets no top icon. Coasters with 4 gets its own icon, and an unknown
		// type, -1, falls to the tinybooks icon.
		assertNull(((TextView) find(dialog, R.id.textview_duplicate)).getCompoundDrawables()[1]);
		dialog = DialogFactory.showColorDialog(activity, Constants.ProductType.COASTERS, 1, 4, listener);
		assertEquals(R.drawable.icon_coasters_4_duplicate, topIcon(dialog));
		dialog = DialogFactory.showColorDialog(activity, -1, 1, 4, listener);
		assertEquals(R.drawable.icon_tinybooks_duplicate, topIcon(dialog));
		click(dialog, R.id.textview_duplicate);
		assertEquals(Arrays.asList("more", "duplicate"), got);
	}

	/**
	 * Index 1 of the compound drawables is the top one.
	 */
	private static int topIcon(DuplicateDialog dialog) {
		Drawable top = ((TextView) find(dialog, R.id.textview_duplicate)).getCompoundDrawables()[1];
		return shadowOf(top).getCreatedFromResId();
	}

	@Test
	public void coasterAndComingSoonDialogsPassTheChoice() {
		CoasterTypeDialog.Listener listener = new CoasterTypeDialog.Listener() {
			@Override
			public void onTypeSelected(int size) {
				got.add(size);
			}
		};
		// The two cells report 4 and 1, and a pick also removes the dialog.
		click(DialogFactory.showCoasterTypeDialog(activity, listener), R.id.textview_4_different);
		CoasterTypeDialog coasters = DialogFactory.showCoasterTypeDialog(activity, listener);
		click(coasters, R.id.textview_1_duplicate);
		assertFalse(coasters.isAdded());

		ComingSoonDialog comingSoon = new ComingSoonDialog();
		comingSoon.setListener(new ComingSoonDialog.EmailSubmitListener() {
			@Override
			public void onEmailSubmitted(String email) {
				got.add(email);
			}
		});
		// Built directly with a null tag. Send reports the typed email, and the close image
		// dismisses.
		comingSoon.show(activity.getSupportFragmentManager(), null);
		((EditText) find(comingSoon, R.id.edittext_enter_your_email)).setText("a@b.com");
		click(comingSoon, R.id.button_send);
		click(comingSoon, R.id.imageview_close);
		assertFalse(comingSoon.isAdded());
		assertEquals(Arrays.asList(4, 1, "a@b.com"), got);
	}

	@Test
	public void colorPickerPicksByTouchAndReportsClose() {
		PIO.setConfig(activity, new PIOConfig());
		ColorPickerDialog dialog = new ColorPickerDialog(new ColorPickerDialog.Listener() {
			@Override
			public void onColorPicked(int color) {
				got.add(color);
			}

			@Override
			public void onDismissed() {
				got.add("closed");
			}
		}, Color.TRANSPARENT);
		dialog.show(activity.getSupportFragmentManager(), null);
		idle();
		// The fragment's view is its palette, wrapped by the support library.
		View palette = ((ViewGroup) dialog.getView()).getChildAt(0);
		// Laying the palette out at 600x400 gives six blocks of 100 px, so x 150 falls in the
		// middle of block 1. Drawing once runs the label code for the transparent start colour.
		palette.layout(0, 0, 600, 400);
		// a transparent start still gets its six-digit label
		palette.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
		// Block 1 of 6 (blend at x 150 gives 127, 191, 63), darkened to half at y 100.
		touch(palette, MotionEvent.ACTION_DOWN, 150, 100);
		// Only the two ACTION_UP events add a colour; the down and move events add none.
		touch(palette, MotionEvent.ACTION_UP, 150, 100);
		// Outside the palette the colour stays; the bottom half fades towards white.
		touch(palette, MotionEvent.ACTION_MOVE, 150, 500);
		touch(palette, MotionEvent.ACTION_MOVE, 0, 300);
		touch(palette, MotionEvent.ACTION_UP, 0, 300);
		dialog.dismiss();
		idle();
		// The first colour is the blend halved: 127, 191, 63 become 63, 95, 31 in integer halves.
		assertEquals(Arrays.asList(Color.rgb(63, 95, 31), Color.rgb(223, 159, 159), "closed"), got);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A meta state of 0; recycle returns the event to its pool after the view has handled it.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	@Test
	public void twoColumnDialogReportsPositionsAndCancel() {
		// The factory makes each item a TextView and the extra view a plain View.
		TwoColumnChoiceDialog<String> dialog = new TwoColumnChoiceDialog<String>();
		dialog.setViewFactory(new TwoColumnChoiceDialog.ViewFactory<String>() {
			@Override
			public View createItemView(LayoutInflater inflater, ViewGroup parent, String item) {
				TextView view = new TextView(parent.getContext());
				view.setText(item);
				return view;
			}

			@Override
			public View createView(LayoutInflater inflater, ViewGroup parent) {
				return new View(parent.getContext());
			}
		});
		dialog.setSelectionListener(new TwoColumnChoiceDialog.SelectionListener<String>() {
			@Override
			public void onDialogCancelled(BaseDialogFragment dialog) {
				got.add("cancelled");
			}

			@Override
			public void onItemSelected(BaseDialogFragment dialog, int which, String item) {
				got.add(which + " " + item);
			}
		});
		dialog.setItems(Arrays.asList("a", "b", "c"), Arrays.asList("d", "e"));
		dialog.show(activity.getSupportFragmentManager(), null);
		ViewGroup left = (ViewGroup) find(dialog, R.id.layout_content_items_left);
		ViewGroup right = (ViewGroup) find(dialog, R.id.layout_content_items_right);
		// A left item is reported as minus its one-based index (b, the second, is -2; x, the
		// first, is -1) and a right item by its zero-based index (z is 1).
		assertEquals(5, left.getChildCount());
		left.getChildAt(2).performClick();
		// Setting the items again rebuilds the columns, so the left one then holds one child.
		dialog.setItems(Arrays.asList("x"), Arrays.asList("y", "z"));
		assertEquals(1, left.getChildCount());
		left.getChildAt(0).performClick();
		right.getChildAt(2).performClick();
		// A back reports the cancel after the three picks.
		back(dialog);
		assertEquals(Arrays.asList("-2 b", "-1 x", "1 z", "cancelled"), got);
	}

	@Test
	public void imagePreviewLoadsPagesAndDotsFollowThePage() throws Exception {
		PIO.setConfig(activity, new PIOConfig());
		List<String> paths = new ArrayList<String>();
		// Three 20x10 PNG files in the activity's files directory serve as the pages.
		for (int i = 0; i < 3; i++) {
			File file = new File(activity.getFilesDir(), "image" + i + ".png");
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths.add(file.getPath());
		}
		// The dialog opens on page 1, which is reported first; the move to page 2 is reported
		// next, and the dots follow the page.
		ImagePreviewDialog dialog = new ImagePreviewDialog(paths, 1);
		dialog.setPageChangeListener(new ImagePreviewDialog.PageChangeListener() {
			@Override
			public void onPageChosen(int position) {
				got.add(position);
			}
		});
		dialog.show(activity.getSupportFragmentManager(), null);
		ViewGroup dots = (ViewGroup) find(dialog, R.id.linearlayout_images_dot_indicators);
		ViewPager pager = (ViewPager) find(dialog, R.id.viewpager_images);
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.icon_dot_indicator_selected, dotOf(dots, 1));
		pager.setCurrentItem(2);
		assertEquals(R.drawable.icon_dot_indicator_default, dotOf(dots, 1));
		assertEquals(R.drawable.icon_dot_indicator_selected, dotOf(dots, 2));
		assertEquals(Arrays.asList(1, 2), got);

		// Each page shows its image once the loader has it.
		View page = null;
		// Polls up to 100 times with 50 ms real sleeps, about 5 s, for a page whose image view has
		// become visible. The idle runs the loader's posted results, and the progress view on that
		// page must then be gone.
		for (int i = 0; i < 100 && page == null; i++) {
			Thread.sleep(50);
			idle();
			for (int c = 0; c < pager.getChildCount(); c++) {
				View image = pager.getChildAt(c).findViewById(R.id.touchimageview_image);
				if (image.getVisibility() == View.VISIBLE) page = pager.getChildAt(c);
			}
		}
		assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
	}

	/**
	 * Reads the resource the indicator's background was made from.
	 */
	private static int dotOf(ViewGroup dots, int i) {
		View dot = dots.getChildAt(i).findViewById(R.id.imageview_indicator);
		return shadowOf(dot.getBackground()).getCreatedFromResId();
	}
}
