package com.peltetix.templating.apptemplates;

import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;

public class JSSetter extends GeneralTemplateAction {

	@Override
	public void print(V2Session session) {
		String id = session.parameters.get("ID");
		// the id is placed unquoted into the page, so only plain numbers are written
		if (id == null || id.matches("-?\\d+")) {
			session.pw.print(id);
		}
	}

}
