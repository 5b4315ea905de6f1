package com.peltetix.masterdata.ui.gui;

/**
 * Names the file choosers as the source of their callbacks.
 */
public final class FileSelectdialog {

	private FileSelectdialog() {
	}
}
