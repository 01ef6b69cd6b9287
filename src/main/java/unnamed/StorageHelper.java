package unnamed;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files of the SDK: text files in the app's files folder and the cached product images.
 */
public class StorageHelper {

	/** The image file kept for a title, in the cache's photos folder. */
	public static String getImagePath(Context context, String title) {
		// mkdirs does nothing when the folder exists, and its result is not checked.
		File folder = new File(context.getCacheDir(), "photos");
		folder.mkdirs();
		// Anything but letters, digits, '_' and '-' becomes '_'. So "My cat.png" gives
		// My_cat_png.jpg, the same file as "My_cat png".
		return new File(folder, title.replaceAll("[^A-Za-z0-9_-]", "_") + ".jpg").getAbsolutePath();
	}

	/** The file of the image at the path scaled to width x height with the given quality. */
	public static String getSizedImagePath(String path, int width, int height, int quality) {
		int dot = path.lastIndexOf('.');
		// A dot counts as an extension only after the last separator. So /a/p.jpg gives
		// /a/p_200x100_q80.jpg, and /a.b/p gives /a.b/p_200x100_q80.jpg.
		String base = dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path;
		return base + "_" + width + "x" + height + "_q" + quality + ".jpg";
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/** The text of the file in the app's files folder, null when it is missing. */
	public static String readFile(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		if (!file.exists()) {
			return null;
		}
		// A read error also answers null.
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				byte[] data = new byte[(int) file.length()];
				in.readFully(data);
				return new String(data, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void writeFile(Context context, String name, String text) {
		try {
			// Any earlier content is replaced; a failed write is only logged, never reported to
			// the caller.
			OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
