package org.bratenix.settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * A list of texts stored one a line in one file.
 */
public class LinearlistFile {

	private final File file;
	private final ArrayList<String> list = new ArrayList<String>();

	public LinearlistFile(File file) {
		this.file = file;
	}

	/**
	 * A missing file leaves the list empty.
	 */
	public synchronized void load() {
		list.clear();
		if (!file.isFile()) return;
		try {
			for (String s : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (s.length() > 0) list.add(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void save() {
		try {
			Files.write(file.toPath(), list, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An entry already in the list is not added twice.
	 */
	public synchronized void add(String entry) {
		if (!list.contains(entry)) list.add(entry);
	}

	public synchronized String get(int i) {
		return list.get(i);
	}

	public synchronized int length() {
		return list.size();
	}

	public synchronized boolean empty() {
		return list.isEmpty();
	}

	public synchronized void clear() {
		list.clear();
	}
}
