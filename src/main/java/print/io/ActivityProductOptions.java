/*
 * Runs the screen where a buyer picks a product's options and then its build options (layouts)
 * step by step before moving on. On resume, fetchData batches the product, variant and option
 * requests; when the batch completes, setupSteps asks a StepsAdvisor for steps and adds the first
 * one through addStep. Each step view calls back into the stepListener host, which stores
 * selections in the shared maps, drops later steps, fetches build info once a variant SKU is
 * known, and appends the next step. Steps are grouped into levels: addStep switches level through
 * goToLevel, and back navigation returns one level at a time, restoring saved scroll offsets.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import print.io.beans.Country;
import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.piopublic.LayoutStepStrategy;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;

import unnamed.ApiCallback;
import unnamed.ApiRequest;
import unnamed.AnalyticsTracker;
import unnamed.DialogFactory;
import unnamed.Step;
import unnamed.OptionsShownTask;
import unnamed.PrintApi;
import unnamed.PreferencesUtil;
import unnamed.StepsAdvisor;
import unnamed.StepsAdvisorFactory;
import unnamed.StepsHost;
import unnamed.TaggedLogger;
import unnamed.StringUtils;

/**
 * Shows steps with options to reach final product to buy.
 * Shows a customized list of {@link Product}, {@link ProductVariant} and {@link ProductBuildOption}.
 */
public class ActivityProductOptions extends ActivitySideMenu {

    static final TaggedLogger log = new TaggedLogger(ActivityProductOptions.class);

    /**
     * Product, variants and options are filled in by the batch fetch in fetchData; buildOptions is
     * replaced each time a variant is chosen.
     */
    Product product;
    List<ProductVariant> productVariants;
    List<ProductOption> productOptions;
    List<ProductBuildOption> buildOptions;

    /**
     * Created in setupSteps from the product type; it decides how many option and build steps
     * exist, which step object sits at each index, and which level an index belongs to.
     */
    StepsAdvisor stepsAdvisor;

    /**
     * Steps currently in the flow, in the order they were added; a step's position here is the
     * index that the advisor and the step views work with.
     */
    List<Step> steps;
    /**
     * Build steps added after a variant was picked, kept so that picking another variant can
     * remove them before the new build step is added.
     */
    List<Step> pendingSteps;
    /**
     * Keyed by step; entries are removed together with the step from steps so that every map stays
     * in line with the list.
     */
    AbstractMap<Step, View> stepViews;
    AbstractMap<Step, List<Option>> stepOptions;
    AbstractMap<Step, String> stepSelections;
    AbstractMap<Integer, List<Step>> stepsByLevel;
    /**
     * Scroll offset of each level, saved when moving forward past it and read back once when
     * returning to that level.
     */
    private AbstractMap<Integer, Integer> scrollPositions;
    /**
     * Level whose steps are shown in stepsContainer; starts at 0 and is reset to 0 by setupSteps.
     */
    private int currentLevel;

    /**
     * Groups the fetch calls of fetchData so that onCompleted runs after all of them have
     * answered; cancelled on pause and before each new fetch.
     */
    ApiCallback batchCallback;

    private LinearLayout countryDropDown;
    private TextView countryText;
    LinearLayout stepsContainer;
    private ScrollView stepsScroll;

    private Animation slideOutLeft;
    private Animation slideInLeft;
    private Animation slideOutRight;
    private Animation slideInRight;

    /**
     * Scrolls so the newly added step is visible; addStep posts it with a delay and removes any
     * pending run first, so quick additions scroll only once.
     */
    private Runnable scrollToBottom;

    /**
     * Set once the batch succeeds so later resumes do not fetch again; cleared on a new intent or
     * a session change to force a reload.
     */
    boolean dataLoaded;

    /**
     * SKU of the variant whose build info was last requested; it is sent on with the chosen build
     * option names.
     */
    String variantSku;

