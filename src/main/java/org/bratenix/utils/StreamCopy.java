package org.bratenix.utils;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads streams whole and copies one stream into another. Every method closes what it was given.
 */
public class StreamCopy {

	/**
	 * @return the stream's text as UTF-8, or null if it could not be read
	 */
	public static final String read(InputStream in) {
		return read(in, Codes.UTF8);
	}

	public static final String read(InputStream in, String charset) {
		byte[] buf = readBytes(in);
		if (buf == null) return null;
		try {
			return new String(buf, charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return all bytes up to the stream's end, or null if it could not be read
	 */
	public static final byte[] readBytes(InputStream in) {
		if (in == null) return null;
		try (InputStream is = in) {
			return is.readAllBytes();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void copyNclose(InputStream in, OutputStream out) {
		try (InputStream is = in; OutputStream os = out) {
			is.transferTo(os);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
