package print.io.beans.productvariants;

import java.util.ArrayList;
import java.util.List;

/**
 * A product variant: the SKU that one combination of option values makes, and its price.
 */
public class ProductVariant {

	private String sku;
	private List<Option> options;
	private PriceInfo priceInfo;

	/**
	 * @return the variants having every selected option, in their order.
	 */
	public static List<ProductVariant> filterProductVariants(List<ProductVariant> variants, List<Option> selected) {
		List<ProductVariant> filtered = new ArrayList<ProductVariant>();
		for (ProductVariant variant : variants) {
			// Matching relies on Option.equals. An empty selection keeps every variant, and each
			// variant's options must be non-null.
			if (variant.options.containsAll(selected)) {
				filtered.add(variant);
			}
		}
		return filtered;
	}

	public String getSku() {
		return sku;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}
}
