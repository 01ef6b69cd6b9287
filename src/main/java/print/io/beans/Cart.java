package print.io.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The items to order, with the coupon applied to them. Saved as JSON in the preferences.
 */
public class Cart {

	private List<CartItem> items = new ArrayList<CartItem>();
	private String couponCode;
	private double discountAmount;

	/**
	 * @return the saved cart, or an empty cart when there is none or it cannot be read.
	 */
	public static Cart fromJson(String json) {
		Cart cart = BeanJson.parse(json, Cart.class);
		// Null here means the saved value was missing or unreadable.
		if (cart == null) {
			cart = new Cart();
		}
		// This check guarantees items is never null, so getTotal and getItems need no null check.
		if (cart.items == null) {
			cart.items = new ArrayList<CartItem>();
		}
		return cart;
	}

	public String toJson() {
		return BeanJson.write(this);
	}

	/**
	 * @return the price of all items, each times its quantity, before the discount.
	 */
	public double getTotal() {
		double total = 0;
		for (CartItem item : items) {
			// Price is per unit. For example, 4.99 × 2 = 9.98. The sum is a double, so it can
			// carry rounding error, and the discount is not subtracted.
			total += item.getPrice() * item.getQuantity();
		}
		return total;
	}

	public List<CartItem> getItems() {
		return items;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}
}
