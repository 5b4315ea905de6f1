/*
 * Shows all address comment entries through UniversalViewTemplateV3 with only the comment column,
 * wrapped in a bare table tag instead of the padded wrapper used in ActionItem2View.
 */
package com.peltetix.templating.apptemplates;

import com.melnezo.DataField;
import com.peltetix.masterdata.dbschema.HIT_TABLE_ADDRESSCOMMENT;
import com.peltetix.templating.UniversalViewTemplateV3;
import com.peltetix.templating.general.GeneralTemplateAction;
import com.peltetix.templating.general.V2Session;

public class Compu_Einstellungen1 extends GeneralTemplateAction {

	@Override
	public void print(V2Session session) {
		DataField[] o = {HIT_TABLE_ADDRESSCOMMENT.HIT_COMMENT};
		
		new UniversalViewTemplateV3(HIT_TABLE_ADDRESSCOMMENT.class,o).setPrePost("<table>","</table>").print(session);
	}

}
