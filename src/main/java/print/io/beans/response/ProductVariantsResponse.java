package print.io.beans.response;

import java.util.List;

import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;

/**
 * Answer of the api's "productvariants": a product's variants and the options they are chosen by.
 */
public class ProductVariantsResponse {

	/**
	 * Both lists stay null unless the answer sets them. The variants are filtered with Options
	 * from productOptions.
	 */
	private List<ProductVariant> productVariants;
	private List<ProductOption> productOptions;

	public List<ProductVariant> getProductVariants() {
		return productVariants;
	}

	public List<ProductOption> getProductOptions() {
		return productOptions;
	}
}
