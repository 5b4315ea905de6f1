/*
 * Copies the ID parameter into session.hm as "id" and prints nothing, without the presence check
 * the other actions make.
 */
package com.peltetix.templating.apptemplates;

import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;

public class Compu_Suche extends GeneralTemplateAction {

	@Override
	public void print(V2Session session) {
		session.hm.put("id", session.parameters.get("ID"));
	}

}
