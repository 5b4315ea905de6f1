/*
 * Serves the setup page that picks, creates or clears the list of known databases. A multipart
 * request body is first parsed into hm. The query mode then chooses an action: "create" makes a
 * new database in a chosen directory and lists it. "clear" empties the list. "open" opens either
 * the list entry named by the form field initselector or a folder picked in a dialog, resetting
 * CentralData to it. Each of these action branches writes no page. Without a mode, the page is
 * rendered: plainpage.htm wraps init.htm, whose db_filelist placeholder is filled with one option
 * per listed database.
 */
package com.peltetix.masterdata.fatclientservlets;

import com.peltetix.masterdata.InitBrowser;
import com.peltetix.masterdata.SimpleSwingBrowser;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.servletsapi.AServlet;
import com.peltetix.masterdata.ui.gui.FileSelectdialog;
import com.peltetix.masterdata.ui.gui.SimpleDialogs;
import com.peltetix.masterdata.ui.resources.ResourceCenter;
import com.peltetix.masterdata.ui.resources._T;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.V2StandardTemplate;
import com.peltetix.templating.general.helpers.PartsManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.bratenix.callbacks.SimpleCallback;
import org.bratenix.settings.LinearlistFile;
import org.bratenix.utils.PolishString;
import org.bratenix.utils.ui.SwingHacks_FileSystemView;

public class SetupInit extends AServlet {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Both templates are built once when the class loads and are shared by every request.
	 */
	static V2StandardTemplate plain = new V2StandardTemplate("plainpage.htm");
	static V2StandardTemplate init = new V2StandardTemplate("init.htm");
	
