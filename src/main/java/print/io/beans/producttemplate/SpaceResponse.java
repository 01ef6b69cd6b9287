package print.io.beans.producttemplate;

import java.util.List;

/**
 * One space (page, side) of a product layout: its layers, in drawing order. The space spans its
 * layers; their units are the print's pixels.
 */
public class SpaceResponse {

	private List<Layer> layers;

	public List<Layer> getLayers() {
		return layers;
	}

	public int getImageLayersCount() {
		int count = 0;
		// layers must not be null, or this throws.
		for (Layer layer : layers) {
			if (layer.isImage()) {
				count++;
			}
		}
		return count;
	}

	public Layer getLayerById(String id) {
		for (Layer layer : layers) {
			// Every layer id must be non-null. The first match wins, and null means there is none.
			if (layer.getId().equals(id)) {
				return layer;
			}
		}
		return null;
	}

	public float getWidth() {
		float width = 0;
		for (Layer layer : layers) {
			// The width is the rightmost layer edge measured from 0. Layers at x 0 and x 600, each
			// 600 wide, give 1200; no layers give 0.
			width = Math.max(width, layer.getX() + layer.getWidth());
		}
		return width;
	}
}
