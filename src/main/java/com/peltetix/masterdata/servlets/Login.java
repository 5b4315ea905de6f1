/*
 * Writes a plain-text debug listing of the request: a fixed line, the class name, the path info,
 * each parameter name, each header name prefixed with " H: ", and the User-Agent.
 */
package com.peltetix.masterdata.servlets;

import com.peltetix.masterdata.servletsapi.AServlet;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Login extends AServlet
{

	private static final long serialVersionUID = 1L;

	@Override
	public void doit (HttpServletRequest req, HttpServletResponse resp, boolean post)
		throws ServletException, IOException
	{
		resp.getWriter ().println ("ME = login");

		resp.getWriter ().println (this.getClass ().getSimpleName ());
		resp.getWriter ().println (req.getPathInfo ());

		// Only names are written; parameter and header values are not.
		for (Enumeration < String > params = req.getParameterNames(); params.hasMoreElements (); )
		{
			resp.getWriter ().println (params.nextElement ());
		}
		for (Enumeration < String > headers = req.getHeaderNames(); headers.hasMoreElements (); )
		{
			resp.getWriter ().println (" H: " + headers.nextElement ());
		}

		// Prints "User-Agent = null" when the header is absent.
		resp.getWriter ().println ("User-Agent = " + req.getHeader ("User-Agent"));
	}

}
