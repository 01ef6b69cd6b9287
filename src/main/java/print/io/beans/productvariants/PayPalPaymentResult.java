package print.io.beans.productvariants;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.BeanJson;

/**
 * A PayPal payment confirmation as PayPal writes it: {"response": {"id": .., "state": ..}, ..}.
 */
public class PayPalPaymentResult {

	/**
	 * Gson fills this from the "response" key. It stays null when the confirmation cannot be read.
	 */
	@SerializedName("response")
	private PayPalResponse response;

	/**
	 * An unreadable confirmation gives a result without a response.
	 */
	public PayPalPaymentResult(JSONObject json) {
		try {
			// Reads a whole result and keeps only its response. On a JSONException the field stays
			// null, so callers must check getResponse.
			response = BeanJson.read(json, PayPalPaymentResult.class).response;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public PayPalResponse getResponse() {
		return response;
	}
}
