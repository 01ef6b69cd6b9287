package print.io.beans;

import com.google.gson.annotations.SerializedName;

/**
 * One Google Places autocomplete prediction; its reference asks for the place's details.
 */
public class AutocompletePlace {

	/**
	 * Gson fills these fields from the JSON keys named in the annotations.
	 */
	@SerializedName("description")
	private String description;
	@SerializedName("reference")
	private String reference;

	public String getDescription() {
		return description;
	}

	public String getReference() {
		return reference;
	}
}
