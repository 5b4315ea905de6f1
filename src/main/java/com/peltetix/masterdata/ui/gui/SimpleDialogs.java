package com.peltetix.masterdata.ui.gui;

import com.peltetix.masterdata.InitBrowser;
import com.peltetix.masterdata.SimpleSwingBrowser;
import com.peltetix.masterdata.ui.resources.ResourceCenter;
import com.peltetix.masterdata.ui.resources._T;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SimpleDialogs {

	/**
	 * Shows the text over the window that is open. Returns at once, so a servlet answers without
	 * waiting for the user.
	 */
	public static final void message(final _T text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame jf = InitBrowser.getRef();
				if (jf == null) jf = SimpleSwingBrowser.browser;
				JOptionPane.showMessageDialog(jf, text.val(), ResourceCenter.getTitle(), JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}
}
