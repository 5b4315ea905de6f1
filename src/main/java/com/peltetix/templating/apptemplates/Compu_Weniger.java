/*
 * Shows which database file is open, by its parent directory, or a no-database message, and then
 * hands the rest of the page to SetupInit.print_init.
 */
package com.peltetix.templating.apptemplates;

import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.fatclientservlets.SetupInit;
import com.peltetix.masterdata.ui.resources._T;
import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;

public class Compu_Weniger extends GeneralTemplateAction {

	@Override
	public void print(V2Session session) {
		
		// show which database is open, if any
		session.pw.println("<p style=\"font-size: 1em;\">");
		
		// A null file means no database is selected; the else branch relies on the file being
		// non-null when getParent is called.
		if (CentralData.getDBfile() == null) {
			session.pw.println(_T.InitNoDbSelected);
		} else {
			session.pw.println(_T.InitCurDb.val());
			session.pw.println("<span style=\"font-style: italic;font-size: 0.9em;\">");
			session.pw.println(CentralData.getDBfile().getParent());
			session.pw.println("</span>");			
		}

		session.pw.println("</p>");
		

		SetupInit.print_init(session);
	}

}
