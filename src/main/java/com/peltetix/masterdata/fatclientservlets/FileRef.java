/*
 * Manages file references stored in HIT_TABLE_FILEREF under a request id. With mode "open", it
 * reads the row for the id and opens its stored path with the desktop's default application. With
 * no mode, it shows a file chooser through select and inserts one row per chosen file under that
 * id. select is synchronous: the modal dialog blocks the request thread, and the callback runs
 * before select returns.
 */
package com.peltetix.masterdata.fatclientservlets;

import com.melnezo.DataMap;
import com.melnezo.Database;
import com.melnezo.DbResult;
import com.peltetix.masterdata.SimpleSwingBrowser;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_FILEREF;
import com.peltetix.masterdata.servletsapi.AServlet;
import com.peltetix.masterdata.ui.gui.FileSelectdialog;
import com.peltetix.masterdata.ui.gui.SimpleDialogs;
import com.peltetix.masterdata.ui.resources._T;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.bratenix.callbacks.SimpleCallback;
import org.bratenix.utils.ui.SwingHacks_FileSystemView;

public class FileRef extends AServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doit(HttpServletRequest req, HttpServletResponse resp, boolean post)
			throws ServletException, IOException {
		
		// "OK" is written before any work, so the client gets the same reply whether opening or
		// inserting succeeds, fails or is cancelled.
		resp.getWriter().println("OK");
		
		String mode = req.getParameter("mode");
		
		if (mode != null) {
			if ("open".equalsIgnoreCase(mode)) {
				String id = req.getParameter("id");
				
				DbResult dbr = null;
				try {
				dbr = CentralData.singleAppDb().getLine(HIT_TABLE_FILEREF.class, id);
				// Only the first matching row is used; if there is no row, nothing happens and no
				// message is shown.
				if (dbr.r.next()) {
					final File f = new File(HIT_TABLE_FILEREF.HIT_FILEPATH._s(dbr));
					if (f != null && f.exists()) {
						try{		
							// Opening on a separate thread keeps the request from waiting on
							// Desktop.open; failures there are only printed.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Desktop.getDesktop().open(f);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						SimpleDialogs.message(_T.FileRefs_NotExist);
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The result is closed whether the lookup succeeded or threw.
					if (dbr != null) dbr.close();
				}
			} else {
				// Any mode other than "open" (case-insensitive) is only logged.
				System.err.println("Error1 in FileRef");
			}
		} else {
			//New Ref
			final String id = req.getParameter("id");
			
			//Open Dialog
			select(new SimpleCallback<File[]>(){

				@Override
				public void callbackValue(Object source, File[] ret) {

					// A cancelled dialog passes null, so nothing is inserted.
					if (ret == null || ret.length == 0) {
						return;
					} else {
						Database db = CentralData.singleAppDb();

						// Read-only databases skip the insert silently, without a message.
						if (db.isReadonly()) {
							return;
						}

						// Each selected file becomes its own row with the same id; a failed insert
						// is printed and the loop goes on with the remaining files.
						for (File f : ret) {
							DataMap dm = DataMap.gen();

							dm.set(HIT_TABLE_FILEREF.HIT_ID_IDENTITY, id);
							dm.set(HIT_TABLE_FILEREF.HIT_FILEPATH, f.getAbsolutePath());
							dm.set(HIT_TABLE_FILEREF.HIT_FILENAME, f.getName());


							try {
								db.insert(dm);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}

			});
		}
	}
	
	/**
	 * Shows a modal chooser owned by SimpleSwingBrowser.browser that allows several files and
	 * directories. It calls cb on the calling thread with the selection, or with null on cancel,
	 * always passing FileSelectdialog.class as the source.
	 */
	public static final void select(final SimpleCallback<File[]> cb) {
		
		JFrame jf = SimpleSwingBrowser.browser;
		JFileChooser chooser = null;
		
		try {
			chooser = new JFileChooser();
		} catch (Exception e) {
			// If the default chooser cannot be built, it is retried with
			// SwingHacks_FileSystemView.
			chooser = new JFileChooser(new SwingHacks_FileSystemView());
		}
		
		chooser.setDialogTitle(_T.TitleOfProgram.val());
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setAcceptAllFileFilterUsed(true);
		if (chooser.showOpenDialog(jf)==JFileChooser.APPROVE_OPTION) {
			File[] files = chooser.getSelectedFiles();
			if (files == null) { files = new File[0]; }
			// Covers an approved dialog that reports no multi-selection but does have a single
			// selected file.
			if (files.length == 0 && chooser.getSelectedFile() != null) { files = new File[] { chooser.getSelectedFile() }; }
			cb.callbackValue(FileSelectdialog.class, files); return;
		} else {
			cb.callbackValue(FileSelectdialog.class, null); return;
		}
	}

}
