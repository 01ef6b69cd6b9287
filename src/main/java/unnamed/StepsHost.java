package unnamed;

import android.support.v4.app.FragmentActivity;

import java.util.List;

import print.io.beans.Country;
import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;

/**
 * The screen that shows the steps: gives them the product data and takes their selections.
 */
public interface StepsHost {

	/**
	 * Zero-based; SummaryStep shows it plus one in its title.
	 */
	int getStepIndex(Step step);

	List<String> getSelectedBuildOptionNames();

	/** Options chosen in all steps shown, in step order. */
	List<Option> getSelectedOptions();

	List<Option> getOptionsOfStep(int index);

	/** The option steps fixed a variant: its build options (layouts) are fetched next. */
	void onVariantSelected(String filteredSku);

	void onBuildOptionSelected(Step step, String selectedName);

	/**
	 * Several values may come from one step.
	 */
	void onOptionsSelected(Step step, Option... options);

	/** The last step was chosen: the selection goes on to the next screen. */
	void finishSelection();

	Product getProduct();

	List<ProductVariant> getProductVariants();

	List<ProductOption> getProductOptions();

	List<ProductBuildOption> getBuildOptions();

	int getBuildStepCount();

	int getOptionStepCount();

	Country getCountry();

	/** True when the step after the given one is on another level. */
	boolean isLastStepOfLevel(Step step);

	FragmentActivity getActivity();
}
