package print.io.beans.productvariants;

import java.util.List;

/**
 * The ways one ordered variant can ship.
 */
public class ShipItem {

	/**
	 * ShipOption.findById picks one of these by id.
	 */
	private List<ShipOption> shipOptions;

	public List<ShipOption> getShipOptions() {
		return shipOptions;
	}
}
