/*
 * Front servlet that routes each request to one of a fixed set of sub-servlets, chosen by the
 * first segment of the path info. The constructor registers every instance in theClasses under its
 * lower-cased simple class name. It also adds "db_res" for a second Res, and the empty key for the
 * first entry. doit sets a UTF-8 plain-text response, trims the path and looks up the servlet,
 * then delegates to it; an unknown name or a thrown error gets a code line as the answer instead.
 */
package com.peltetix.masterdata;

import com.peltetix.masterdata.debug.AutoShutdown;
import com.peltetix.masterdata.fatclientservlets.FileRef;
import com.peltetix.masterdata.fatclientservlets.SetupInit;
import com.peltetix.masterdata.servlets.FormMaster;
import com.peltetix.masterdata.servlets.Hitmd;
import com.peltetix.masterdata.servlets.Hitmd_Db;
import com.peltetix.masterdata.servlets.Login;
import com.peltetix.masterdata.servlets.Res;
import com.peltetix.masterdata.servlets.SchemaEditor;
import com.peltetix.masterdata.servlets.Test;
import com.peltetix.masterdata.servlets.Texts;
import com.peltetix.masterdata.servletsapi.AServlet;
import com.peltetix.templating.V2_Servlet;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SimpleServlet extends AServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * Instance field initializers run before this body, so hm already exists, and the static
	 * theClasses is filled when the class loads.
	 */
	public SimpleServlet()
	{
		for (AServlet servlet : theClasses)
			hm.put(servlet.getClass().getSimpleName().toLowerCase(), servlet);
		
		hm.put("db_res", new Res());
		// An empty path, including a request with no path info, goes to the first entry, Res.
		hm.put("", theClasses[0]);
	}

	private HashMap<String, AServlet> hm = new HashMap<String, AServlet>();
	
	static AServlet[] theClasses = new AServlet[] { 
		new Res(),
		new Hitmd(),
		new Hitmd_Db(),
		new FormMaster(),
		new FileRef(),
		new Texts(),
		new Login(),
		new Test(),
		new SchemaEditor(),
		new SetupInit(),
		new AutoShutdown(),
		new V2_Servlet()
	};

	@Override
	public void doit(HttpServletRequest req, HttpServletResponse resp,
			boolean post) throws ServletException, IOException {
		try {
			resp.setContentType("text/plain");
			// The pages and the answers of every servlet are written as UTF-8.
			resp.setCharacterEncoding("UTF-8");

			String tmp = null;
			try {
				tmp = req.getPathInfo();

				if (tmp == null) {
					tmp = "";
				} else {
					tmp = tmp.trim();
				}

				if (tmp.startsWith("/"))
					tmp = tmp.substring(1);

				// if there is a /xtmp1/xtmp2/ ... just take first one as file.
				if (tmp.length() > 0) {
					int index1 = tmp.indexOf('/');
					int index2 = tmp.indexOf('?');
					int index = -1;
					
					// The earliest '/' or '?' after position 0 ends the name, so "texts/a?b" gives
					// index 5 and "texts"; a separator at position 0 is ignored.
					if (index1 > 0 || index2 > 0) {
						if (index1 <= 0) {
							index = index2;
						} else if (index2 <= 0) {
							index = index1;
						} else {
							if (index1 < index2)
								index = index1;
							else
								index = index2;
						}
						
						if (index > 0)
							tmp = tmp.substring(0, index);
					}
				}

				AServlet servlet = hm.get(tmp);
				if (servlet == null) {
					resp.getWriter().println("CODE 1422");
					resp.getWriter().flush();
					System.err.println("FLOG: false req for "+tmp);
					return;
				}

				servlet.doit(req, resp, post);
			} catch (Throwable e) {
				// Any failure in the lookup or in the delegated servlet is logged with the path
				// and answered with the CODE 1322 line.
				e.printStackTrace();
				System.err.println("LOG: exception for |" + tmp + "|");
				resp.getWriter().println("CODE 1322");
				resp.getWriter().flush();
			}
		} catch (Throwable ex) {
			// Reached when even preparing the response or writing the error line fails; it is only
			// logged.
			System.err.println("MAJOR ERROR.");
			ex.printStackTrace();
		}
	}

}
