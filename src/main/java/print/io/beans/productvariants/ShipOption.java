package print.io.beans.productvariants;

import java.util.List;

/**
 * A way to ship an item (e.g. "Standard", "Express") and its price.
 */
public class ShipOption {

	private int id;
	private String name;
	private PriceInfo price;

	/**
	 * @return the option with the id, or null when the list has none.
	 */
	public static ShipOption findById(List<ShipOption> options, int id) {
		for (ShipOption option : options) {
			// The first option with the id wins. An empty list gives null.
			if (option.id == id) {
				return option;
			}
		}
		return null;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The name, as the spinner adapters show it. */
	@Override
	public String toString() {
		return name;
	}

	public PriceInfo getPrice() {
		return price;
	}
}
