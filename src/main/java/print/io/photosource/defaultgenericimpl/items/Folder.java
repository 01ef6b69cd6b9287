package print.io.photosource.defaultgenericimpl.items;

/**
 * An item that holds other items; a navigator loads its content.
 */
public abstract class Folder extends Item {

	/**
	 * Shown under the thumbnail in the grid cell. Null shows no text.
	 */
	protected String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
