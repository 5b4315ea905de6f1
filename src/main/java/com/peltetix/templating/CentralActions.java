/*
 * Registers the named template actions once in the shared V2TemplateBase.generals map: "title",
 * the "menum" main row and "menus" sub row menus, and a test action. It then builds the page
 * template that MAIN returns. A flag blocks repeat calls, but if any step throws it is reset so a
 * later INIT retries, and MAIN returns null until the template is built.
 */
package com.peltetix.templating;

import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2ITemplate;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.V2StandardTemplate;
import com.peltetix.templating.general.V2TemplateBase;
import com.peltetix.templating.general.helpers.TemplateClassFinder;

/**
 * Central reference to all template actions
 *
 */

public class CentralActions {
	private static boolean init = false;
	public static final void INIT(){
		if (init) return;
		init = true;
		try {
			V2TemplateBase.generals.put("HHH", new GeneralTemplateAction(){public void print(V2Session s){
				s.pw.println("I am new 2");
			}});
			V2TemplateBase.generals.put("title", new V2TitleTemplate());
			V2TemplateBase.generals.put("menum", new T3Menu(true));
			V2TemplateBase.generals.put("menus", new T3Menu(false));
			mytemplate = new V2StandardTemplate("db_show_table.html");
			TemplateClassFinder.setSchemaA();
		} catch (Exception e){
			e.printStackTrace();
			init = false;
		}
	}
	private static V2ITemplate mytemplate = null;
	public static V2ITemplate MAIN(){
		return mytemplate;
	}
}
