package print.io.beans.response;

/**
 * The coupon a price estimate applied, e.g. type "FreeShipping".
 */
public class CouponInfo {

	/**
	 * Null when the answer gives no coupon type.
	 */
	private String couponType;

	public String getCouponType() {
		return couponType;
	}
}
