package unnamed;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.Country;
import print.io.beans.CountryCode;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.imageloader.MyImageView;

/**
 * A step choosing among the values of the product's options. Sizes are shown in inches for the
 * US (or when a value has no cm form), in cm elsewhere.
 */
public abstract class BaseOptionStep extends Step {

	protected List<ProductOption> productOptions;
	protected List<ProductVariant> productVariants;
	protected ProductOption productOption;
	protected String optionName;
	protected int imageSize;
	protected boolean showInches;
	private List<Option> previousSelection;
	private int titleId;

	public BaseOptionStep(StepsHost host, List<Option> previousSelection) {
		super(host);
		this.previousSelection = previousSelection;
		productOptions = host.getProductOptions();
		productVariants = host.getProductVariants();
		// Option images take a quarter of the screen width, e.g. 270 px on a screen 1080 px wide.
		imageSize = PreferencesUtil.getScreenWidth(context) / 4;
		Country country = host.getCountry();
		// With no country known, sizes are shown in inches.
		showInches = country == null || CountryCode.US.equalsCode(country.getCode());
	}

	public BaseOptionStep(StepsHost host, List<Option> previousSelection, String optionName, int titleId) {
		this(host, previousSelection);
		this.optionName = optionName;
		this.titleId = titleId;
	}

	/** The title string with its one-based step number. */
	public Spanned getTitle() {
		// The step index is zero-based, so the first step puts 1 into the title string.
		return Html.fromHtml(context.getString(titleId, host.getStepIndex(this) + 1));
	}

	/** Options chosen in the steps before this one when it was made. */
	public List<Option> getPreviousOptions() {
		// Never null. Without an earlier selection, each call returns a new empty list.
		return previousSelection != null ? previousSelection : new ArrayList<Option>(0);
	}

	public List<Option> getSelectedOptions() {
		return host.getSelectedOptions();
	}

	public void setProductOption(ProductOption productOption) {
		this.productOption = productOption;
	}

	/** The last option step: its choice fixes the variant. */
	public boolean isLastStep() {
		// For example, with three option steps only index 2 is last.
		return host.getStepIndex(this) == host.getOptionStepCount() - 1;
	}

	/** Prices are shown where a choice fixes a variant. */
	public boolean isPriceVisible() {
		return isLastStep();
	}

	protected View createItemView(ViewGroup parent, Option option, ProductVariant variant) {
		return inflateItemView(R.layout.item_custom_step_option_item, parent, option, variant);
	}

	protected View inflateItemView(int layout, ViewGroup parent, Option option, ProductVariant variant) {
		// Not attached here. The parent only supplies the layout params.
		View view = inflater.inflate(layout, parent, false);

		// A value with no cm form falls back to its inch form, even outside the US.
		boolean inches = showInches || StringUtils.isEmpty(option.getCmValue());
		TextView titleView = (TextView) view.findViewById(R.id.textview_title);
		titleView.setText(inches ? option.getValue() : option.getCmValue());

		// Without an image URL, the image view stays as the layout declares it.
		if (StringUtils.isNotEmpty(option.getImageUrl())) {
			MyImageView imageView = (MyImageView) view.findViewById(R.id.imageview_image);
			imageView.setVisibility(View.VISIBLE);
			ImageLoader.displayImage(context, option.getImageUrl(), imageView, R.drawable.placeholder_three_dots, imageSize, null);
		}

		// A null variant, or a step before the last, shows no price.
		if (variant != null && isPriceVisible()) {
			TextView priceView = (TextView) view.findViewById(R.id.textview_price);
			priceView.setText(variant.getPriceInfo().getFormattedPrice());
			priceView.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
