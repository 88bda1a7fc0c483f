/*
 * Stand-in support, not part of the app: the settings of the devices that can't be had here (the
 * card that the reader stand-ins read, the location, the barcode that the scanner stand-in sees).
 * Read from stubs/devices.properties (the system property "standin.settings" names another file);
 * a test may change a value by its own call to set().
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public final class Settings {
	private static Properties values;

	private Settings() {
	}

	private static synchronized Properties values() {
		if (values == null) {
			values = new Properties();
			String path = System.getProperty("standin.settings",
					System.getProperty("user.dir") + File.separator + "stubs" + File.separator + "devices.properties");
			try (Reader in = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
				values.load(in);
			} catch (Exception e) {
				throw new IllegalStateException("stand-in settings not readable: " + path, e);
			}
		}
		return values;
	}

	public static String get(String key) {
		return values().getProperty(key, "");
	}

	public static synchronized void set(String key, String value) {
		values().setProperty(key, value);
	}

	/** Back to the file's values, for a test that changed some. */
	public static synchronized void reload() {
		values = null;
	}
}
