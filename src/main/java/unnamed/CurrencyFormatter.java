package unnamed;

import java.util.Locale;

import print.io.beans.Currency;

/**
 * Formats an amount with the currency's symbol and two decimals, for example "$1,234.50".
 */
public class CurrencyFormatter {

	public static String format(Currency currency, double amount) {
		// Locale.US fixes the comma grouping and dot decimals whatever the device locale, e.g. "€"
		// and 1234.5 give "€1,234.50".
		return String.format(Locale.US, "%s%,.2f", currency.getSymbol(), amount);
	}
}
