/*
 * Holds one cart line; Cart.getTotal adds price times quantity for each item, e.g. price 0.5 and
 * quantity 4 add 2.0.
 */
package print.io.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One product variant in the cart, with the local image files it is made from.
 */
public class CartItem {

	private int productId;
	private String sku;
	private String name;
	private double price;
	private int quantity;
	private List<String> imagePaths = new ArrayList<String>();

	public CartItem() {
	}

	public CartItem(int productId, String sku, String name, double price, int quantity, List<String> imagePaths) {
		this.productId = productId;
		this.sku = sku;
		this.name = name;
		this.price = price;
		this.quantity = quantity;
		// Stored as passed: a null argument replaces the empty default list with null.
		this.imagePaths = imagePaths;
	}

	public String getSku() {
		return sku;
	}

	public double getPrice() {
		return price;
	}

	public int getQuantity() {
		return quantity;
	}

	public List<String> getImagePaths() {
		return imagePaths;
	}
}
