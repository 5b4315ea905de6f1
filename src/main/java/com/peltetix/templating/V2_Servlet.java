/*
 * Handles each request by giving a fresh V2Session the response writer, a title value and a sample
 * free value, then letting the template from CentralActions.MAIN render the page. Any Throwable is
 * logged and an error text is written, falling back to the raw output stream when the writer
 * itself fails.
 */
package com.peltetix.templating;

import com.peltetix.masterdata.servletsapi.AServlet;
import com.peltetix.templating.general.V2Session;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet adapter for the templating
 * 
 */

public class V2_Servlet extends AServlet {
	private static final long serialVersionUID = 1L;
	public void doit(HttpServletRequest req, HttpServletResponse resp, boolean post) throws ServletException, IOException {
		try {
			resp.setContentType("text/html");
			V2Session session = new V2Session();
			session.pw = resp.getWriter();
			session.values.put(V2TitleTemplate.class, System.currentTimeMillis()+" : custom val");
			session.hm.put("test_freie", "freier wert - mit nummer oder ohne");
			CentralActions.MAIN().print(session);
			resp.getWriter().flush();
		} catch (Throwable e){
			e.printStackTrace();
			try {
				resp.getWriter().println("ERROR 1212");
			}catch (Throwable e2){
				try {
					resp.getOutputStream().write("ERROR 1212a".getBytes());
				} catch (Throwable e1){}
			}
		}
	}
}
