/*
 * Renders input forms and views chosen by the mode parameter. detailview prints opsuche.html with
 * the request id, comment_edit prints the Comment_Edit template, and fileref_add writes nothing.
 * add and upd need a tab parameter and delegate to FormWriter. A missing mode, a missing tab, or
 * an unmatched mode ends without any output, and every template writes through the session's
 * writer.
 */
package com.peltetix.masterdata.servlets;

import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.masterdata.servletsapi.AServlet;
import com.peltetix.templating.apptemplates.Comment_Edit;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.V2StandardTemplate;
import com.peltetix.templating.general.helpers.FormWriter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * OPERATIONS FOR HITMD INPUT FORMS
 * [UPDATE, ADD]
 **/
public class FormMaster extends AServlet
{

	private static final long serialVersionUID = 1L;

	public static enum MODE {
		add, upd
	}

	@Override
	public void doit (HttpServletRequest req, HttpServletResponse resp, boolean post)
		throws ServletException, IOException
	{
		String mode = req.getParameter ("mode");
		String tab = req.getParameter ("tab");
		String f = req.getParameter ("f");
		String v = req.getParameter ("v");
		// Without mode the response stays empty with the default status.
		if (mode == null) return;

		// GEN SESSION
		V2Session s = new V2Session ();
		s.pw = resp.getWriter ();
		if ("detailview".equals (mode))
		{
			s.parameters.put ("ID", req.getParameter ("id"));
			new V2StandardTemplate ("opsuche.html").print (s);
		} else
		if ("fileref_add".equals (mode))
		{
			// nothing to do

		} else if ("comment_edit".equals (mode))
		{
			s.parameters.put ("ID", req.getParameter ("id"));
			new Comment_Edit ().print (s);
		} else
		{
			// FORM BASED SESSION
			if (tab == null) return;
			if ("add".equals (mode))
			{
				// Only when both f and v are non-empty is addWithRef used; if either is missing or
				// empty, a plain add form is written.
				if (f != null && f.length () != 0 && v != null && v.length () != 0)
				{
						FormWriter.addWithRef (s, tab, f, v);

				} else
				{
					// Identity tables get the extra "addwopen" argument; all other tables use the
					// two-argument add.
					if (CentralData.singleAppDb().isTable (tab, HIT_TABLE_IDENTITY.class))
					{
						FormWriter.add (s, tab, "addwopen");

					} else
					{
						FormWriter.add (s, tab);
					}
				}

			} else if ("upd".equals (mode))
			{
				// upd without a non-empty v writes nothing.
				if (v != null && v.length () != 0)
				{
					FormWriter.upd (s, tab, v);
				}
			}
		}
	}
}
