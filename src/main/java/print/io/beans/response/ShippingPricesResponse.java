package print.io.beans.response;

import java.util.List;

import print.io.beans.productvariants.ShipItem;

/**
 * Answer of the api's "shippingprices": the ship options of each requested item.
 */
public class ShippingPricesResponse {

	/**
	 * Stays null unless the answer sets it.
	 */
	private List<ShipItem> result;

	public List<ShipItem> getResult() {
		return result;
	}
}
