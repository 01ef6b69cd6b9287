package print.io.beans.producttemplate;

import android.graphics.RectF;

import print.io.beans.GenericPhoto;

/**
 * A photo placed in an image layer. Unzoomed (scale 1) the photo fills the layer, centred; scale
 * zooms it in and the offsets move its centre, as fractions of the layer's width and height.
 */
public class LayerImageContainer {

	/**
	 * More print pixels than this per photo pixel print too coarsely.
	 */
	private static final float MAX_UPSCALE = 2f;

	public GenericPhoto photoData;
	/** The full-size photo's pixels, 0 until known. */
	public int photoWidth;
	public int photoHeight;
	public float scale = 1f;
	public float offsetX;
	public float offsetY;

	/**
	 * photoData is shared, not copied.
	 */
	public void copyFrom(LayerImageContainer other) {
		photoData = other.photoData;
		photoWidth = other.photoWidth;
		photoHeight = other.photoHeight;
		scale = other.scale;
		offsetX = other.offsetX;
		offsetY = other.offsetY;
	}

	/**
	 * Where an image of the given size is drawn for a layer drawn at frame.
	 */
	public RectF place(RectF frame, int imageWidth, int imageHeight) {
		// Example: a frame of 200×100 and an image of 400×400 give max(0.5, 0.25) = 0.5. The image
		// is drawn 200×200, covering the frame and cropped top and bottom; left = 100 − 100 = 0
		// and top = 50 − 100 = −50.
		float s = Math.max(frame.width() / imageWidth, frame.height() / imageHeight) * scale;
		float left = frame.centerX() + offsetX * frame.width() - imageWidth * s / 2;
		float top = frame.centerY() + offsetY * frame.height() - imageHeight * s / 2;
		return new RectF(left, top, left + imageWidth * s, top + imageHeight * s);
	}

	public boolean isUpscaled(float layerWidth, float layerHeight, boolean atCurrentScale) {
		// A zero size means the size is unknown. Returning false here also avoids an infinite
		// ratio.
		if (photoWidth == 0 || photoHeight == 0) {
			return false;
		}
		// Example: a layer of 1800×1200 and a photo of 600×800 give max(3, 1.5) = 3, which is
		// above 2, so there is a warning. At scale 1.5 the value becomes 4.5.
		float upscale = Math.max(layerWidth / photoWidth, layerHeight / photoHeight) * (atCurrentScale ? scale : 1f);
		return upscale > MAX_UPSCALE;
	}
}
