package print.io.beans.response;

/**
 * The coupon a price estimate applied, e.g. type "FreeShipping".
 */
public class CouponInfo {

	private String code;
	private String couponType;

	public String getCode() {
		return code;
	}

	public String getCouponType() {
		return couponType;
	}
}
