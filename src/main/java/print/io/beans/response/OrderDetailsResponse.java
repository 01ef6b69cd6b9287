package print.io.beans.response;

import java.util.List;

import print.io.beans.productvariants.OrderItem;

/**
 * Answer of the api's "orders" with an id: a placed order and its status.
 */
public class OrderDetailsResponse {

	/**
	 * The api's status text, kept as given.
	 */
	private String status;
	private List<OrderItem> items;

	public String getStatus() {
		return status;
	}

	public List<OrderItem> getItems() {
		return items;
	}
}
