/*
 * Writes an update form for the identity record with the fixed ID "11" through FormWriter.upd,
 * naming the table as a string.
 */
package com.peltetix.templating.apptemplates;

import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.helpers.FormWriter;

public class Compu_Optionen extends GeneralTemplateAction {

	@Override
	public void print(V2Session session) {
		String table = "HIT_TABLE_IDENTITY";
		
		String id = "11"; // TODO from request param?
		
		FormWriter.upd(session, table, id);
	}

}