    /**
     * Called by every step view.
     */
    private StepsHost stepListener = new StepsHost() {

        @Override
        public int getStepIndex(Step step) {
            return steps.indexOf(step);
        }

        @Override
        public List<String> getSelectedBuildOptionNames() {
            return new ArrayList<>(stepSelections.values());
        }

        @Override
        public List<Option> getSelectedOptions() {
            // Sized for about two options per step as a starting capacity; values come in the
            // map's insertion order, so options of earlier steps come first.
            ArrayList<Option> selectedOptions = new ArrayList<>(2 * stepOptions.size());
            for (List<Option> list : stepOptions.values()) {
                selectedOptions.addAll(list);
            }
            return selectedOptions;
        }

        @Override
        public List<Option> getOptionsOfStep(int index) {
            // Returns null for a step that has no recorded options yet.
            return stepOptions.get(steps.get(index));
        }

        @Override
        public void onVariantSelected(String filteredSku) {
            // Stored before the request so that finishing later sends this SKU even when the
            // layout step is skipped.
            variantSku = filteredSku;
            PrintApi.getProductBuildInfo(filteredSku, ActivityProductOptions.this, new ApiRequest<ProductBuildInfoResponse>() {

                @Override
                public void onSuccess(ProductBuildInfoResponse response) {
                    ActivityProductOptions.this.buildOptions = response.getOptions();

                    if (getConfig().getLayoutStepStrategy() == LayoutStepStrategy.FILTER_LAYOUTS_UP_TO_PASSED_IMAGES_COUNT) {
                        // Number of images the host app passed, used as the upper bound for the
                        // layout filter; when no layout fits, the full list is kept.
                        int desiredBuildSize = PreferencesUtil.sizeOf(getConfig().getImageUris());

                        // replace original build options with filtered layouts
                        List<ProductBuildOption> filteredLayouts = PreferencesUtil.filterLayoutsUpTo(buildOptions, desiredBuildSize, product.getId());
                        if (!PreferencesUtil.isEmpty(filteredLayouts)) {
                            // layouts found - override original options
                            buildOptions = filteredLayouts;
                        }
                    }

                    if (buildOptions.size() == 0) {
                        // cannot do anything if there are zero build options
                        DialogFactory.showFetchErrorDialog(ActivityProductOptions.this);
                        logger.error("Failed to fetch product layout templates.");
                        return;
                    }

                    // The list is not empty here, so this is true when the advisor has no build
                    // steps, or when exactly one build option exists and there is at most one
                    // build step. For example, one option with one build step goes straight on
                    // with that option's name, while one option with two build steps still shows
                    // the steps.
                    if (stepsAdvisor.getBuildStepCount() == 0 || (buildOptions.size() <= 1 && (buildOptions.size() != 1 || stepsAdvisor.getBuildStepCount() <= 1))) {
                        if (productVariants.size() == 1 && buildOptions.size() == 1) {
                            // nothing to choose: fast-forward into printing process
                            finish();
                        }
                        // because there is no selection then we need to return data to activity
                        ArrayList<String> optionNames = new ArrayList<>(1);
                        optionNames.add(buildOptions.get(0).getName());
                        finishWithOptions(optionNames);
                    }
                    else {
                        ProductBuildOption preferredBuildOption = null;
                        int desiredBuildSize;

                        // The two skip strategies pick a layout without asking the buyer: the
                        // first matches the passed image count, the second acts only when exactly
                        // one image was passed; with any other strategy, or when findBestFitLayout
                        // returns null, the layout step is shown.
                        if (getConfig().getLayoutStepStrategy() == LayoutStepStrategy.SKIP_BEST_FIT_TO_PASSED_IMAGES_COUNT) {
                            desiredBuildSize = PreferencesUtil.sizeOf(getConfig().getImageUris());
                            preferredBuildOption = PreferencesUtil.findBestFitLayout(buildOptions, desiredBuildSize, product.getId());
                        }
                        else if (getConfig().getLayoutStepStrategy() == LayoutStepStrategy.SKIP_FOR_SINGLE_PASSED_IMAGE) {
                            desiredBuildSize = PreferencesUtil.sizeOf(getConfig().getImageUris());
                            if (desiredBuildSize == 1) {
                                preferredBuildOption = PreferencesUtil.findBestFitLayout(buildOptions, 1, product.getId());
                            }
                        }

                        if (preferredBuildOption != null) {
                            // build option matched. skip choosing product layout.
                            ArrayList<String> buildOptionName = new ArrayList<>(1);
                            buildOptionName.add(preferredBuildOption.getName());
                            finishWithOptions(buildOptionName);
                        }
                        else {

                            // ProductBuildOptions are ready. Add new step to proceed.
                            removePendingSteps();

                            // The first build step; pendingSteps remembers it so that a later
                            // variant change can remove it again.
                            Step step = stepsAdvisor.getBuildStep(0);
                            pendingSteps.add(step);
                            addStep(step);
                        }
                    }
                }
            });
        }

        /**
         * Removes the pending build option steps and their data.
         */
        final void removePendingSteps() {
            // Each pending step is removed from every shared structure and its view taken off the
            // container; the loop over levels stops at the first level list that held the step.
            for (Step step : pendingSteps) {
                stepOptions.remove(step);
                stepSelections.remove(step);
                steps.remove(step);
                stepsContainer.removeView(stepViews.remove(step));
                for (Integer level : stepsByLevel.keySet()) {
                    if (stepsByLevel.get(level).remove(step)) {
                        break;
                    }
                }
            }
            pendingSteps.clear();
        }

        @Override
        public void onBuildOptionSelected(Step step, String selectedName) {
            // Later steps depend on this choice, so their selections, options and views are
            // discarded before the new selection is stored.
            removeStepsAfter(step);

            // update selection string, if changed.
            stepSelections.put(step, selectedName);

            // proceed to new step, if needed
            if (steps.size() < stepsAdvisor.getBuildStepCount() + stepsAdvisor.getOptionStepCount()) {
                // The next build step index is the number of stored selections; for example, with
                // 2 option steps and 2 build steps, after the first layout choice steps holds 3
                // entries, 3 < 4, and getBuildStep(1) is requested. A null step from the advisor
                // is ignored by addStep.
                addStep(stepsAdvisor.getBuildStep(stepSelections.size()));
            }
        }

        @Override
        public void onOptionsSelected(Step step, Option... options) {
            // Options of later steps may no longer fit this choice, so those steps are dropped
            // first.
            removeStepsAfter(step);

            // Arrays.asList wraps the varargs array; a call with no options stores an empty list
            // for the step.
            stepOptions.put(step, Arrays.asList(options));

            // add next step, if required.
            if (steps.size() < stepsAdvisor.getOptionStepCount()) {
                // The next option step index equals the current number of steps; for example,
                // after the first option step (size 1) getOptionStep(1) is requested.
                addStep(stepsAdvisor.getOptionStep(steps.size()));
            }
        }

        /**
         * Finishes activity. returns results.
         */
        @Override
        public void finishSelection() {
            // Only non-empty selection names are passed on, in the insertion order of
            // stepSelections; the intent carries the product id, the SKU and those names to the
            // next screen.
            ArrayList<String> optionNames = new ArrayList<>(stepSelections.size());
            for (Map.Entry<Step, String> pair : stepSelections.entrySet()) {
                if (StringUtils.isNotEmpty(pair.getValue())) {
                    optionNames.add(pair.getValue());
                }
            }
            Intent i = new Intent();
            i.putExtra("PRODUCT_ID", product.getId());
            i.putExtra("PRODUCT_VARIANT_SKU", variantSku);
            i.putExtra("PRODUCT_BUILD_OPTION_NAMES", optionNames);
            PIOActivity.startNextStep(ActivityProductOptions.this, i);
        }

        // Same result intent as finishSelection, but with names chosen in onVariantSelected
        // instead of taken from stepSelections.
        private void finishWithOptions(ArrayList<String> optionNames) {
            Intent i = new Intent();
            i.putExtra("PRODUCT_ID", product.getId());
            i.putExtra("PRODUCT_VARIANT_SKU", variantSku);
            i.putExtra("PRODUCT_BUILD_OPTION_NAMES", optionNames);
            PIOActivity.startNextStep(ActivityProductOptions.this, i);
        }

        /**
         * Deletes data of all steps that are after given step.
         */
        private void removeStepsAfter(Step step) {
            // Walks backward from the last step down to the one after the given step, so removing
            // by value does not shift indexes still to be visited; for example, with 5 steps and
            // the given step at index 1, indexes 4, 3 and 2 are removed. If the step is not in the
            // list, indexOf gives -1 and every step is removed.
            int stepCount = steps.size();
            int removeAfterIndex = steps.indexOf(step);
            for (int i = stepCount - 1; i > removeAfterIndex; i--) {
                step = steps.get(i);
                stepOptions.remove(step);
                stepSelections.remove(step);
                steps.remove(step);
                stepsContainer.removeView(stepViews.remove(step));
                for (Integer level : stepsByLevel.keySet()) {
                    if (stepsByLevel.get(level).remove(step)) {
                        break;
                    }
                }
            }
        }

        @Override
        public Product getProduct() {
            return product;
        }

        @Override
        public List<ProductVariant> getProductVariants() {
            return productVariants;
        }

        @Override
        public List<ProductOption> getProductOptions() {
            return productOptions;
        }

        @Override
        public List<ProductBuildOption> getBuildOptions() {
            return buildOptions;
        }

        @Override
        public int getBuildStepCount() {
            return stepsAdvisor.getBuildStepCount();
        }

        @Override
        public int getOptionStepCount() {
            return stepsAdvisor.getOptionStepCount();
        }

        @Override
        public Country getCountry() {
            return getSelectedCountry();
        }

        @Override
        public boolean isLastStepOfLevel(Step step) {
            // The step is last of its level when the next index maps to a different level.
            int stepIndex = steps.indexOf(step);
            // Levels are looked up by index, so this compares index i with i + 1; for example, if
            // indexes 0 and 1 are level 0 and index 2 is level 1, the step at index 1 is last of
            // its level.
            return stepsAdvisor.getLevel(stepIndex) != stepsAdvisor.getLevel(stepIndex + 1);
        }

        @Override
        public FragmentActivity getActivity() {
            return ActivityProductOptions.this;
        }
    };

