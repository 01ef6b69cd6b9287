package print.io.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What OrderStorage keeps of a placed order: its id and its formatted total.
 */
public class OrderInfo {

	private String orderId;
	private String total;

	/**
	 * An order placed now.
	 */
	public OrderInfo(String orderId, ShipInfo shipInfo) {
		this.orderId = orderId;
		// This is the formatted text, not a number, and it is null if the payment screen never set
		// it.
		this.total = shipInfo.getTotal();
	}

	public OrderInfo(JSONObject json) throws JSONException {
		// A constructor cannot replace this, so the mapped instance's fields are copied over. A
		// mapping failure throws JSONException.
		OrderInfo info = BeanJson.read(json, OrderInfo.class);
		orderId = info.orderId;
		total = info.total;
	}

	/**
	 * The output reads back through the JSONObject constructor.
	 */
	public String toJson() {
		return BeanJson.write(this);
	}

	public String getOrderId() {
		return orderId;
	}

	public String getTotal() {
		return total;
	}
}
