/*
 * Gson fills the nested Place from the "result" object; both getters return null when the answer
 * has no "result" rather than throwing.
 */
package print.io.beans;

import com.google.gson.annotations.SerializedName;

/**
 * A Google Places details answer: {"result": {"name": .., "formatted_address": ..}}.
 */
public class Address {

	@SerializedName("result")
	private Place result;

	public String getName() {
		return result == null ? null : result.name;
	}

	public String getFormattedAddress() {
		return result == null ? null : result.formattedAddress;
	}

	static class Place {
		@SerializedName("name")
		String name;
		@SerializedName("formatted_address")
		String formattedAddress;
	}
}
