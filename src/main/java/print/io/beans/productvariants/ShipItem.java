package print.io.beans.productvariants;

import java.util.List;

/**
 * The ways one ordered variant can ship.
 */
public class ShipItem {

	private String sku;
	private List<ShipOption> shipOptions;

	public String getSku() {
		return sku;
	}

	public List<ShipOption> getShipOptions() {
		return shipOptions;
	}
}
