package print.io.beans.productvariants;

import com.google.gson.annotations.SerializedName;

/**
 * The "response" part of a PayPal payment confirmation: the PayPal payment id and its state.
 */
public class PayPalResponse {

	@SerializedName("id")
	private String id;
	@SerializedName("state")
	private String state;

	public String getId() {
		return id;
	}

	public String getState() {
		return state;
	}
}
