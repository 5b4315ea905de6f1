/*
 * Writes an add form for the address table through FormWriter.addWithRef, with HIT_ID_IDENTITY
 * preset to the fixed reference value "11".
 */
package com.peltetix.templating.apptemplates;

import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.helpers.FormWriter;

public class Compu_Auch_Ein_Filter extends GeneralTemplateAction {

	@Override
	public void print(V2Session session) {
		String table = "HIT_TABLE_ADDRESS";
		
		String f_id = "11"; // TODO from request param?
		
		String f_field = "HIT_ID_IDENTITY";
		
		
		FormWriter.addWithRef(session, table,f_field,f_id);
		
	}

}
