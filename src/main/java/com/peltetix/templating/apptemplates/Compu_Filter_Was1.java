/*
 * Prints the person view with the qualifier and last name columns.
 */
package com.peltetix.templating.apptemplates;

import com.melnezo.DataField;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.templating.UniversalViewTemplateV3;
import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2ITemplate;
import com.peltetix.templating.general.V2Session;

public class Compu_Filter_Was1 extends GeneralTemplateAction {

	  /**
	   * Built once per action instance and reused for every print call. Unlike the menu entries,
	   * it has no pre/post wrapper.
	   */
	  V2ITemplate mainview = new UniversalViewTemplateV3("view_persons",new DataField[]{HIT_TABLE_IDENTITY.HIT_QUALIFIER, HIT_TABLE_IDENTITY.HIT_LASTNAME});	
	  
	@Override
	public void print(V2Session session) {
		mainview.print(session);
	}

}
