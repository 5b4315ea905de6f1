/*
 * Lists the phone rows that belong to one record. The ID request parameter must be a plain
 * integer, and it selects the HIT_TABLE_PHONE rows whose HIT_ID_IDENTITY column equals it;
 * TableWriter then writes those rows to the page.
 */
package com.peltetix.templating.apptemplates;

import com.melnezo.Database;
import com.melnezo.DbResult;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_PHONE;
import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.helpers.TableWriter;

public class Number_View2 extends GeneralTemplateAction {

	@Override
	public void print(V2Session session) {
		String id = null;
		
		if (session.parameters.containsKey("ID")) {
			id = session.parameters.get("ID");
		}
		// the id is placed unquoted into the query condition, so only plain numbers are accepted
		if (id == null || !id.matches("-?\\d+")) {
			session.pw.println("Error opening person record set");
			return;
		}
		
		try {
			Database db = CentralData.singleAppDb();
			
			DbResult dbr = db.getAllForeign(HIT_TABLE_PHONE.class, false, 0, HIT_TABLE_PHONE.HIT_ID_IDENTITY + "=" + id, null);
			new TableWriter(db, dbr, 1l, id).print(session);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
