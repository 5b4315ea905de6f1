/*
 * Prints the detail rows of one person chosen by the ID parameter. It shows the fixed fields, then
 * a formatted birthday, then every user-added field of the identity table, as label and value
 * cells. Nothing is printed when no row matches, and the result is closed in finally.
 */
package com.peltetix.templating.apptemplates;

import com.melnezo.DataField;
import com.melnezo.Database;
import com.melnezo.DbResult;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITYSALUTATION;
import com.peltetix.masterdata.ui.resources.ResourceCenter;
import com.peltetix.masterdata.ui.resources._T;
import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.helpers.HtmlWriter;

public class Detail_View2 extends GeneralTemplateAction {
	

	@Override
	public void print(V2Session session) {
		String id = null;
		if (session.parameters.containsKey("ID"))
			id = session.parameters.get("ID");

		if (id == null) {
			session.pw.println("Error opening person record set");
			return;
		}
		Database db = CentralData.singleAppDb();
		DbResult dbr = null;
		try {
			dbr =
					db.getAllForeign(HIT_TABLE_IDENTITY.class, false,Database.NOLIMIT,HIT_TABLE_IDENTITY.HIT_ID.name()+"='"+id.replace("'", "''")+"'",null	);
			// When no row matches, the method ends with no output at all, unlike the error line
			// printed for a missing ID.
			if (! dbr.r.next()) return;
			HtmlWriter h = new HtmlWriter(session.pw);
			DataField[] fields = {HIT_TABLE_IDENTITYSALUTATION.HIT_SALUTE,HIT_TABLE_IDENTITY.HIT_LASTNAME,
					HIT_TABLE_IDENTITY.HIT_FIRSTNAME, HIT_TABLE_IDENTITY.HIT_QUALIFIER
					, HIT_TABLE_IDENTITY.HIT_EMAIL};
			// Built from the three birthday parts: an empty day or month becomes "--" and an empty
			// year becomes "----". With the DE locale, day 5, month 3 and year 1980 give 5.3.1980.
			// Otherwise they give 3/5/1980, or 3/5/---- when there is no year.
			String findate = "";
			{
				String y = HIT_TABLE_IDENTITY.HIT_BIRTHDAY_YEAR._sfilt_t(dbr),
						d = HIT_TABLE_IDENTITY.HIT_BIRTHDAY_DAY._sfilt_t(dbr),
						m = HIT_TABLE_IDENTITY.HIT_BIRTHDAY_MONTH._sfilt_t(dbr);
				if ("DE".equalsIgnoreCase(ResourceCenter.getLocaleCode())) {
					if (d.length() == 0) d = "--";
					if (m.length() == 0) m = "--";
					findate = d+"."+m+".";
					if (y.length() != 0) findate += y;
					else findate += "----";
				} else {
					if (d.length() == 0) d = "--";
					if (m.length() == 0) m = "--";
					findate = m+"/"+d+"/";
					if (y.length() != 0) findate += y;
					else findate += "----";
				}
			}
			for (DataField df : fields) { // TODO sql lookup showfield label
				h.tse("tr").tse("td"). // TODO validator
				tx(db.label(df)).tx(":").cl().tse("td"); // TODO write form
				// For the email field, a clickable span that calls myjava.mail with the _sfilt_i
				// form of the value is written straight to session.pw. It is written after the
				// label cell and before the value text, and it is closed after that text.
				if (df == HIT_TABLE_IDENTITY.HIT_EMAIL) {
					session.pw.print("<span class=\"actfield\" onclick=\"");
					session.pw.print("myjava.mail('");
					session.pw.print(df._sfilt_i(dbr));
					session.pw.print("')");
					session.pw.print("\">");					
				}

				h.tx(df._sfilt_t(dbr)).
				cl();
				
				if (df == HIT_TABLE_IDENTITY.HIT_EMAIL) {
					session.pw.print("</span>");
				}
				
				h.cla();
			}
			
			/* BIRTHDAY */
			h.tse("tr").tse("td"). // TODO validator
			tx(_T.Birthday.val()).tx(":").cl().tse("td").tx(findate).cl().cla(); // TODO write form

			/* USER ADDED */
			for (DataField df : db.getUserFields(HIT_TABLE_IDENTITY.class)) {
				h.tse("tr").tse("td"). // TODO validator
				tx(db.label(df)).tx(":").cl().tse("td").tx(df._sfilt_t(dbr)).cl().cla(); // TODO write form	
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbr != null) dbr.close();
		}
	}
	
}
