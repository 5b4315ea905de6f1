/*
 * Writes the database name and, when the single application database is read-only, adds the
 * localized _T.DbReadonly text in parentheses, giving "name (text)".
 */
package com.peltetix.templating.apptemplates;

import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.ui.resources._T;
import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;

public class TitleCustomizer extends GeneralTemplateAction{

	@Override
	public void print(V2Session session) {
		CentralData.singleAppDb();
		session.pw.print(CentralData.dbName());
		if (CentralData.singleAppDb().isReadonly()) {
			session.pw.print(" (");
			session.pw.print(_T.DbReadonly);
			session.pw.print(")");
		}
	}

}
