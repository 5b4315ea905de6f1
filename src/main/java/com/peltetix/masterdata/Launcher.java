/*
 * Starts the program and makes sure only one instance runs, with this class as the trigger a
 * second start fires. If the settings name a last-opened database that exists, it reopens that
 * database and opens the main window. Otherwise the chooser opens, and its callback either starts
 * the program or quits it. trigg raises whichever window is showing.
 */
package com.peltetix.masterdata;

import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.server.HITServer;
import com.peltetix.masterdata.ui.resources.ResourceCenter;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.bratenix.callbacks.SUCCESS;
import org.bratenix.callbacks.SuccessCallback;

/**
 * The program's start. A second start brings the running program's window to the front.
 */
public class Launcher implements SingleInstance.TRIGGER {

	public static void main(String[] args) throws Exception {
		SingleInstance.event = new Launcher();
		SingleInstance.check();

		String last = ResourceCenter.getSettings().get("lastopen");
		if (CentralData.testDbExists(last)) {
			// The read-only flag must be set before closeNreset(last) opens the database, because
			// the database is opened under the flag's current value.
			CentralData.GLOBAL_DB_READONLY = "true".equals(ResourceCenter.getSettings().get("lastopen_ro"));
			CentralData.closeNreset(last);
			start();
			return;
		}

		InitBrowser.main(new SuccessCallback() {
			@Override
			public void callbackValue(Object source, SUCCESS ret) {
				if (ret == SUCCESS.TRUE) {
					start();
				} else {
					quit();
				}
			}
		});
	}

	private static void start() {
		HITServer.getInstance();
		SimpleSwingBrowser.main(null);
	}

	/**
	 * Closes the database, the lock and the server, and ends the program.
	 */
	static void quit() {
		CentralData.closeNreset();
		SingleInstance.CLOSE();
		HITServer.STOP();
		System.exit(0);
	}

	@Override
	public void trigg() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame jf = InitBrowser.getRef();
				if (jf == null) jf = SimpleSwingBrowser.browser;
				if (jf == null) return;
				// Clears only the ICONIFIED bit and keeps any maximized bits. For example,
				// ICONIFIED|MAXIMIZED_BOTH (1|6 = 7) becomes 6.
				jf.setExtendedState(jf.getExtendedState() & ~Frame.ICONIFIED);
				jf.toFront();
				jf.requestFocus();
			}
		});
	}
}
