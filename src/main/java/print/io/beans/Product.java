package print.io.beans;

import java.util.List;

/**
 * A product of the catalogue, e.g. id 1, name "Prints".
 */
public class Product {

	private int id;
	private String name;

	/**
	 * @return the product with the id, or null when the list has none.
	 */
	public static Product findById(List<Product> products, int id) {
		// A null list finds nothing. When ids repeat, the first match wins.
		if (products != null) {
			for (Product product : products) {
				if (product.id == id) {
					return product;
				}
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
}
