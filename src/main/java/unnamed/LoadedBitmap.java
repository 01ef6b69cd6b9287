package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A bitmap loaded from a file path or URL, scaled down so that its longer side is at most the size
 * (0 keeps the full size), with the scale factor from its pixels to the full image's. It exists from
 * the start of the load, so it is also the load's handle: cancel() drops the result.
 */
public class LoadedBitmap {

	private String pathOrUrl;
	private int size;
	/**
	 * volatile so a cancel() from another thread is seen by load() and read() while they run.
	 */
	private volatile boolean cancelled;
	private Bitmap bitmap;
	private float scaleFactor = 1f;

	LoadedBitmap(String pathOrUrl, int size) {
		this.pathOrUrl = pathOrUrl;
		this.size = size;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Full-size pixels per pixel of the bitmap (1 when it was not scaled).
	 */
	public float getScaleFactor() {
		return scaleFactor;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Reads and decodes the image on the calling thread; false when it cannot be read or decoded, or
	 * the load was cancelled.
	 */
	boolean load() {
		byte[] data;
		if (pathOrUrl == null) {
			return false;
		}
		try {
			data = read();
		} catch (IOException e) {
			AppLogger.warnWithTag("ImageLoader", pathOrUrl + ": " + e);
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int fullWidth = options.outWidth;
		int longSide = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles while the result stays at least size: long side 4000 and size 1000 give sample
		// 4, decoding 1000.
		while (size > 0 && longSide / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (decoded == null || cancelled) {
			return false;
		}
		int decodedLong = Math.max(decoded.getWidth(), decoded.getHeight());
		// Sampling only halves, so an exact downscale follows: long side 1500 with size 1000
		// becomes 1000.
		if (size > 0 && decodedLong > size) {
			float ratio = size / (float) decodedLong;
			Bitmap scaled = Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * ratio)),
					Math.max(1, Math.round(decoded.getHeight() * ratio)), true);
			// createScaledBitmap can return the same bitmap; recycling it then would destroy the
			// result.
			if (scaled != decoded) {
				decoded.recycle();
			}
			decoded = scaled;
		}
		bitmap = decoded;
		// Taken from widths: 4000 full width decoded to 1000 gives 4.
		scaleFactor = fullWidth / (float) decoded.getWidth();
		// A cancel during decoding leaves the bitmap set but still reports false.
		return !cancelled;
	}

	private byte[] read() throws IOException {
		// Any text containing "://" opens as a URL; everything else is a file path.
		InputStream in = pathOrUrl.contains("://") ? new URL(pathOrUrl).openStream() : new FileInputStream(pathOrUrl);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// A cancel stops reading early; the partial bytes are then turned away by the
			// cancelled check after decoding.
			while ((n = in.read(buffer)) != -1 && !cancelled) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
