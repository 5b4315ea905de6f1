package com.peltetix.masterdata;

import com.peltetix.masterdata.server.HITServer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.bratenix.callbacks.SUCCESS;
import org.bratenix.callbacks.SuccessCallback;

/**
 * The database chooser window, on /setupinit.
 */
public class InitBrowser {

	private static JFrame ref = null;
	private static SuccessCallback callback = null;

	/**
	 * Starts the server if it is not up and opens the chooser. The callback hears SUCCESS.TRUE
	 * once a database was chosen, SUCCESS.FALSE when the window was closed by hand.
	 */
	public static void main(SuccessCallback cb) {
		HITServer.getInstance();
		callback = cb;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ref = SimpleSwingBrowser.window("setupinit", new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						close(SUCCESS.FALSE);
					}
				});
			}
		});
	}

	/**
	 * @return the chooser window while it is open, else null
	 */
	public static JFrame getRef() {
		return ref;
	}

	public static void disposeMe() {
		close(SUCCESS.TRUE);
	}

	private static void close(SUCCESS ret) {
		if (ref != null) ref.dispose();
		ref = null;
		SuccessCallback cb = callback;
		callback = null;
		if (cb != null) cb.callbackValue(InitBrowser.class, ret);
	}
}
