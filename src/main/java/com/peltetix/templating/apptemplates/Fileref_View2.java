/*
 * Lists the file reference rows linked to one person, chosen by the ID parameter, through
 * TableWriter with the same arguments as the address list. A missing ID prints an error line, and
 * failures are only logged as a stack trace.
 */
package com.peltetix.templating.apptemplates;

import com.melnezo.Database;
import com.melnezo.DbResult;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_FILEREF;
import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.helpers.TableWriter;

public class Fileref_View2 extends GeneralTemplateAction {

	@Override
	public void print(V2Session session) {
		String id = null;
		if (session.parameters.containsKey("ID"))
			id = session.parameters.get("ID");

		if (id == null) {
			session.pw.println("Error opening person record set");
			return;
		}
		
		try {
			Database db = CentralData.singleAppDb();
			// Single quotes in the ID are doubled to keep it inside the SQL string literal.
			DbResult dbr = db.getAllForeign(HIT_TABLE_FILEREF.class, false, 0, HIT_TABLE_FILEREF.HIT_ID_IDENTITY+"='"+id.replace("'", "''")+"'", null);
			new TableWriter(db,dbr, 1, id).print(session);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
