package print.io.photosource.defaultgenericimpl.items;

/**
 * A named folder of photos with a thumbnail and a photo count.
 */
public class Album extends Folder {

	protected String id;
	protected int photosCount;

	public Album() {
	}

	/**
	 * photosCount stays 0 until setPhotosCount is called. thumbnailUrl stays null, so the cell
	 * shows the folder drawable.
	 */
	public Album(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getPhotosCount() {
		return photosCount;
	}

	public void setPhotosCount(int photosCount) {
		this.photosCount = photosCount;
	}
}
