package print.io.photosource.defaultgenericimpl.items;

/**
 * A photo of a photo source: the full image's URL and height, and a thumbnail.
 */
public class Photo extends Item {

	private String imageUrl;
	private int height;

	public Photo() {
	}

	public Photo(String imageUrl, String thumbnailUrl, int width, int height) {
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.height = height;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** The width is not kept: nothing reads it. */
	public void setWidth(int width) {
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
