/*
 * Writes ResourceCenter.VERSION to the page with no line break, so it appears inline where the
 * action is placed.
 */
package com.peltetix.templating.apptemplates;

import com.peltetix.masterdata.ui.resources.ResourceCenter;
import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;

public class PrintVersion extends GeneralTemplateAction {

	@Override
	public void print(V2Session session) {
		session.pw.print(ResourceCenter.VERSION);
	}

}
