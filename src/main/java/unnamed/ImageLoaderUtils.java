package unnamed;

import android.content.Context;

import print.io.R;
import print.io.imageloader.MyImageView;

/**
 * Loads a grid cell's image: at the thumbnail size, but no wider than the column (the full column
 * when the thumbnail size is 0).
 */
public class ImageLoaderUtils {

	public static void loadImage(Context context, String pathOrUrl, MyImageView imageView, int thumbnailSize,
			int columnWidth, BitmapLoadListener listener) {
		// For example, a column 360 wide with thumbnail 200 gives 200, with thumbnail 500 gives
		// 360, and with 0 gives 360.
		int size = thumbnailSize > 0 ? Math.min(thumbnailSize, columnWidth) : columnWidth;
		ImageLoader.displayImage(context, pathOrUrl, imageView, R.drawable.placeholder_three_dots, size, listener);
	}
}
