package org.bratenix.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings stored as key=value lines in one file.
 */
public class KeyvalueFile {

	private final File file;
	private final Properties p = new Properties();

	public KeyvalueFile(File file) {
		this.file = file;
	}

	/**
	 * A missing file leaves the settings empty.
	 */
	public synchronized void load() {
		p.clear();
		if (!file.isFile()) return;
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void save() {
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the value, or null if the key is not set
	 */
	public synchronized String get(String key) {
		return p.getProperty(key);
	}

	public synchronized void set(String key, String value) {
		p.setProperty(key, value);
	}
}
