package print.io.beans.response;

import java.util.List;

import print.io.beans.Currency;

/**
 * Answer of the api's "currencies": the currencies prices can be shown in.
 */
public class CurrenciesResponse {

	private List<Currency> currencies;

	public List<Currency> getCurrencies() {
		return currencies;
	}
}
