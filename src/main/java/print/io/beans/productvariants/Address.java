package print.io.beans.productvariants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.BeanJson;

/**
 * A postal address to ship to or bill, with the e-mail of the person there.
 */
public class Address implements Serializable {

	/**
	 * The fields must stay Serializable, because ShipInfo parcels this address with
	 * writeSerializable.
	 */
	private String line1;
	private String line2;
	private String city;
	private String state;
	private String postalCode;
	private String countryCode;
	private String email;

	/**
	 * Reads an address from its JSON, e.g. {"CountryCode":"US"}; missing fields stay null.
	 */
	public Address(JSONObject json) throws JSONException {
		// A constructor cannot replace this, so the mapped instance's fields are copied one by
		// one. Keys are upper camel case, such as "Email".
		Address a = BeanJson.read(json, Address.class);
		line1 = a.line1;
		line2 = a.line2;
		city = a.city;
		state = a.state;
		postalCode = a.postalCode;
		countryCode = a.countryCode;
		email = a.email;
	}

	public String getLine1() {
		return line1;
	}

	public String getLine2() {
		return line2;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getEmail() {
		return email;
	}
}
