/*
 * Renders the page for the current operation code. A missing opcode defaults to the first child of
 * AppMenu.FIRST, and an unknown one prints an escaped error paragraph. A view registered in
 * ActionItem2View.ITEM_VIEW takes precedence over the file template.
 */
package com.peltetix.templating.apptemplates;

import com.peltetix.menus.AppMenu;
import com.peltetix.menus.MenuItem;
import com.peltetix.templating.applogic.ActionItem2View;
import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.V2StandardTemplate;
import com.peltetix.templating.general.helpers.FormWriter;

public class Fromdbuni extends GeneralTemplateAction {

	@Override
	public void print(V2Session session) {
		if (session.opcode == null) {
			session.opcode = AppMenu.FIRST.firstchild.me.toString().toLowerCase();
		}
		
		MenuItem mi = AppMenu.str2item.get(session.opcode);
		if (mi == null) {
			session.pw.println("<p>Error: Operation not supported: " + FormWriter.escapeAttr(session.opcode) + "</p>");
			return;
		}
		
		if (ActionItem2View.ITEM_VIEW.containsKey(mi.me)) {
			ActionItem2View.ITEM_VIEW.get(mi.me).print(session);
			return;
		}
		
		// Fallback file name: an item whose name is "Search" renders "opsearch.html".
		new V2StandardTemplate("op" + mi.me.toString().toLowerCase() + ".html").print(session);
	}

}
