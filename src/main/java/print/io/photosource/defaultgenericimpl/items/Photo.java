package print.io.photosource.defaultgenericimpl.items;

/**
 * A photo of a photo source: the full image's URL and size, and a thumbnail.
 */
public class Photo extends Item {

	private String imageUrl;
	private int width;
	private int height;

	public Photo() {
	}

	/**
	 * Width and height are the full image's size, not the thumbnail's.
	 */
	public Photo(String imageUrl, String thumbnailUrl, int width, int height) {
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.width = width;
		this.height = height;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
