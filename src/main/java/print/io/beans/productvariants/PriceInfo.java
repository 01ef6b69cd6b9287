package print.io.beans.productvariants;

/**
 * A price in the requested currency, as a number and formatted for display (e.g. 9.99 and "$9.99").
 */
public class PriceInfo {

	private double price;
	/**
	 * Ready to show as it is. Use price for arithmetic and comparison.
	 */
	private String formattedPrice;

	public double getPrice() {
		return price;
	}

	public String getFormattedPrice() {
		return formattedPrice;
	}
}
