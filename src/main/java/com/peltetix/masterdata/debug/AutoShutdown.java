/*
 * Calls OUTITDB on the shared application database from CentralData.singleAppDb() and then ends
 * the whole JVM with exit status 0, so the request never gets a response.
 */
package com.peltetix.masterdata.debug;

import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.servletsapi.AServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AutoShutdown extends AServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doit(HttpServletRequest req, HttpServletResponse resp, boolean post)
			throws ServletException, IOException {

		CentralData.singleAppDb().OUTITDB();
		
		// Runs only after OUTITDB returns; if that call throws, the exception leaves doit and the
		// process keeps running.
		System.exit(0);
		
	}

}
