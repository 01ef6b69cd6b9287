package print.io.beans.response;

import java.util.List;

import print.io.beans.productvariants.ShipOption;

/**
 * Answer of the api's "shippriceestimate": how a product ships to the country, priced in the currency.
 */
public class ShipPriceEstimateResponse {

	/**
	 * ShipOption.findById takes this list. It stays null unless set.
	 */
	private List<ShipOption> shipOptions;

	public List<ShipOption> getShipOptions() {
		return shipOptions;
	}
}