	@Override
	public void doit(HttpServletRequest req, HttpServletResponse resp, boolean post)
			throws ServletException, IOException {

		
	//Get Data
	HashMap<String, String> hm = null;
		
	//Multipart form fields
	if (req.getContentType() != null && req.getContentType().contains("multipart")) {
		// hm is created only for multipart requests; otherwise it stays null and open mode goes
		// straight to the directory dialog.
		hm = new HashMap<String, String>();
		
	      try {
	         List<FileItem> items = new ServletFileUpload(
	                 new DiskFileItemFactory()).parseRequest(req);
	         for (FileItem item : items) {
	            if (item.isFormField()) {
	               // Process regular form field (input type="text|radio|checkbox|etc", select, etc).
	               String fieldname = item.getFieldName();
	               // Values are decoded as UTF-8; uploaded file parts are ignored.
	               String fieldvalue = item.getString("UTF-8");
	               hm.put(fieldname, fieldvalue);
	            }
	         }
	      } catch (Exception e) {
	         // A parse failure is only printed, and hm keeps whatever fields were read before it,
	         // possibly none.
	         e.printStackTrace();
	      }
    }
		
		String mode = req.getParameter("mode");
		
		if (mode != null) {
			if ("create".equals(mode)) {
				select(_T.InitCreateDb_Title.val(), new SimpleCallback<File[]>(){

					@Override
					public void callbackValue(Object source, File[] ret) {
						// Cancel or an empty selection ends creation without a message.
						if (ret == null || ret.length==0 || ret[0]==null) { return; }
						
						if (!ret[0].exists() || !ret[0].isDirectory()) {
							SimpleDialogs.message(_T.InitCreateDb_Nodir);
							return;
						}
						String name = "";
						// Asks again while the answer is empty, and Cancel returns null to leave
						// the loop; whitespace-only input passes the loop but is trimmed and run
						// through PolishString.main below, and the Noname message is shown if that
						// leaves nothing.
						while (name!=null && name.length() == 0) {
							name = JOptionPane.showInputDialog(InitBrowser.getRef(), _T.InitCreateDb_Namedialog.val() + ":", ResourceCenter.getTitle(), JOptionPane.QUESTION_MESSAGE);
						}
						if (name==null) { return; }
						name = PolishString.main(name.trim());
						if (name.length()==0) { SimpleDialogs.message(_T.InitCreateDb_Noname); return; }
						
						String retpath = CentralData.createDb(ret[0], name);
						
						// A null path from createDb means creation failed, and nothing is added to
						// the list.
						if (retpath == null) {
							SimpleDialogs.message(_T.InitCreateDb_err);
							return;
						} else {
							// The new path is listed and saved before the init window is closed.
							CentralData.dbList().add(retpath);
							CentralData.dbList().save();

							//Close the init browser
							try {
								// Disposal is queued on the Swing event thread; errors there are
								// printed, and scheduling errors are ignored.
								SwingUtilities.invokeLater(new Runnable(){
									public void run() {
										try {
											InitBrowser.disposeMe();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} catch (Exception e) {	}
							
							return;
						}
					}
					
				});
				// Returning here skips the page rendering at the end of doit.
				return;
			}
			
			if ("clear".equals(mode)) {
				CentralData.dbList().clear();
				CentralData.dbList().save();
				return;
			}
			
			
			if ("open".equals(mode)) {
				if (hm!=null) {
					// initselector carries an option value from print_init: either "nothing" or a
					// list index. Choosing the second listed database posts "1", which reads
					// l.get(1); a non-numeric value makes parseInt throw out of doit.
					String tmp = hm.get("initselector");
					if (!"nothing".equals(tmp) && tmp != null) {
						LinearlistFile l = CentralData.dbList();
						String path = l.get(Integer.parseInt(tmp));
						
						// A stale list entry shows a message and stops, and the entry stays in the
						// list.
						if (!CentralData.testDbExists(path)) {
							SimpleDialogs.message(_T.InitDbNomore);
							return;
						}
						
						
						//ReadOnly?
						tmp = hm.get("openro");
						// Only the exact value "true" turns read-only on; any other value, or no
						// field, turns it off.
						if (tmp != null) {
							if ("true".equals(tmp)) {
								CentralData.GLOBAL_DB_READONLY = true;
							} else {
								CentralData.GLOBAL_DB_READONLY = false;
							}
						} else {
							CentralData.GLOBAL_DB_READONLY = false;
						}
						
						CentralData.closeNreset(path);
						
						//Always Open:
						
						tmp = hm.get("alwaysopen");
						
						// Settings change only when the alwaysopen field is sent: "true" stores
						// this path as lastopen and any other value blanks it, lastopen_ro follows
						// the read-only flag, and both are saved. Without the field, the previous
						// settings stay as they were.
						if (tmp != null) {
							if ("true".equals(tmp)) {
								ResourceCenter.getSettings().set("lastopen", path);
								
							} else {
								ResourceCenter.getSettings().set("lastopen", "");
							}
							
							if (CentralData.GLOBAL_DB_READONLY) {
								ResourceCenter.getSettings().set("lastopen_ro", "true");
							} else {
								ResourceCenter.getSettings().set("lastopen_ro", "");
							}
							
							ResourceCenter.getSettings().save();
						}
						
						//Close the init browser
						try {
							SwingUtilities.invokeLater(new Runnable(){
								public void run() {
									try {
										InitBrowser.disposeMe();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} catch (Exception e) {	}

						return;
					}
				}
				
				
				//Open Dialog
				select(new SimpleCallback<File[]>(){

					@Override
					public void callbackValue(Object source, File[] ret) {

						if (ret == null || ret.length == 0) {
							return;
						} else {
							// A folder that is not a database shows a message and is neither
							// opened nor listed.
							if (!CentralData.testDbExists(ret[0])) {
								SimpleDialogs.message(_T.InitDbNodbFolder);
								return;
							}

							// This path leaves GLOBAL_DB_READONLY with whatever value it already
							// had.
							CentralData.closeNreset(ret[0].getAbsolutePath());
							
							CentralData.dbList().add(ret[0].getAbsolutePath());
							CentralData.dbList().save();
							
							
							//Close the init browser
							try {
								SwingUtilities.invokeLater(new Runnable(){
									public void run() {
										try {
											InitBrowser.disposeMe();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} catch (Exception e) {	}
							
							return;
						}
					}

				});
				return;
			}
		}
		
		
		
		//Set Content Normal Mode
		resp.setContentType("text/html");
		// The init page written by print_init lands between the two print_step calls on the plain
		// template.
		PartsManager pm_plain = new PartsManager(plain);
		V2Session s = new V2Session(resp);
		PartsManager.setAllSession(s, pm_plain);

		pm_plain.print_step();
		print_init(s);

		//Join Parts
		pm_plain.print_step();
		resp.getWriter().flush();
	}


	public static void print_init(V2Session s) {
		
		//Manage Init Page
		PartsManager pm_init = new PartsManager(init);
		pm_init.setAutotext();
		pm_init.setSession(s);
		
		//Dblist for Resolving
		LinearlistFile l = CentralData.dbList();

		// Steps through init.htm and fills only the db_filelist placeholder.
		while (pm_init.print_step()) {
			if (pm_init.curKey().equals("db_filelist")) {
				
				// The preselected "nothing" option makes open mode fall back to the directory
				// dialog.
				pm_init.plain("<option selected=\"selected\" value=\"nothing\" >");
				pm_init.plain(_T.InitOther);
				pm_init.plain("</option>");
				
				if (!l.empty()) {
					for (int i=0; i<l.length(); i++) {
						// The option value is the list index that open mode reads back with
						// parseInt.
						pm_init.plain("<option value=\"" + i + "\">");
						
						// The label is the text after the last backslash, followed by the full
						// path, so "C:\data\shop" shows as "shop (C:\data\shop)"; a path with no
						// backslash shows the whole path twice.
						pm_init.plain(l.get(i).substring(l.get(i).lastIndexOf('\\')+1) + " (" + l.get(i) + ")");
						
						pm_init.plain("</option>");
					}
				}
			}
		}
	}


	/**
	 * Uses the program title as the dialog title.
	 */
	public static final void select(final SimpleCallback<File[]> cb) {
		select(null, cb);
	}
	
	/**
	 * Shows a single-directory chooser owned by the init window, or by the main browser when the
	 * init window reference is null. It calls cb on the calling thread with the chosen folder, or
	 * with null on cancel.
	 */
	public static final void select(final String title, final SimpleCallback<File[]> cb) {
		JFrame jf = InitBrowser.getRef();
		if (jf == null) { jf = SimpleSwingBrowser.browser; }
		JFileChooser chooser = null;
		
		try {
			chooser = new JFileChooser();
		} catch (Exception e) {
			chooser = new JFileChooser(new SwingHacks_FileSystemView());
		}
		
		if (title == null) {
			chooser.setDialogTitle(_T.TitleOfProgram.val());
		} else {
			chooser.setDialogTitle(title);
		}
		
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(true);

		File tmp = null;

		if (CentralData.chosenDbFolder != null) {
			// The chooser starts one level above the current database folder: for
			// "/home/u/dbs/shop" it opens in "/home/u/dbs", if that folder exists.
			tmp = new File(CentralData.chosenDbFolder).getParentFile();
		}
		
		if (tmp != null && tmp.exists()) {
            chooser.setCurrentDirectory(tmp);
		}
		
		
		if (chooser.showOpenDialog(jf)==JFileChooser.APPROVE_OPTION) {
			File[] files = chooser.getSelectedFiles();
			if (files == null) { files = new File[0]; }
			// With multi-selection off, getSelectedFiles may be empty, so the single selected file
			// is wrapped into the array passed to cb.
			if (files.length == 0 && chooser.getSelectedFile() != null) { files = new File[] { chooser.getSelectedFile() }; }
			cb.callbackValue(FileSelectdialog.class, files); return;
		} else {
			cb.callbackValue(FileSelectdialog.class, null); return;
		}
	}
}
