package print.io;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Entry point of the host app: keeps its {@link PIOConfig}. A copy is saved in the app's files,
 * so the screens still find it after the process was restarted.
 */
public class PIO {

	private static final String CONFIG_FILE = "PIOConfig.ser";

	/**
	 * This static field is lost with the process, which is why setConfig also saves a copy.
	 */
	private static PIOConfig config;

	public static void setConfig(Context context, PIOConfig config) {
		PIO.config = config;
		try {
			// Any earlier copy is overwritten. If the write fails, the error is only printed and
			// the in-memory config stays set.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), CONFIG_FILE)));
			try {
				out.writeObject(config);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static PIOConfig getConfig() {
		return config;
	}

	/**
	 * Returns the config, reading the saved copy first when it is gone (process restarted).
	 */
	public static PIOConfig getRestoredPIOConfig(Context context) {
		// The file is only read while nothing is in memory, so after setConfig the file is never
		// read again.
		if (config == null) {
			File file = new File(context.getFilesDir(), CONFIG_FILE);
			if (file.exists()) {
				try {
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
					try {
						config = (PIOConfig) in.readObject();
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// An unreadable file leaves config null, and callers then get null.
					e.printStackTrace();
				}
			}
		}
		return config;
	}
}
