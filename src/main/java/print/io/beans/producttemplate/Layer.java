package print.io.beans.producttemplate;

/**
 * A rectangle of a space, in print pixels. An image layer ("Image") holds a photo, placed by its
 * container once the user has put one in.
 */
public class Layer {

	private String id;
	private String type;
	private float x;
	private float y;
	private float width;
	private float height;
	/**
	 * This is null until a photo is put in the layer.
	 */
	private LayerImageContainer container;

	public String getId() {
		return id;
	}

	public boolean isImage() {
		// The match is case-sensitive, and a null type is not an image.
		return "Image".equals(type);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public LayerImageContainer getContainer() {
		return container;
	}

	public void setContainer(LayerImageContainer container) {
		this.container = container;
	}

	/**
	 * Whether the photo prints too coarsely in this layer: at the photo's current zoom, or filling the
	 * layer unzoomed.
	 */
	public boolean hasResolutionWarning(boolean atCurrentScale) {
		// Returns false with no container, or while the photo's size is still unknown.
		return container != null && container.isUpscaled(width, height, atCurrentScale);
	}
}
