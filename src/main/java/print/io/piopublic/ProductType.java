package print.io.piopublic;

import print.io.Constants;

/**
 * The kinds of product, each with the ids of its products; each kind has its own steps.
 */
public enum ProductType {

	/**
	 * Ids must be unique across kinds: findById returns the first kind listing an id, in
	 * declaration order.
	 */
	PRINTS(1, Constants.ProductType.THICK_PRINTS),
	WALL_ART(3, 4, 5),
	METAL_PRINTS(6),
	PHONE_CASES(7),
	APPAREL(8),
	COASTERS(Constants.ProductType.COASTERS, Constants.ProductType.STONE_COASTERS),
	MAGNETS(Constants.ProductType.MAGNETGRAM),
	BOOKS(Constants.ProductType.MINIBOOKS, 13),
	MUGS(14, 15);

	private final int[] productIds;

	/**
	 * Varargs keep the caller's array as given, and nothing here changes it.
	 */
	ProductType(int... productIds) {
		this.productIds = productIds;
	}

	/** The kind of the product, null for an unknown id. */
	public static ProductType findById(int productId) {
		for (ProductType type : values()) {
			for (int id : type.productIds) {
				if (id == productId) {
					return type;
				}
			}
		}
		return null;
	}
}
