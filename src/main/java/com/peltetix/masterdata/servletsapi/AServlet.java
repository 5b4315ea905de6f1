/*
 * Sends GET and POST to one abstract doit method, passing false for GET and true for POST, so a
 * subclass serves both with one body.
 */
package com.peltetix.masterdata.servletsapi;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AServlet extends HttpServlet{

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException {
		doit(req, resp,false);
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException {
		doit(req, resp,true);
	}
	
	/**
	 * The post flag is the only thing that tells the two request methods apart.
	 */
	public abstract void doit(HttpServletRequest req, HttpServletResponse resp,boolean post)throws ServletException, IOException;

}
