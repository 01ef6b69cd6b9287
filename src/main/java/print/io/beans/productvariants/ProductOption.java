package print.io.beans.productvariants;

import java.util.List;

/**
 * A product option (e.g. "Size") with the values to choose from.
 */
public class ProductOption {

	private String name;
	private List<Option> values;

	/**
	 * @return the option with the name, or null when the list has none.
	 */
	public static ProductOption findByName(List<ProductOption> options, String name) {
		for (ProductOption option : options) {
			// Options without a name are skipped. A null name passed in matches none of them, and
			// an empty list gives null.
			if (option.name != null && option.name.equals(name)) {
				return option;
			}
		}
		return null;
	}

	public List<Option> getValues() {
		return values;
	}
}
