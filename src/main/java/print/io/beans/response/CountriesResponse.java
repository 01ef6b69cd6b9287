package print.io.beans.response;

import java.util.List;

import print.io.beans.Country;

/**
 * Answer of the api's "countries": the countries orders ship to.
 */
public class CountriesResponse {

	/**
	 * Stays null unless the answer sets it, so check before iterating.
	 */
	private List<Country> countries;

	public List<Country> getCountries() {
		return countries;
	}
}