    /**
     * Puts a separator above a step view; addStep uses it for every step after the first of a
     * level so steps within one level are visually split.
     */
    private View wrapStepView(View stepView) {
        LinearLayout wrapper = new LinearLayout(this);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Inflated with stepsContainer as parent for its layout params but not attached, since the
        // wrapper adds it.
        wrapper.addView(inflater.inflate(
                R.layout.item_custom_step_separator, stepsContainer, false));

        wrapper.addView(stepView);

        return wrapper;
    }

    /**
     * Does all the necessary preparations for showing given level of steps.
     *
     * @param level level to show
     */
    private void goToLevel(final int level) {
        // Forward means a higher level; only then is the scroll offset of the level being left
        // saved, to be restored on the way back.
        final boolean goingForward = level > currentLevel;

        if (goingForward) {
            scrollPositions.put(currentLevel, stepsScroll.getScrollY());
        }

        currentLevel = level;

        // leave current level
        stepsContainer.startAnimation(goingForward ? slideOutLeft : slideOutRight);
        // All views come off; the steps of the target level are added back below.
        stepsContainer.removeAllViews();

        // clear higher level steps' data
        for (Integer i : stepsByLevel.keySet()) {
            // Steps of levels above the target are forgotten entirely, so going back from level 2
            // to level 1 drops level 2's choices; their lists stay in the map but empty, and their
            // saved scroll offsets are removed too.
            if (i > level) {
                for (Step step : stepsByLevel.get(i)) {
                    steps.remove(step);
                    stepOptions.remove(step);
                    stepSelections.remove(step);
                    stepViews.remove(step);
                }
                stepsByLevel.get(i).clear();
                scrollPositions.remove(i);
            }
        }

        // go to level
        List<Step> currentLevelSteps = stepsByLevel.get(currentLevel);
        if (currentLevelSteps != null) {
            for (Step step : currentLevelSteps) {
                stepsContainer.addView(stepViews.get(step));
                // Passed false here, while addStep passes true for a step whose view was just
                // created.
                step.onStepShown(false);
            }
        }

        if (!goingForward) {
            // set scroll position after the position was calculated
            stepsScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so it runs for this one layout pass only, once
                    // the re-added views have been measured.
                    PreferencesUtil.removeGlobalLayoutListener(stepsScroll, this);

                    // A level left again before this layout pass has lost its saved position.
                    Integer scrollY = scrollPositions.remove(level);
                    if (scrollY != null) {
                        stepsScroll.scrollTo(0, scrollY);
                    }
                }
            });
        }

        // play animation
        stepsContainer.startAnimation(goingForward ? slideInRight : slideInLeft);
    }

    /**
     * Adds the view of given step to all-step-views container.
     * Changes level if to be added step is different from current level.
     *
     * @param step to be visualized.
     */
    private void addStep(Step step) {
        // a null step is ignored
        if (step == null) {
            return;
        }

        // The new step's level is looked up by the index it will get, which is the current step
        // count; if that differs from the shown level, the view switches first so the step lands
        // in the right level.
        int stepLevel = stepsAdvisor.getLevel(steps.size());

        if (currentLevel != stepLevel) {
            goToLevel(stepLevel);
        }

        steps.add(step);
        List<Step> currentLevelSteps = stepsByLevel.get(stepLevel);
        // Level lists are created on first use with a small starting capacity.
        if (currentLevelSteps == null) {
            currentLevelSteps = new ArrayList<>(5);
            stepsByLevel.put(stepLevel, currentLevelSteps);
        }
        currentLevelSteps.add(step);
        View stepView = step.createView(stepsContainer);
        if (currentLevelSteps.size() > 1) {
            // there are already 2 or more steps in this level
            stepView = wrapStepView(stepView);
        }
        // The stored view is the wrapper when one was made, so later removeView calls take the
        // separator away as well.
        stepViews.put(step, stepView);
        stepsContainer.addView(stepView);
        step.onStepShown(true);

        // The previous pending scroll is cancelled and a new one posted 100 ms later, giving the
        // new view time to be laid out before its position is read.
        stepsScroll.removeCallbacks(scrollToBottom);
        stepsScroll.postDelayed(scrollToBottom, 100);
    }

    /**
     * Fetches the product, its variants and options in one batch.
     * If product variants contain 1 item, fetches product build options as well.
     * Needed data to create customized steps list are fetched in this method.
     */
    private void fetchData() {
        // Skips the fetch on resume once data is loaded; onNewIntent and onSessionChanged reset
        // the flag.
        if (dataLoaded) {
            return;
        }

        PreferencesUtil.post(new Runnable() {

            int productId;

            @Override
            public void run() {
                showProgress();

                // Any earlier batch still running is cancelled before a new one is built.
                PreferencesUtil.cancel(batchCallback);

                if (!isOnline()) {
                    hideProgress();
                    DialogFactory.showFetchErrorDialog(ActivityProductOptions.this);
                    return;
                }

                productId = getIntent().getIntExtra("PRODUCT_ID", -1);
                // -1 is the default when the intent carries no product id; an id with no known
                // product type is handled the same way.
                if (productId == -1 || PreferencesUtil.getProductType(productId) == null) {
                    log.error("Product ID must be defined for this activity.");
                    finish();
                    return;
                }

                // init all callbacks
                batchCallback = new ApiCallback(ActivityProductOptions.this) {

                    @Override
                    public void onCompleted() {
                        // Steps are only built when product, variants and options all arrived and
                        // are non-empty; otherwise the fetch error dialog is shown.
                        if (product == null || PreferencesUtil.isEmpty(productVariants) ||
                                PreferencesUtil.isEmpty(productOptions)) {
                            DialogFactory.showFetchErrorDialog(ActivityProductOptions.this);
                            log.error("Something was not fetched by batch API call.");
                        }
                        else {
                            log.debug("Data fetched successfully.");
                            dataLoaded = true;
                            // show steps
                            setupSteps();
                        }
                    }

                    @Override
                    public void onFailed() {
                        finish();
                    }
                };

                // fetch product
                PrintApi.getAllProducts(batchCallback, ActivityProductOptions.this, new ApiRequest<ProductsResponse>() {

                    @Override
                    public void onSuccess(ProductsResponse response) {
                        // Looks up the requested product in the full product list; if that yields
                        // null, onCompleted shows the fetch error.
                        product = Product.findById(response.getProducts(), productId);
                    }
                });

                // fetch product variants
                PrintApi.getProductVariants(productId, batchCallback, ActivityProductOptions.this, new ApiRequest<ProductVariantsResponse>() {

                    @Override
                    public void onSuccess(ProductVariantsResponse response) {
                        productVariants = response.getProductVariants();
                        productOptions = response.getProductOptions();

                        // if there is only one product variant, we fetch build options as well
                        if (productVariants != null && productVariants.size() == 1) {
                            PrintApi.getProductBuildInfo(productVariants.get(0).getSku(), batchCallback, ActivityProductOptions.this, new ApiRequest<ProductBuildInfoResponse>() {

                                @Override
                                public void onSuccess(ProductBuildInfoResponse response) {
                                }
                            });
                        }
                    }
                });

                // start callbacks
                batchCallback.execute();

                hideProgress();
            }
        });
    }

    /**
     * Adds Views that were created by {@link Step} objects to {@link ScrollView}.
     */
    final void setupSteps() {
        ProductType productType = PreferencesUtil.getProductType(product.getId());
        // The advisor is built per product type and given stepListener, through which its steps
        // reach the activity's shared state.
        stepsAdvisor = StepsAdvisorFactory.create(productType, stepListener);
        if (stepsAdvisor == null) {
            log.error("StepsAdvisor is not defined for product: " + productType.name());
            finish();
            return;
        }
        updateCountryText();
        // All step state is reset before the first step is added, so a reload does not mix in
        // steps of an earlier load.
        steps.clear();
        stepViews.clear();
        stepOptions.clear();
        stepSelections.clear();
        stepsByLevel.clear();
        pendingSteps.clear();
        scrollPositions.clear();
        stepsContainer.removeAllViews();
        currentLevel = 0;

        // With a single variant its SKU is passed straight on and the flow goes to layouts;
        // otherwise the first option step is shown.
        if (productVariants.size() == 1) {
            stepListener.onVariantSelected(productVariants.get(0).getSku());
        }
        else {
            addStep(stepsAdvisor.getOptionStep(0));
        }

        PreferencesUtil.post(new OptionsShownTask(ActivityProductOptions.this));

        AnalyticsTracker.trackScreen(this,
                String.format("Steps - %s", product.getName()));
    }

    private void updateCountryText() {
        if (getSelectedCountry() != null) {
            // The country name is upper-cased with the device locale and appended to the localized
            // label; the arrow icon is only shown when the country can be changed.
            countryText.setText(getResources().getString(R.string.shipping_to_drop_down) + " " + getSelectedCountry().getName().toUpperCase(Locale.getDefault()));
            countryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, getConfig().isChangeableCountry() ? R.drawable.icon_spinner_arrow_down : 0, 0);
        }
    }

    @Override
    protected void onSessionChanged() {
        super.onSessionChanged();
        dataLoaded = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful result for this request code the success result is passed up and this
        // screen closes as well.
        if (requestCode == 49153 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // At level 0 the activity closes with a reverse slide; at higher levels back only moves
        // one level down, dropping the choices of higher levels.
        if (currentLevel == 0) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        else {
            goToLevel(currentLevel - 1);
        }
    }

    public void onClickBack(View v) {
        onBackPressed();
    }

    public void onClickCancel(View v) {
        String hostAppActivity = getConfig().getHostAppActivity();
        if (StringUtils.isNotEmpty(hostAppActivity)) {
            Intent intent = new Intent();
            // The package name is taken as the text before the last dot of the class name, for
            // example a.b.Home gives package a.b; CLEAR_TOP brings an existing instance of that
            // activity forward by clearing the activities above it.
            ComponentName componentName = new ComponentName(hostAppActivity.substring(0, hostAppActivity.lastIndexOf(".")), hostAppActivity);
            intent.setComponent(componentName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else {
            // An empty host activity setting is treated as a configuration error and ends in an
            // exception.
            throw new RuntimeException("HostAppActivity not set. Set host app activity using PIOConfig.setHostAppActivity().");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_options);

        countryDropDown = (LinearLayout) findViewById(R.id.layout_country_drop_down);
        countryText = (TextView) findViewById(R.id.textview_country_drop_down);
        stepsContainer = (LinearLayout) findViewById(R.id.linerlayout_steps_container);
        stepsScroll = (ScrollView) findViewById(R.id.scrollview_steps_container);

        slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

        // The country bar and its separator are only shown when the options screen is in the
        // configured list of screens with country selection.
        if (PreferencesUtil.contains(getConfig().getScreensWithCountrySelection(), Screen.OPTIONS)) {
            updateCountryText();
            countryDropDown.setVisibility(View.VISIBLE);
            findViewById(R.id.separator_1).setVisibility(View.VISIBLE);
        }
        else {
            countryDropDown.setVisibility(View.GONE);
        }
        countryDropDown.setClickable(getConfig().isChangeableCountry());
        PreferencesUtil.setVisible(getConfig().isCancelOptionsButtonVisibile(),
                findViewById(R.id.textview_cancel));

        // init data structures
        steps = new ArrayList<>(10);
        pendingSteps = new ArrayList<>(2);
        // LinkedHashMaps keep insertion order, so selection lists and level iteration follow the
        // order in which steps were added.
        stepsByLevel = new LinkedHashMap<>(5);
        stepOptions = new LinkedHashMap<>(10);
        stepSelections = new LinkedHashMap<>(5);
        stepViews = new LinkedHashMap<>(10);
        scrollPositions = new LinkedHashMap<>(5);

        scrollToBottom = new Runnable() {

            Rect drawingRect = new Rect();

            @SuppressLint("NewApi")
            @Override
            public void run() {
                stepsScroll.getDrawingRect(drawingRect);
                // Takes the last step view of the shown level and its position inside the
                // container.
                final List<Step> currentLevelSteps = stepsByLevel.get(currentLevel);
                final View lastStep = stepViews.get(currentLevelSteps.get(currentLevelSteps.size() - 1));
                float lastStepTop = lastStep.getY();
                float lastStepBottom = lastStepTop + lastStep.getHeight();

                // The scroll only happens when the step fits in the viewport; a step taller than
                // the scroll view is left where it is, since scrolling could not show it whole.
                if ((drawingRect.top > lastStepTop || drawingRect.bottom < lastStepBottom) && stepsScroll.getHeight() > lastStep.getHeight()) {
                    // top or bottom of last step is out of view, and the scroll view is taller than the step

                    stepsScroll.smoothScrollTo(0, stepsScroll.getBottom());
                }
            }
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent may name another product, so the next resume fetches again.
        dataLoaded = false;
    }

    @Override
    protected void onPause() {
        // Cancelling here stops callbacks from updating the screen while it is not in front;
        // onResume starts the fetch again unless data is already loaded.
        super.onPause();
        // stop all API tasks
        PreferencesUtil.cancel(batchCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchData();
    }
}
