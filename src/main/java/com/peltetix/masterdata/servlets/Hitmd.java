/*
 * Renders the main page hitmd.htm for each request. It fills a session with the response writer,
 * the op code, a URLKH snapshot of the request, the offset and limit values, and the first child
 * of AppMenu.FIRST as the menu, then prints the template and flushes.
 */
package com.peltetix.masterdata.servlets;

import com.peltetix.masterdata.server.helpers.URLKH;
import com.peltetix.masterdata.servletsapi.AServlet;
import com.peltetix.menus.AppMenu;
import com.peltetix.templating.T3Menu;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.V2StandardTemplate;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Hitmd extends AServlet
{
	private static final long serialVersionUID = 1L;

	@Override
	public void doit (HttpServletRequest req, HttpServletResponse resp, boolean post)
		throws ServletException, IOException
	{
		resp.setContentType ("text/html");

		// CREATE SESSION
		V2Session session = new V2Session ();
		session.pw = resp.getWriter ();
		session.opcode = req.getParameter ("op");

		// FORCE AN OPERATION CODE if not given
		if (session.opcode == null)
		{
			session.opcode = AppMenu.FIRST.firstchild.me.toString ().toLowerCase ();
		}

		session.values.put (URLKH.class, URLKH.getInstance (req));
		// Stored as raw strings and may be null when absent.
		session.parameters.put ("offset", req.getParameter ("offset"));
		session.parameters.put ("limit", req.getParameter ("limit"));

		// The menu node is always the first child, whatever op was requested.
		session.values.put (T3Menu.class, AppMenu.FIRST.firstchild);

		// PRINT
		new V2StandardTemplate ("hitmd.htm").print (session);

		// END
		session.pw.flush ();
	}

}
