package print.io.beans.response;

import print.io.beans.productvariants.PriceInfo;

/**
 * Answer of the api's "priceestimate": whether the order's coupon applied, with what it saves.
 */
public class PriceEstimateResponse {

	/**
	 * Read couponInfo and couponSavings when this is true. Without the flag it stays false.
	 */
	private boolean hadCouponApply;
	private CouponInfo couponInfo;
	private PriceInfo couponSavings;

	public boolean isHadCouponApply() {
		return hadCouponApply;
	}

	public CouponInfo getCouponInfo() {
		return couponInfo;
	}

	public PriceInfo getCouponSavings() {
		return couponSavings;
	}
}
