/*
 * Prepares and shows the comment edit page for one person. It checks the ID parameter, stores the
 * ID and a quoted "Lastname, Firstname" label in session.hm, then prints the
 * hitmd_commentedit.html template.
 */
package com.peltetix.templating.apptemplates;

import com.melnezo.Database;
import com.melnezo.DbResult;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.masterdata.ui.resources._T;
import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.V2StandardTemplate;

public class Comment_Edit extends GeneralTemplateAction {

	@Override
	public void print(V2Session session) {
		String id = null;
		if (session.parameters.containsKey("ID"))
			id = session.parameters.get("ID");

		// Unlike the view actions, this one also rejects an ID that is blank or only whitespace.
		if (id == null || id.trim().length() == 0) {
			session.pw.println("Error opening person record set");
			return;
		}
		
		session.hm.put("id",id);

		try {
			Database db = CentralData.singleAppDb();
			DbResult dbr = db.getLine(HIT_TABLE_IDENTITY.class,id);
			if (dbr.r.next()) {
				// Builds a label such as "Doe, Jane", including the surrounding double quotes.
				String tmp = 
					"\"" + 
					HIT_TABLE_IDENTITY.HIT_LASTNAME._sfilt_t(dbr)
					+ ", " + 
					HIT_TABLE_IDENTITY.HIT_FIRSTNAME._sfilt_t(dbr)
					+ "\"";
				session.hm.put("name", tmp);
			} else session.hm.put("name", _T.unknown.val());
			// The result is closed before the template prints, and the template prints only after
			// both hm entries are set.
			dbr.close();
			new V2StandardTemplate("hitmd_commentedit.html").print(session);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
