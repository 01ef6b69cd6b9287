/*
 * Robolectric tests that drive ActivityProductOptions against the stubs print API server. start
 * writes a config through TestSupport, launches the activity with an optional product id, and
 * settles the main looper until no progress dialog is showing. pick clicks an item of the newest
 * step and settles again. result reads the activity started for result and checks that it targets
 * the host class. The tests cover how steps sit on levels, back navigation, fast-forwarding,
 * layout strategies and two step kinds put into the first slot; the static config and one shared
 * server link all of them.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import print.io.piopublic.LayoutStepStrategy;
import print.io.piopublic.Screen;
import unnamed.CouchSizeStep;
import unnamed.Step;
import unnamed.SquareSmallOptionStep;
import unnamed.StepsHost;
import unnamed.SummaryStep;

/** The options screen against the stubs server: steps, levels, layout strategies, results. */
@RunWith(RobolectricTestRunner.class)
public class ActivityProductOptionsTest {

	/**
	 * Class name set as the host app activity; result asserts that every handed-on intent targets
	 * it, and the cancel test expects it as the started activity.
	 */
	static final String HOST = "com.example.host.MainActivity";

	/**
	 * A null productId leaves out the PRODUCT_ID extra, and the missing-id test expects the screen
	 * to finish because of it. The image URIs become the config's images, which the layout
	 * strategies count, and OPTIONS gets the country drop-down whose text the first test checks.
	 */
	static ActivityProductOptions start(Integer productId, LayoutStepStrategy strategy, String... imageUris) {
		PIOConfig config = TestSupport.config(RuntimeEnvironment.getApplication());
		config.setHostAppActivity(HOST);
		config.setLayoutStepStrategy(strategy);
		config.setImageUris(new ArrayList<String>(Arrays.asList(imageUris)));
		config.setScreensWithCountrySelection(Arrays.asList(Screen.OPTIONS));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductOptions.class);
		if (productId != null) {
			intent.putExtra("PRODUCT_ID", productId);
		}
		// setup() runs create, start and resume, and settle then waits for the screen's requests
		// and auto-picks to finish.
		ActivityProductOptions activity = Robolectric.buildActivity(ActivityProductOptions.class, intent).setup().get();
		settle(activity);
		return activity;
	}

	/** Runs the main looper (and the steps' 300 ms auto-picks) until no request is in progress. */
	static void settle(ActivityProductOptions activity) {
		// Stops after two passes in a row in which the latest dialog is not a showing
		// ProgressDialog, or after 300 passes. Each pass moves the looper clock on by 3 s, which
		// covers the 300 ms auto-picks. For example, a showing progress dialog sets quiet to 0,
		// and two clear passes then raise it to 2 and end the loop.
		for (int quiet = 0, i = 0; quiet < 2 && i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Dialog progress = ShadowDialog.getLatestDialog();
			quiet = progress instanceof ProgressDialog && progress.isShowing() ? 0 : quiet + 1;
			try {
				// A 20 ms real sleep only while busy gives the server's responses on other threads
				// time to post back to the main looper.
				Thread.sleep(quiet == 0 ? 20 : 0);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void back(ActivityProductOptions activity) {
		activity.onBackPressed();
		settle(activity);
	}

	/**
	 * New steps are appended, so the last entry is the step currently being chosen.
	 */
	static Step lastStep(ActivityProductOptions activity) {
		return activity.steps.get(activity.steps.size() - 1);
	}

	/**
	 * stepViews maps each step to its inflated view, and the step's items are the children of this
	 * content layout.
	 */
	static ViewGroup content(ActivityProductOptions activity, Step step) {
		return (ViewGroup) activity.stepViews.get(step).findViewById(R.id.linearlayout_step_content);
	}

	/** Clicks the item of the newest step at the index (the layout grid's item for the summary step). */
	static void pick(ActivityProductOptions activity, int index) {
		Step step = lastStep(activity);
		ViewGroup content = content(activity, step);
		// A summary step's content holds the layouts in a GridView as its first child, so the
		// click goes through the grid's item-click path. Other steps are clicked directly as child
		// views.
		if (step instanceof SummaryStep) {
			GridView grid = (GridView) content.getChildAt(0);
			grid.performItemClick(grid.getChildAt(index), index, 0);
		}
		else {
			content.getChildAt(index).performClick();
		}
		settle(activity);
	}

	static Intent result(ActivityProductOptions activity) {
		// The shadow removes the intent from its queue as it returns it, so each handed-on intent
		// can be read only once.
		Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(HOST, next.getComponent().getClassName());
		return next;
	}

	/** The steps shown per level, e.g. "0:OptionStep,OptionStep 1:SummaryStep". */
	static String levels(ActivityProductOptions activity) {
		// Levels with no steps are left out. setLength drops the trailing comma, so a level 0 with
		// two option steps gives "0:OptionStep,OptionStep".
		StringBuilder sb = new StringBuilder();
		for (Integer level : activity.stepsByLevel.keySet()) {
			if (activity.stepsByLevel.get(level).isEmpty()) {
				continue;
			}
			sb.append(sb.length() > 0 ? " " : "").append(level).append(':');
			for (Step step : activity.stepsByLevel.get(level)) {
				sb.append(step.getClass().getSimpleName()).append(',');
			}
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	@Test
	public void choosesOptionsAndLayoutThenStartsTheHostApp() {
		// Product 1 with no image URIs; ALWAYS_SHOW keeps the layout step on screen.
		ActivityProductOptions activity = start(1, LayoutStepStrategy.ALWAYS_SHOW);
		assertEquals("Shipping to UNITED STATES", text(activity.getWindow().getDecorView(), R.id.textview_country_drop_down));
		// Cancel starts the host activity as a plain start, not for a result.
		activity.onClickCancel(null);
		assertEquals(HOST, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// a country saved meanwhile is a new session on resume: the steps are fetched again
		unnamed.PreferencesUtil.getPreferences(activity).edit().putString("COUNTRY", "{\"Code\":\"DE\",\"Name\":\"Germany\"}").commit();
		activity.onPause();
		activity.onResume();
		settle(activity);
		assertEquals("Shipping to GERMANY", text(activity.getWindow().getDecorView(), R.id.textview_country_drop_down));
		// Side has one value: picked by itself; Size shows both sizes
		assertEquals(2, activity.steps.size());
		assertEquals(2, content(activity, lastStep(activity)).getChildCount());
		pick(activity, 1); // 5x7: Paper Type has only Glossy (auto-picked), Pack Size only 20
		assertEquals(4, activity.steps.size());
		assertEquals(1, content(activity, lastStep(activity)).getChildCount());
		pick(activity, 0);
		assertTrue(lastStep(activity) instanceof SummaryStep);
		pick(activity, 1);

		Intent next = result(activity);
		assertEquals(1, next.getIntExtra("PRODUCT_ID", 0));
		assertEquals("PR-5x7-G-20", next.getStringExtra("PRODUCT_VARIANT_SKU"));
		assertEquals(Arrays.asList("2 Photos"), next.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));

		// the host app's OK closes the screen
		shadowOf(activity).receiveResult(next, android.app.Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}

	static void walkToLayouts(ActivityProductOptions activity) {
		// The bound of 10 picks ends the walk for a flow that never reaches the summary step; the
		// assertion that follows then fails on the levels string.
		for (int i = 0; i < 10 && !(lastStep(activity) instanceof SummaryStep); i++) {
			pick(activity, 0);
		}
	}

	@Test
	public void everyFlowShowsItsStepsOnTheirLevels() {
		// Each row is a product id and its expected levels string. Product 14 has nothing on level
		// 0, so its string starts at level 1.
		String[][] flows = {
				{"1", "0:OptionStep,OptionStep,OptionStep,OptionStep 1:SummaryStep"},
				{"3", "0:ListChoiceStep 1:SummaryStep"},
				{"6", "0:OptionStep,OptionStep,OptionStep 1:MetalPrintSizeStep 2:SummaryStep"},
				{"7", "0:PhoneModelStep,OptionStep,OptionStep,OptionStep 1:SummaryStep"},
				{"8", "0:OptionStep,OptionStep,OptionStep,OptionStep,OptionStep,OptionStep,OptionStep 1:SummaryStep"},
				{"9", "0:OptionStep,OptionStep,OptionStep 1:SummaryStep"},
				{"11", "0:OptionStep,ListChoiceStep 1:SummaryStep"},
				{"12", "0:OptionStep 1:SummaryStep"},
				{"14", "1:SummaryStep"}};
		for (String[] flow : flows) {
			ActivityProductOptions activity = start(Integer.valueOf(flow[0]), LayoutStepStrategy.ALWAYS_SHOW);
			walkToLayouts(activity);
			assertEquals(flow[0], flow[1], levels(activity));
			// only the current level is on screen
			List<Step> shown = activity.stepsByLevel.get(activity.stepsAdvisor.getLevel(activity.steps.size() - 1));
			assertEquals(flow[0], shown.size(), activity.stepsContainer.getChildCount());
			// Each screen is finished before the next product's screen is built.
			activity.finish();
		}
	}

	@Test
	public void backGoesUpOneLevelAndReselectingTheLastStepOfALevelGoesOnAgain() {
		// Product 6 has three levels, so two backs are needed to return from the layouts to the
		// option steps.
		ActivityProductOptions activity = start(6, LayoutStepStrategy.ALWAYS_SHOW);
		walkToLayouts(activity);
		// The first back leaves the summary level, and only the size step of level 1 stays on
		// screen.
		back(activity);
		assertEquals("0:OptionStep,OptionStep,OptionStep 1:MetalPrintSizeStep", levels(activity));
		assertEquals(1, activity.stepsContainer.getChildCount());
		// The second back shows level 0's three steps, and the screen stays open.
		back(activity);
		assertEquals(3, activity.stepsContainer.getChildCount());
		assertFalse(activity.isFinishing());

		View scroll = activity.findViewById(R.id.scrollview_steps_container);
		// This scroll position is set before the reselect and is checked again after the following
		// back, to show that it is kept.
		scroll.scrollTo(0, 30);
		// the same shape again: its step is the last of level 0, so the size step comes back
		pick(activity, 0);
		assertEquals("0:OptionStep,OptionStep,OptionStep 1:MetalPrintSizeStep", levels(activity));
		back(activity);
		assertEquals(30, scroll.getScrollY());
		// two backs before a layout pass: from the layouts to level 0
		walkToLayouts(activity);
		// This back runs without a settle, so two backs happen before any layout pass. The back()
		// after it settles both.
		activity.onBackPressed();
		back(activity);
		assertEquals(3, activity.stepsContainer.getChildCount());
		// A back on level 0 closes the screen.
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingProductIdOrVariantsStopTheScreen() {
		assertTrue(start(null, LayoutStepStrategy.ALWAYS_SHOW).isFinishing());

		// Product 13 shows a fragment tagged with the activity's class name. The pending
		// transaction is executed first so the lookup can see it, and no steps are built.
		ActivityProductOptions activity = start(13, LayoutStepStrategy.ALWAYS_SHOW);
		activity.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ActivityProductOptions.class.getName()));
		assertTrue(activity.steps.isEmpty());
		assertFalse(activity.dataLoaded);
	}

	@Test
	public void singleVariantWithSingleLayoutFastForwards() {
		// Product 15 hands on to the host without any pick and finishes on its own.
		ActivityProductOptions activity = start(15, LayoutStepStrategy.ALWAYS_SHOW);
		assertTrue(activity.isFinishing());
		Intent next = result(activity);
		assertEquals("TMUG-16", next.getStringExtra("PRODUCT_VARIANT_SKU"));
		assertEquals(Arrays.asList("Wrap"), next.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));
	}

	/** Minibooks have layouts of 1, 2 and 4 photos; the size step is the only option step. */
	static ActivityProductOptions chooseMinibookSize(LayoutStepStrategy strategy, String... imageUris) {
		// Starts a minibook with the given strategy and images, then picks the first size.
		ActivityProductOptions activity = start(Constants.ProductType.MINIBOOKS, strategy, imageUris);
		pick(activity, 0);
		return activity;
	}

	static List<String> layoutNames(ActivityProductOptions activity) {
		// Null means no summary step is showing, that is, the strategy skipped the layout step.
		if (!(lastStep(activity) instanceof SummaryStep)) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		// The names follow buildOptions in order, and the grid must show the same number of them.
		for (int i = 0; i < activity.buildOptions.size(); i++) {
			names.add(activity.buildOptions.get(i).getName());
		}
		GridView grid = (GridView) content(activity, lastStep(activity)).getChildAt(0);
		assertEquals(names.size(), grid.getAdapter().getCount());
		return names;
	}

	@Test
	public void layoutStepStrategies() {
		// best fit: exactly two photos, else the most below three
		ActivityProductOptions activity = chooseMinibookSize(LayoutStepStrategy.SKIP_BEST_FIT_TO_PASSED_IMAGES_COUNT, "a", "b", "c");
		// With three images no layout step shows, and the "2 Photos" layout is handed on.
		assertNull(layoutNames(activity));
		assertEquals(Arrays.asList("2 Photos"), result(activity).getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));

		// One image skips the step with "1 Photo"; two images show all three layouts, and nothing
		// is handed on yet.
		activity = chooseMinibookSize(LayoutStepStrategy.SKIP_FOR_SINGLE_PASSED_IMAGE, "a");
		assertEquals(Arrays.asList("1 Photo"), result(activity).getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));
		activity = chooseMinibookSize(LayoutStepStrategy.SKIP_FOR_SINGLE_PASSED_IMAGE, "a", "b");
		assertEquals(Arrays.asList("1 Photo", "2 Photos", "4 Photos"), layoutNames(activity));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// filter: up to the passed count; nothing left keeps them all
		activity = chooseMinibookSize(LayoutStepStrategy.FILTER_LAYOUTS_UP_TO_PASSED_IMAGES_COUNT, "a", "b");
		// Two images keep only the layouts of up to two photos, while no images keeps all three.
		assertEquals(Arrays.asList("1 Photo", "2 Photos"), layoutNames(activity));
		activity = chooseMinibookSize(LayoutStepStrategy.FILTER_LAYOUTS_UP_TO_PASSED_IMAGES_COUNT);
		assertEquals(Arrays.asList("1 Photo", "2 Photos", "4 Photos"), layoutNames(activity));
	}

	/**
	 * Puts the step, made with the screen's own host, in place of the screen's first step of the
	 * Canvas Wraps (sizes 8x10 and 16x20, frames 0.75in and 1.5in), and gives its view.
	 */
	static View firstStep(ActivityProductOptions activity, Step step) {
		// Replaces slot 0 so that the screen treats the new step as its first step. The view is
		// built for the steps container and is read from the returned view.
		activity.steps.set(0, step);
		return step.createView(activity.stepsContainer);
	}

	static StepsHost host(ActivityProductOptions activity) throws Exception {
		// stepListener is private, so reflection gives the new step the same host that the
		// screen's own steps report to.
		Field field = ActivityProductOptions.class.getDeclaredField("stepListener");
		field.setAccessible(true);
		return (StepsHost) field.get(activity);
	}

	/** After a cell's pick the screen shows the layouts; a layout's pick gives the host app the variant. */
	static String variantAfterALayout(ActivityProductOptions activity) {
		// Settling runs what the cell's pick started before the summary step is checked.
		settle(activity);
		assertTrue(lastStep(activity) instanceof SummaryStep);
		pick(activity, 0);
		return result(activity).getStringExtra("PRODUCT_VARIANT_SKU");
	}

	static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	/** Clicks the cells in turn: the last clicked has the selection background, the one before none. */
	static void assertSelection(ViewGroup content, int before, int last) {
		// Clicking before and then last moves the selection. last gets the drawable made from
		// bg_selection_global, and before gets a ColorDrawable of colour 0.
		content.getChildAt(before).performClick();
		content.getChildAt(last).performClick();
		assertEquals(R.drawable.bg_selection_global, shadowOf(content.getChildAt(last).getBackground()).getCreatedFromResId());
		assertEquals(0, ((ColorDrawable) content.getChildAt(before).getBackground()).getColor());
	}

	@Test
	public void couchSizeStepOffersEachSizeAndThicknessHavingAVariant() throws Exception {
		ActivityProductOptions activity = start(3, LayoutStepStrategy.ALWAYS_SHOW);
		// Product 3 is the Canvas Wraps of the step javadoc.
		View view = firstStep(activity, new CouchSizeStep(host(activity), null));
		assertEquals("Step 1: Choose size and thickness", text(view, R.id.textview_step_title));
		ViewGroup content = (ViewGroup) view.findViewById(R.id.linearlayout_step_content);
		assertEquals(3, content.getChildCount()); // no 16x20 with a 0.75in frame
		// Cell 1 pairs the 8x10 size with the 1.5in frame, and its price is shown.
		assertEquals("1.5in thickness", text(content.getChildAt(1), R.id.textview_title));
		assertEquals("8x10 print", text(content.getChildAt(1), R.id.textview_subtitle));
		assertEquals(View.VISIBLE, content.getChildAt(1).findViewById(R.id.textview_price).getVisibility());

		// The selection ends on cell 2, whose variant is handed on after a layout is picked.
		assertSelection(content, 1, 2);
		assertEquals("CW-16x20-150", variantAfterALayout(activity));
	}

	@Test
	public void squareSmallOptionStepOffersTheOptionValues() throws Exception {
		ActivityProductOptions activity = start(3, LayoutStepStrategy.ALWAYS_SHOW);
		// A step for the option named "Frame thickness", whose two values make two cells.
		View view = firstStep(activity, new SquareSmallOptionStep(host(activity), null, "Frame thickness", R.string.step_choose_size));
		ViewGroup content = (ViewGroup) view.findViewById(R.id.linearlayout_step_content);
		assertEquals(2, content.getChildCount());
		assertEquals("1.5in", text(content.getChildAt(1), R.id.textview_title));
		assertEquals(View.VISIBLE, content.getChildAt(1).findViewById(R.id.textview_price).getVisibility());

		// Ending on the second value hands on that variant once a layout is picked.
		assertSelection(content, 0, 1);
		assertEquals("CW-8x10-150", variantAfterALayout(activity));
	}
}
