package org.bratenix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

	/**
	 * @return the file's text as UTF-8, or null if it could not be read
	 */
	public static final String readFile(File f) {
		try {
			return StreamCopy.read(new FileInputStream(f));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A path relative to the working directory, which depends on how the program was started.
	 * @deprecated use {@link #readFile(File)}
	 */
	@Deprecated
	public static final String readFile(String path) {
		return readFile(new File(path));
	}

	public static final void writeFileUTF8(String content, String path) throws Exception {
		Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
