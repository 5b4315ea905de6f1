/*
 * Starts a Jetty server bound to localhost on a free port and maps every path to SimpleServlet,
 * making up to 20 attempts on fresh ports until one starts. getInstance creates the single
 * instance lazily, running AppMenu.INIT before the constructor, and STOP stops it. main first
 * sends a request to the autoshutdown path on port 3151. It then starts the server directly if a
 * database folder is already chosen, or after InitBrowser reports SUCCESS.TRUE through its
 * callback. CURPORT is shared static state that holds the chosen port.
 */
package com.peltetix.masterdata.server;

import com.peltetix.masterdata.InitBrowser;
import com.peltetix.masterdata.SimpleServlet;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.ui.resources.ResourceCenter;
import com.peltetix.menus.AppMenu;
import com.peltetix.templating.CentralActions;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHandler;
import org.bratenix.callbacks.SUCCESS;
import org.bratenix.callbacks.SuccessCallback;
import org.bratenix.utils._U;

public class HITServer
{

	/**
	 * Stays -1 until the constructor runs; afterwards it holds the last port tried, whether or not
	 * that server started.
	 */
	public static int CURPORT = -1;

	private Server server;

	private HITServer ()
	{
		CentralActions.INIT ();
		this.server = null;

		ResourceCenter.getAbsoluteBase ();

		// info of running system
		System.out.println ("RUNNNING on " + System.getProperty ("java.version"));
		// Each pass builds a new Server on a newly found port and leaves the loop at the first one
		// that starts. If all 20 fail, this.server still points at the last stopped attempt, so
		// the check below prints "started: false" rather than the failure text.
		for (int i = 0; i < 20; i++)
		{
			// findFreePort releases its probe socket before Jetty binds, so the port can be taken
			// in between; start then throws and the loop tries again.
			CURPORT = HITServer.findFreePort ();
			this.server = new Server (CURPORT);

			ServletHandler handler = new ServletHandler ();
			handler.addServletWithMapping (SimpleServlet.class, "/*");

			// DISABLE SHARING INFORMATION
			for (Connector y : this.server.getConnectors ())
			{
				// The cast relies on Jetty's Server(int) creating a ServerConnector; setting the
				// host limits the listener to the loopback name.
				ServerConnector sc = (ServerConnector) y;
				sc.setHost ("localhost");
				for (ConnectionFactory x : y.getConnectionFactories ())
				{
					if (x instanceof HttpConnectionFactory)
						((HttpConnectionFactory) x).getHttpConfiguration ().setSendServerVersion (false);
				}
			}

			this.server.setHandler (handler);
			try
			{
				this.server.start ();
				if (this.server.isStarted ()) break;
			} catch (Exception e)
			{
				try
				{
					// Tears down the failed instance before the next pass replaces it; errors here
					// are ignored.
					this.server.stop ();
					this.server.destroy ();
				} catch (Exception e1)
				{
					// ANY EXCEPTION DOES NOT CARE, NEW INSTANCE IS CREATED!
				}
			}
		}

		if (this.server != null)
		{
			System.out.println ("SERVER started: " + this.server.isStarted () + " on " + CURPORT);
		} else
		{
			System.out.println ("SERVER failed SEVERE!");
		}
	}

	private static HITServer instance = null;

	/**
	 * Only the first call runs AppMenu.INIT and the constructor; later calls return the same
	 * object.
	 */
	public static final HITServer getInstance ()
	{
		if (instance == null)
		{
			AppMenu.INIT ();
			instance = new HITServer ();
		}
		return instance;
	}

	/**
	 * Does nothing if no instance exists, and prints stop errors instead of throwing. The instance
	 * is kept, so a later getInstance returns the stopped server.
	 */
	public static final void STOP ()
	{
		try
		{
			if (instance != null)
			{
				instance.server.stop ();
			}
		} catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	public static void main (String [] args) throws Exception
	{
		_U.p ("DEBUG_DEVEL MODE");

		// AUTOSTOP AN EXISTENT EXECUTION
		try
		{
			// Port 3151 is fixed, unlike the random port this server uses; getResponseCode is what
			// actually sends the request.
			HttpURLConnection con = (HttpURLConnection) new URL ("http://localhost:3151/autoshutdown").openConnection ();
			con.getResponseCode ();

		} catch (Exception e)
		{
			// IF autoshutdown does not exist or is unreachable -> EXCEPTION -> only print message
			System.err.println (e.getLocalizedMessage ());
		}

		_U.p ("Starting...");

		if (CentralData.chosenDbFolder == null)
		{
			// The server starts only when the folder dialog reports SUCCESS.TRUE; any other result
			// leaves it unstarted.
			InitBrowser.main (new SuccessCallback () {

				@Override
				public void callbackValue (Object source, SUCCESS ret)
				{
					if (ret != SUCCESS.TRUE) return;

					getInstance ();
				}

			});

		} else
		{
			getInstance ();
		}
	}

	/**
	 * Binds to port 0 so the OS assigns a free port, reads the number, and closes the socket.
	 * Throws IllegalStateException if no socket can be opened.
	 */
	private static int findFreePort ()
	{
		ServerSocket socket = null;
		try
		{
			socket = new ServerSocket (0);
			socket.setReuseAddress (true);

			int port = socket.getLocalPort ();

			try
			{
				socket.close ();
				// Setting null tells the finally block that close succeeded; after a failed close
				// the socket is non-null and finally tries to close it again.
				socket = null;
			} catch (Exception e)
			{
			}

			return port;
		} catch (Exception e)
		{
		} finally
		{
			if (socket != null) try
			{
				socket.close ();
			} catch (Exception e)
			{ }
		}

		throw new IllegalStateException ("PROBLEM WITH SOCKETFINDER");
	}
}
