/*
 * Renders one menu row as HTML links by filling the four parts of the menu_main.html template for
 * each entry. The main variant shows the top-level row, while the sub variant shows the siblings
 * of the current item and nothing for a top-level item. The current item is taken from the session
 * op code when it names a leaf in AppMenu.str2item, otherwise from session.values.
 */
package com.peltetix.templating;

import com.peltetix.menus.AppMenu;
import com.peltetix.menus.MenuItem;
import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.V2StandardTemplate;

import java.util.ArrayList;

public class T3Menu extends GeneralTemplateAction {
	V2StandardTemplate row = new V2StandardTemplate("menu_main.html");
	boolean main = false;
	public T3Menu(boolean main){
		this.main = main;
	}
	public void print(V2Session session) {
		MenuItem item = (MenuItem)session.values.get(getClass());
		
		if (session.opcode != null && AppMenu.str2item.containsKey(session.opcode)){
			item = AppMenu.str2item.get(session.opcode);
		}
		if (item == null){
			System.err.println("-no menu requested-");
			return;
		}
		ArrayList<MenuItem> arr = null;
		MenuItem curop = AppMenu.str2item.get(session.opcode);
		if (main){
			arr = AppMenu.getRow(AppMenu.FIRST);
		} else {
			if (item.parent != null){
				arr = AppMenu.getRow(item.parent.firstchild);
			}
		}
		if (arr != null) for (MenuItem mi: arr){
			String newopc = null;
			boolean mark = false;
			
			if (AppMenu.leaves.contains(mi)){
				newopc = mi.me.toString().toLowerCase();
				mark = (curop == mi);
			}else{
				// A branch links to its first child's op code and is marked active when the
				// current leaf is its direct child.
				newopc = mi.firstchild.me.toString().toLowerCase();
				mark = (curop != null && curop.parent == mi);
			}
			
			if (newopc == null) System.err.println("No menu op code!!");
				session.pw.print(row.getParts()[0]);;
				
				if (mark)
					session.pw.print("menuactive");
				else
					session.pw.print("");
				
				session.pw.print(row.getParts()[1]);
				session.pw.print("?op=");
				session.pw.print(newopc);
				session.pw.print(row.getParts()[2]);
				session.pw.print(AppMenu.label(mi));
				session.pw.print(row.getParts()[3]);
		}
	}

}
