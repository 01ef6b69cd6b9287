/*
 * Built whole by the constructor, with optional key/value pairs added by addMetaData, then turned
 * into a JSONObject through BeanJson's mapper for the api.
 */
package print.io.beans.productvariants;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import print.io.beans.BeanJson;

/**
 * An order as sent to the api, to place it or to estimate its price.
 */
public class Order {

	private Address shipToAddress;
	private Address billingAddress;
	private List<OrderItem> items;
	private Payment payment;
	private boolean isPayPal;
	private String referenceId;
	private String couponCode;
	/**
	 * Insertion order is kept in the written JSON; adding an existing key replaces its value.
	 */
	private Map<String, String> metaData = new LinkedHashMap<String, String>();

	public Order(Address shipToAddress, Address billingAddress, List<OrderItem> items, Payment payment,
			boolean isPayPal, String referenceId, String couponCode) {
		this.shipToAddress = shipToAddress;
		this.billingAddress = billingAddress;
		this.items = items;
		this.payment = payment;
		this.isPayPal = isPayPal;
		this.referenceId = referenceId;
		this.couponCode = couponCode;
	}

	public void addMetaData(String key, String value) {
		metaData.put(key, value);
	}

	public JSONObject toJson() {
		// BeanJson.toJSONObject turns a JSONException from reading back the mapper's output into
		// an IllegalStateException.
		return BeanJson.toJSONObject(this);
	}

	public Payment getPayment() {
		return payment;
	}
}
