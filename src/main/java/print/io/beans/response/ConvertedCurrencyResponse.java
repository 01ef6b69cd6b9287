package print.io.beans.response;

/**
 * Answer of the api's "currencyconversion": the amount in the target currency.
 */
public class ConvertedCurrencyResponse {

	/**
	 * Stays 0 unless the answer sets it.
	 */
	private double price;

	public double getPrice() {
		return price;
	}
}
