/*
 * Writes a plain-text debug echo: a fixed line, the class name, the path info and each request
 * parameter name.
 */
package com.peltetix.masterdata.servlets;

import com.peltetix.masterdata.servletsapi.AServlet;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Test extends AServlet
{

	private static final long serialVersionUID = 1L;

	@Override
	public void doit (HttpServletRequest req, HttpServletResponse resp, boolean post)
		throws ServletException, IOException
	{
		resp.getWriter ().println ("ME = TEST");

		resp.getWriter ().println (this.getClass ().getSimpleName ());
		resp.getWriter ().println (req.getPathInfo ());

		// Only parameter names are written, not their values.
		for (Enumeration < String > params = req.getParameterNames(); params.hasMoreElements (); )
		{
			resp.getWriter ().println (params.nextElement ());
		}
	}

}
