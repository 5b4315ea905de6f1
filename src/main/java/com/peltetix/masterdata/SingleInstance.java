/*
 * Keeps one running copy of the application by using a lock file in the temp folder that holds the
 * port of a loopback server socket. check reads that port and connects, then exits the process if
 * the peer answers with the AVAILABLE number. Otherwise it starts its own server and writes that
 * server's port into the file. Each incoming connection is answered with the number and then fires
 * the static event callback, so a running copy can react to a second start. CLOSE deletes the file
 * and stops the server.
 */
package com.peltetix.masterdata;

import com.peltetix.masterdata.ui.resources._T;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JOptionPane;

import org.bratenix.utils.FileUtils;
import org.bratenix.utils.StreamCopy;

public class SingleInstance {

	public interface TRIGGER {
		void trigg();
	}
	
	public static TRIGGER event = null;
	
	private static final String PREFIX = "hitmd";

	private static final int AVAILABLE = 210608;
	private static File f;
	private static class RunSocket implements Runnable {

		private Socket s;

		public RunSocket(Socket s) {
			this.s = s;
		}

		public void run() {
			try {
				s.getOutputStream().write(String.valueOf(AVAILABLE).getBytes("UTF-8"));
				s.getOutputStream().flush();
				s.getOutputStream().close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					s.close();
				} catch (Exception e) {
				}
			}

			if(event != null) event.trigg();
			
		}

	}

	static {
		try {
			// A throwaway temp file is created only to find the temp folder; the lock file is
			// placed beside it.
			File tmp = File.createTempFile(PREFIX + "_", ".tmp");
			f = new File(tmp.getParentFile(), PREFIX + ".lock");
			tmp.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void check() throws Exception {

		if (!f.exists()) {
			start();
			return;
		}
		
		int p = -1;
		
		String buf = FileUtils.readFile(f);
		
		if(buf != null && buf.length() > 0) {
			try {
				p = Integer.parseInt(buf);
			} catch (Exception e) {}
		}
		
		// A missing, empty or non-numeric port counts as stale; if the file cannot be deleted, the
		// process reports that it is already running and exits.
		if(p < 0) {
			if(!f.delete()) {
				JOptionPane.showMessageDialog(null, _T.SingleInstance_lockdelerr);
				System.err.println("HITMD already running...");
				System.exit(0);
			}
			start();
			return;
		}
		
		Socket read = null;
		
		try {
			read = new Socket( InetAddress.getLoopbackAddress(), p );
			
			String tmp = StreamCopy.read(read.getInputStream());
			
			int ret = 0;
			
			try {
				ret = Integer.parseInt(tmp);
			} catch (Exception e) {}
			
			if(ret == AVAILABLE) {
				System.err.println("HITMD already running...");
				System.exit(0);
			}
			
		} catch(Exception e) {
		} finally {
			try { if(read != null) read.close(); } catch (Exception e) {}
		}
		
		// A refused connection or a different answer means no live owner, so this process takes
		// over the lock file.
		start();
		
	}
	
	private static void start() {
		
		try {
			f.createNewFile();
			f.deleteOnExit();
			
			// Port 0 lets the system pick a free port, bound to loopback only, with a backlog of
			// 50.
			ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			
			FileUtils.writeFileUTF8(""+ss.getLocalPort(), f.getAbsolutePath());
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					try {
						while(true) {
							Socket s = ss.accept();
							
							if(s != null) {
								new Thread(new RunSocket(s)).start();
							}
						}
					} catch(Exception e) {
						// The accept loop ends once ss is closed, for example by CLOSE, because
						// accept then throws.
						return;
					}
					
				}
			}).start();
			
		} catch(Exception e) { e.printStackTrace(); }
		
	}
	
	static ServerSocket ss;
	public static void CLOSE() {
		try {
			f.delete();
			ss.close();
		} catch(Exception e) { e.printStackTrace(); }
	}
	
}
