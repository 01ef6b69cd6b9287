package print.io.beans;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.productvariants.Address;

/**
 * What OrderStorage keeps of a placed order: its id, when it was placed, its formatted total and
 * where it ships to.
 */
public class OrderInfo {

	private String orderId;
	private long date;
	private String total;
	private Address shipToAddress;

	/**
	 * An order placed now.
	 */
	public OrderInfo(String orderId, ShipInfo shipInfo) {
		this.orderId = orderId;
		this.date = System.currentTimeMillis();
		this.total = shipInfo.getTotal();
		this.shipToAddress = shipInfo.getShipToAddress();
	}

	public OrderInfo(JSONObject json) throws JSONException {
		OrderInfo info = BeanJson.read(json, OrderInfo.class);
		orderId = info.orderId;
		date = info.date;
		total = info.total;
		shipToAddress = info.shipToAddress;
	}

	public String toJson() {
		return BeanJson.write(this);
	}

	public String getOrderId() {
		return orderId;
	}

	public long getDate() {
		return date;
	}

	public String getTotal() {
		return total;
	}

	public Address getShipToAddress() {
		return shipToAddress;
	}
}
