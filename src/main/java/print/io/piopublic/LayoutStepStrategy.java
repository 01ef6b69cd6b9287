package print.io.piopublic;

/**
 * How the layout step treats the images the host app passed in.
 */
public enum LayoutStepStrategy {
	/** Offer only layouts holding at most as many images as were passed. */
	FILTER_LAYOUTS_UP_TO_PASSED_IMAGES_COUNT,
	/** Skip the layout step when a layout fits the passed images count. */
	SKIP_BEST_FIT_TO_PASSED_IMAGES_COUNT,
	/** Skip the layout step when a single image was passed and a one-image layout exists. */
	SKIP_FOR_SINGLE_PASSED_IMAGE,
	/** Always show the layout step. */
	ALWAYS_SHOW
}
