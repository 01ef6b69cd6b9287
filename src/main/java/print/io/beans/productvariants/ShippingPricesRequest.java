/*
 * Builds the body of a shipping-prices request. create turns each cart item into an order item
 * that keeps only its SKU and quantity, and stores the address, currency and language unchanged.
 * toJson then turns the whole object into JSON through BeanJson.
 */
package print.io.beans.productvariants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import print.io.beans.BeanJson;
import print.io.beans.CartItem;

/**
 * Asks the api how the cart's items can ship to an address, priced in a currency.
 */
public class ShippingPricesRequest {

	private List<OrderItem> items;
	private Address shipToAddress;
	private String currencyCode;
	private String languageCode;

	public static ShippingPricesRequest create(List<CartItem> cartItems, Address shipToAddress, String currencyCode,
			String languageCode) {
		ShippingPricesRequest request = new ShippingPricesRequest();
		// The list is sized to the cart and holds one order item per cart item, in cart order. An
		// empty cart gives an empty list rather than null, and a null cart throws
		// NullPointerException on size().
		request.items = new ArrayList<OrderItem>(cartItems.size());
		for (CartItem cartItem : cartItems) {
			OrderItem item = new OrderItem();
			item.setSku(cartItem.getSku());
			item.setQuantity(cartItem.getQuantity());
			request.items.add(item);
		}
		request.shipToAddress = shipToAddress;
		request.currencyCode = currencyCode;
		request.languageCode = languageCode;
		return request;
	}

	public JSONObject toJson() {
		return BeanJson.toJSONObject(this);
	}
}
