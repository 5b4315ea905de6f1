/*
 * Maps each menu ITEM to the template that renders its page, and the static initializer fills the
 * map once when the class loads. Most entries are UniversalViewTemplateV3 instances built from a
 * view name or a table class plus an ordered DataField array, each wrapped by setPrePost in the
 * shared PRE and POST markup. The schema editor and database switch entries are plain
 * V2StandardTemplate files with no wrapper. Callers read ITEM_VIEW by key.
 */
package com.peltetix.templating.applogic;

import com.melnezo.DataField;
import com.peltetix.masterdata.dbschema.HIT_TABLE_ADDRESS;
import com.peltetix.masterdata.dbschema.HIT_TABLE_ADDRESSCOMMENT;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITYSALUTATION;
import com.peltetix.masterdata.dbschema.HIT_TABLE_PHONE;
import com.peltetix.masterdata.dbschema.HIT_TABLE_PHONECOMMENT;
import com.peltetix.menus.ITEM;
import com.peltetix.templating.UniversalViewTemplateV3;
import com.peltetix.templating.general.V2StandardTemplate;

import java.util.HashMap;

public class ActionItem2View {

	/**
	 * Lookup from menu item to template. Each ITEM is put exactly once, so no entry replaces
	 * another, and an item with no entry yields null from get.
	 */
	public static final HashMap<ITEM, V2StandardTemplate> ITEM_VIEW = new HashMap<>();
	
	/**
	 * Opening markup set as the prefix on every wrapped view; it must stay paired with POST so
	 * that the padded div and the table are both closed.
	 */
	private static final String PRE ="<div style=\"padding: 5px;\"><table>";
	private static final String POST ="</table></div>";

	static {
		ITEM_VIEW.put(ITEM.NAME, new UniversalViewTemplateV3("view_persons", new DataField[] {HIT_TABLE_IDENTITY.HIT_LASTNAME, HIT_TABLE_IDENTITY.HIT_FIRSTNAME }).setPrePost(PRE, POST));
		ITEM_VIEW.put(ITEM.QUALIFIER, new UniversalViewTemplateV3("view_persons", new DataField[] {HIT_TABLE_IDENTITY.HIT_QUALIFIER, HIT_TABLE_IDENTITY.HIT_LASTNAME, HIT_TABLE_IDENTITY.HIT_FIRSTNAME }).setPrePost(PRE, POST));
		// BIRTHDAY1 and BIRTHDAY2 share the view and the field list and differ only in the boolean
		// passed to the constructor.
		ITEM_VIEW.put(ITEM.BIRTHDAY1, new UniversalViewTemplateV3("view_persons", true, new DataField[]{HIT_TABLE_IDENTITY.HIT_BIRTHDAY_YEAR, HIT_TABLE_IDENTITY.HIT_LASTNAME, HIT_TABLE_IDENTITY.HIT_FIRSTNAME }).setPrePost(PRE, POST));
		ITEM_VIEW.put(ITEM.BIRTHDAY2, new UniversalViewTemplateV3("view_persons", false, new DataField[]{HIT_TABLE_IDENTITY.HIT_BIRTHDAY_YEAR, HIT_TABLE_IDENTITY.HIT_LASTNAME, HIT_TABLE_IDENTITY.HIT_FIRSTNAME }).setPrePost(PRE, POST));
		ITEM_VIEW.put(ITEM.EVERYTHING_BY_NAME,
				new UniversalViewTemplateV3("view_all-giant-v2",
						new DataField[] { HIT_TABLE_IDENTITY.HIT_LASTNAME, HIT_TABLE_IDENTITY.HIT_FIRSTNAME }).setPrePost(PRE, POST));
		// Uses the same view as EVERYTHING_BY_NAME, but places the address fields ahead of the
		// name fields.
		ITEM_VIEW.put(ITEM.EVERYTHING_BY_CITY, 
				new UniversalViewTemplateV3("view_all-giant-v2", 
						new DataField[] { HIT_TABLE_ADDRESS.HIT_ZIP, HIT_TABLE_ADDRESS.HIT_CITY, HIT_TABLE_ADDRESS.HIT_STREET, HIT_TABLE_IDENTITY.HIT_LASTNAME, HIT_TABLE_IDENTITY.HIT_FIRSTNAME }).setPrePost(PRE, POST));


		ITEM_VIEW.put(ITEM.CITIES_ONLY, 
				new UniversalViewTemplateV3("view_all-addr", new DataField[] { HIT_TABLE_IDENTITY.HIT_LASTNAME, HIT_TABLE_IDENTITY.HIT_FIRSTNAME,  HIT_TABLE_ADDRESS.HIT_ZIP, HIT_TABLE_ADDRESS.HIT_CITY, HIT_TABLE_ADDRESS.HIT_STREET }).setPrePost(PRE, POST));

		ITEM_VIEW.put(ITEM.NUMBERS_ONLY, 
				new UniversalViewTemplateV3("view_all-phone", new DataField[]{HIT_TABLE_IDENTITY.HIT_LASTNAME, HIT_TABLE_IDENTITY.HIT_FIRSTNAME,
						HIT_TABLE_PHONE.HIT_NUMBER}).setPrePost(PRE, POST));

		ITEM_VIEW.put(ITEM.SCHEMA_EDITOR, new V2StandardTemplate("opshowtabs.html"));
	
		
		// These three entries pass a table class instead of a view name, and each lists a single
		// text column.
		ITEM_VIEW.put(ITEM.SALUTATIONS, new UniversalViewTemplateV3(HIT_TABLE_IDENTITYSALUTATION.class, new DataField[] { HIT_TABLE_IDENTITYSALUTATION.HIT_SALUTE }).setPrePost(PRE, POST));
		ITEM_VIEW.put(ITEM.ADDRESS_COMMENTS, new UniversalViewTemplateV3(HIT_TABLE_ADDRESSCOMMENT.class, new DataField[] { HIT_TABLE_ADDRESSCOMMENT.HIT_COMMENT }).setPrePost(PRE, POST));
		ITEM_VIEW.put(ITEM.NUMBER_COMMENTS, new UniversalViewTemplateV3(HIT_TABLE_PHONECOMMENT.class, new DataField[] { HIT_TABLE_PHONECOMMENT.HIT_COMMENT }).setPrePost(PRE, POST));


		ITEM_VIEW.put(ITEM.SWITCH_DATABASE, new V2StandardTemplate("opweniger.html")) ;
	}
	



}
