/*
 * Callback that receives a LoadedBitmap once loading finishes.
 */
package unnamed;

public interface BitmapLoadListener {
	public void onBitmapLoaded( LoadedBitmap result);
}
