/*
 * Renders the schema editor: a form that adds a new field to one of the tables in schema_allowed,
 * then a list of the visible fields of each table. Fields the database reports as user fields get
 * a delete icon that posts to schemaeditor with mode=del. All other fields are marked with an
 * asterisk, which the footer explains. The add button calls the page script sub3 and the delete
 * icon calls func_sub.
 */
package com.peltetix.templating.apptemplates;

import com.melnezo.DataField;
import com.melnezo.Database;
import com.melnezo.Table;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_ADDRESS;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.masterdata.dbschema.HIT_TABLE_PHONE;
import com.peltetix.masterdata.ui.resources._T;
import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;

public class Compu_Showtabs extends GeneralTemplateAction {
	
	/**
	 * The only tables offered. Their order sets both the option order in the select and the order
	 * of the field sections below.
	 */
	@SuppressWarnings("unchecked")
	private final static Class<? extends Table>[] schema_allowed = new Class[] { 
			HIT_TABLE_IDENTITY.class,
			HIT_TABLE_ADDRESS.class,
			HIT_TABLE_PHONE.class,	
	};

			
	
	@Override
	public void print(V2Session session) {
		
		Database db = CentralData.singleAppDb();

		session.pw.println("<p>");
		session.pw.println("<form>");
		session.pw.print("<span>");
		session.pw.print(_T.SchemaEdit_Add);
		session.pw.println(" </span>");
		session.pw.println("<input type=\"text\" name=\"field\" />");
		session.pw.print("<span>");
		session.pw.print(_T.SchemaEdit_Totab);
		session.pw.println(" </span>");
		session.pw.println("<select name=\"tab\">");
		for(Class<? extends Table> c : schema_allowed) {
			session.pw.print("<option");
			session.pw.print(" value=\"");
			// The option value is the simple class name, the same form used for tab in the delete
			// link.
			session.pw.print(c.getSimpleName());
			session.pw.println("\">");
			session.pw.println(db.label(c));
			session.pw.println("</option>");
		}

		session.pw.println("</select>");
		session.pw.println("<button onclick=\"return sub3(this, 'schemaeditor?mode=add', true);\">Save</button>");
		session.pw.println("</form>");
		session.pw.println("</p>");
		
		for(Class<? extends Table> c : schema_allowed) {
			session.pw.println("<hr/>");
			session.pw.println("<h2>"); session.pw.println(db.label(c)); session.pw.println("</h2>");
			session.pw.println("<ul class=\"tabflist\">");
			for (DataField df : db.getFields(c)) {
				// Hidden, user-readonly, primary key and machine fields are left out of the list.
				if (df.isHidden() || df.isUserReadonly() || df.isPK() || df.isMachine()) continue;
				// foreign keys only if they have a field to show
				if (df.hasForeign() && df.getForeignShow()==null) continue;
				session.pw.println("<li>");
				if (db.isUser(df)) {
					session.pw.print(
					db.label(df)  +
					" <img src=\"../db_res/del.png\" style=\"cursor: pointer;max-height: 10px;\"" );
					// The request carries the table's simple name and the raw field name, not the
					// label that is shown.
					session.pw.print( " onclick=\"return func_sub(this, 'schemaeditor?mode=del&tab="+c.getSimpleName()+"&field="+df.getFieldname()+"', true);\"");
					session.pw.print(" title=\"");
					session.pw.print(_T.SchemaEdit_Danger);
					session.pw.print("\"");
					session.pw.println(" />");
				} else session.pw.println(db.label(df) + "*");
				session.pw.println("</li>");
			}
			session.pw.println("</ul>");
		}
	session.pw.println("<hr style=\"border-color: black;\" />");
	session.pw.println("<p>");
	session.pw.println("*: ");
	session.pw.println(_T.SchemaEdit_Sysfields);
	session.pw.println("</p>");
	
	}

}
