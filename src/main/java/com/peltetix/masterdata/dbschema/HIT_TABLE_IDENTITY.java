/*
 * Columns of the identity table, which address, phone and file-reference rows point to through
 * their HIT_ID_IDENTITY. The salutation is an id into its lookup table, and the birthday is kept
 * as three separate integers. HIT_COMMENT here holds the text itself, unlike the address and phone
 * comments, which are ids.
 */
package com.peltetix.masterdata.dbschema;

import com.melnezo.DataField;
import com.melnezo.Datatype;
import com.melnezo.Table;

/**
 * database schema
 */
public class HIT_TABLE_IDENTITY implements Table {

	public static final DataField HIT_ID= DataField.genPK();
	public static final DataField HIT_QUALIFIER= DataField.gen(Datatype.STRING);
	public static final DataField HIT_SALUTE= DataField.gen(Datatype.INT).setForeign(HIT_TABLE_IDENTITYSALUTATION.HIT_ID,HIT_TABLE_IDENTITYSALUTATION.HIT_SALUTE);
	public static final DataField HIT_LASTNAME= DataField.gen(Datatype.STRING);
	public static final DataField HIT_FIRSTNAME= DataField.gen(Datatype.STRING);
	public static final DataField HIT_BIRTHDAY_DAY= DataField.gen(Datatype.INT);
	public static final DataField HIT_BIRTHDAY_MONTH= DataField.gen(Datatype.INT);
	public static final DataField HIT_BIRTHDAY_YEAR= DataField.gen(Datatype.INT);
	public static final DataField HIT_EMAIL= DataField.gen(Datatype.STRING);
	public static final DataField HIT_COMMENT= DataField.gen(Datatype.STRING);
	
}
