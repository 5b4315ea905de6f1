package com.peltetix.templating;

import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;

/**
 * Prints the page title, taken from the session values if one is set.
 *
 */

public class V2TitleTemplate extends GeneralTemplateAction {
	/**
	 * The value is stored under this class by the servlet; the fixed text is shown when none was
	 * set.
	 */
	public void print(V2Session session) {
		if (session.values.containsKey(getClass())){
			session.pw.print("FIX: "+session.values.get(getClass()));
		} else
			session.pw.print("TITLE neu");
	}
}
