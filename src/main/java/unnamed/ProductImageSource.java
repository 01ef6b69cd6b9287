package unnamed;

/**
 * Where a product's main image comes from: the chosen variant's image, a file path or URL.
 */
public class ProductImageSource {

	private String imagePathOrUrl;

	/**
	 * May be null; LoadedBitmap.load then returns false without reading.
	 */
	public ProductImageSource(String imagePathOrUrl) {
		this.imagePathOrUrl = imagePathOrUrl;
	}

	public String getImagePathOrUrl() {
		return imagePathOrUrl;
	}
}
