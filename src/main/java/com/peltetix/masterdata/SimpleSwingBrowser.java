package com.peltetix.masterdata;

import com.peltetix.masterdata.server.HITServer;
import com.peltetix.masterdata.ui.resources.ResourceCenter;

import java.awt.Desktop;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import netscape.javascript.JSObject;

/**
 * The main window: the program's pages in an embedded browser.
 */
public class SimpleSwingBrowser {

	public static JFrame browser = null;

	/**
	 * Opens the main window on /hitmd. Closing it ends the program.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				browser = window("hitmd", new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						Launcher.quit();
					}
				});
			}
		});
	}

	/**
	 * Builds a window that shows the server's page of the given path. Runs on Swing's thread.
	 */
	static JFrame window(final String path, WindowAdapter onClose) {
		final JFrame jf = new JFrame(ResourceCenter.getTitleNVersion());
		final JFXPanel panel = new JFXPanel();
		Platform.setImplicitExit(false);
		jf.setIconImages(ResourceCenter.icons);
		jf.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		jf.addWindowListener(onClose);
		jf.add(panel);
		jf.setSize(1100, 750);
		jf.setLocationRelativeTo(null);
		jf.setVisible(true);

		Platform.runLater(new Runnable() {
			public void run() {
				WebView view = new WebView();
				final WebEngine engine = view.getEngine();
				final Java myjava = new Java();
				view.setUserData(myjava); // holds the page's object, which the engine refers to weakly
				engine.setOnAlert(ev -> onSwing(() -> {
					JOptionPane.showMessageDialog(jf, ev.getData(), ResourceCenter.getTitle(), JOptionPane.INFORMATION_MESSAGE);
					return true;
				}));
				engine.setConfirmHandler(msg -> onSwing(() -> JOptionPane.showConfirmDialog(jf, msg,
						ResourceCenter.getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION));
				engine.getLoadWorker().stateProperty().addListener((obs, old, state) -> {
					if (state == Worker.State.SUCCEEDED) {
						((JSObject) engine.executeScript("window")).setMember("myjava", myjava);
					}
				});
				panel.setScene(new Scene(view));
				engine.load("http://localhost:" + HITServer.CURPORT + "/" + path);
			}
		});
		return jf;
	}

	/**
	 * Runs a dialog on Swing's thread and waits for its answer.
	 */
	private static boolean onSwing(java.util.function.BooleanSupplier dialog) {
		final boolean[] ret = { false };
		try {
			SwingUtilities.invokeAndWait(() -> ret[0] = dialog.getAsBoolean());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret[0];
	}

	/**
	 * The object that the pages call as myjava.
	 */
	public static class Java {

		public void mail(final String address) {
			new Thread(new Runnable() {
				public void run() {
					try {
						Desktop.getDesktop().mail(new URI("mailto", address, null));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
