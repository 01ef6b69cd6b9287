package print.io.beans.response;

import java.util.List;

import print.io.beans.Product;

/**
 * Answer of the api's "products": the products of the catalogue.
 */
public class ProductsResponse {

	/**
	 * Stays null unless the answer sets it.
	 */
	private List<Product> products;

	public List<Product> getProducts() {
		return products;
	}
}
