/*
 * Adds or removes user-defined columns. Both tab and field must be non-empty. Mode add turns field
 * into the uppercase [A-Z0-9_] form and prefixes it with _ufield unless isNsp_UserField already
 * accepts it, then calls DbMaker.addUserFields. Mode del accepts field only if it is already in
 * that form, then calls DbMaker.delUserfields. Any exception gives status 404; otherwise the reply
 * is "!" with 200, even when nothing was changed.
 */
package com.peltetix.masterdata.servlets;

import com.melnezo.Database;
import com.melnezo.addons.DbMaker;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.servletsapi.AServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SchemaEditor extends AServlet
{

	private static final long serialVersionUID = 1L;

	@Override
	public void doit (HttpServletRequest req, HttpServletResponse resp, boolean post)
		throws ServletException, IOException
	{
		String mode = req.getParameter ("mode");
		String tab = req.getParameter ("tab");
		String field = req.getParameter ("field");
		// Missing or empty parameters end with an empty 200 response.
		if (tab == null || field == null || tab.length () == 0 || field.length () == 0) return;

		try {

			Database db = CentralData.singleAppDb ();
			// Mode is compared ignoring case; any other mode skips both branches and still answers
			// "!".
			if ("add".equalsIgnoreCase (mode))
			{
				// For example, " my-field " becomes "MY_FIELD".
				field = SchemaEditor.sql_sanitize (field);
				if (field != null)
				{
					if (!db.isNsp_UserField (field))
					{
						field = db._ufield (field);
					}
					DbMaker.addUserFields (db, tab, field);
				}
			} else if ("del".equalsIgnoreCase (mode) && SchemaEditor.is_sqlsanitized (field))
			{
				if (!db.isNsp_UserField (field))
				{
					field = db._ufield (field);
				}

				DbMaker.delUserfields (db, tab, field);
			}

		} catch (Exception e) {
			e.printStackTrace ();
			// Any failure is reported as 404, with the trace printed.
			resp.setStatus (HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		resp.setStatus (HttpServletResponse.SC_OK);
		resp.getWriter ().println ("!");
	}

	private static final String allowed =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_"
	;

	/**
	 * Replaces all illegal chars with '_' for example for SQL statments
	 * */
	public static final String sql_sanitize (String tmp)
	{
		// Trims, returns null for an empty result, uppercases, and replaces each character outside
		// allowed with '_'. "a b-ç" becomes "A_B__" because Ç is not allowed. The trimmed length
		// is kept.
		if (tmp == null) return null;
		tmp = tmp.trim ();
		if (tmp.length () == 0) return null;
		tmp = tmp.toUpperCase ();
		StringBuilder sb = new StringBuilder ();
		for (int i = 0; i < tmp.length(); i++)
		{
			char c = tmp.charAt (i);
			if (SchemaEditor.allowed.indexOf (c) < 0)
				sb.append ('_');
			else
				sb.append (c);
		}
		return sb.toString ();
	}

	/**
	 * Checks that the text is not blank and contains only allowed chars, for example for SQL statements
	 * */
	public static final boolean is_sqlsanitized (String tmp)
	{
		// Does not trim or uppercase before checking, so " A" and "a" both return false.
		if (tmp == null || tmp.trim ().length() == 0) return false;

		for (int i = 0; i < tmp.length(); i++)
		{
			char c = tmp.charAt (i);
			if (SchemaEditor.allowed.indexOf (c) < 0) return false;
		}
		return true;
	}
}
