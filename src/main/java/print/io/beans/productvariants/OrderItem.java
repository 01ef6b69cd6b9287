package print.io.beans.productvariants;

import java.util.List;

/**
 * One variant of an order: how many, how it ships and the URLs of its uploaded images.
 */
public class OrderItem {

	private String sku;
	private int quantity;
	private int shipCarrierMethodId;
	/**
	 * These are URLs, so the images must be uploaded before the order is sent.
	 */
	private List<String> images;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	/**
	 * The quantity is taken as given, with no range check.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * @return the id of the chosen ShipOption.
	 */
	public int getShipCarrierMethodId() {
		return shipCarrierMethodId;
	}

	public void setShipCarrierMethodId(int shipCarrierMethodId) {
		this.shipCarrierMethodId = shipCarrierMethodId;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
