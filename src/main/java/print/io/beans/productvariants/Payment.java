package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.BeanJson;

/**
 * How an order is paid: the amount and currency, and for a credit card its number, expiry
 * ("MM/YY") and CVV, each encrypted with the configured public key. A PayPal payment has no card data.
 */
public class Payment {

	private String nonce;
	private String encryptedCardNumber;
	private String encryptedExpirationDate;
	private String encryptedCvv;
	private double total;
	private String currencyCode;

	public Payment(String nonce, String encryptedCardNumber, String encryptedExpirationDate, String encryptedCvv,
			double total, String currencyCode) {
		this.nonce = nonce;
		this.encryptedCardNumber = encryptedCardNumber;
		this.encryptedExpirationDate = encryptedExpirationDate;
		this.encryptedCvv = encryptedCvv;
		this.total = total;
		this.currencyCode = currencyCode;
	}

	/**
	 * Reads a payment from its JSON, e.g. {"CurrencyCode":"EUR"}.
	 */
	public Payment(JSONObject json) throws JSONException {
		// Reads into a temporary Payment, then copies each field from it through the private
		// constructor, since a constructor cannot assign this.
		this(BeanJson.read(json, Payment.class));
	}

	/**
	 * Used only by the JSON constructor, so both constructors set the fields the same way.
	 */
	private Payment(Payment p) {
		this(p.nonce, p.encryptedCardNumber, p.encryptedExpirationDate, p.encryptedCvv, p.total, p.currencyCode);
	}

	public double getTotal() {
		return total;
	}
}
