/*
 * Prints the free-text comment of the person given by the ID parameter, fetching only that one
 * column. A missing ID or a missing row prints an error line instead. Once the query has run, the
 * finally block closes the result on every path, including the early return.
 */
package com.peltetix.templating.apptemplates;

import com.melnezo.DataField;
import com.melnezo.Database;
import com.melnezo.DbResult;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;

import java.util.ArrayList;

public class Comment_View extends GeneralTemplateAction {

	@Override
	public void print(V2Session session) {
		String id = null;
		if (session.parameters.containsKey("ID"))
			id = session.parameters.get("ID");

		if (id == null) {
			session.pw.println("Error opening person record set");
			return;
		}

		DbResult dbr = null;
		try {
			Database db = CentralData.singleAppDb();
			// Only HIT_COMMENT is requested, so the result holds just the column that is read
			// below.
			ArrayList<DataField> dfs = new ArrayList<DataField>();
			dfs.add(HIT_TABLE_IDENTITY.HIT_COMMENT);
			dbr = db.getAllForeign(HIT_TABLE_IDENTITY.class, false, 0, HIT_TABLE_IDENTITY.HIT_ID+"='"+id.replace("'", "''")+"'",dfs, null);
			if (!dbr.r.next()) {
				session.pw.println("Error opening person record set");
				return;
			}
			session.pw.print(HIT_TABLE_IDENTITY.HIT_COMMENT._sfilt_t(dbr));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbr != null) dbr.close();
		}
	}

}
