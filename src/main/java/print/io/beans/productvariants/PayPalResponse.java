package print.io.beans.productvariants;

import com.google.gson.annotations.SerializedName;

/**
 * The "response" part of a PayPal payment confirmation: the PayPal payment id.
 */
public class PayPalResponse {

	/**
	 * Gson fills this from the "id" key of the response object.
	 */
	@SerializedName("id")
	private String id;

	public String getId() {
		return id;
	}
}
