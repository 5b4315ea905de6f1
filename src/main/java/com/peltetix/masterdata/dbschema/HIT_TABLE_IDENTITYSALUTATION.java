/*
 * Lookup of salutation texts; identities refer to a row here through
 * HIT_TABLE_IDENTITY.HIT_SALUTE.
 */
package com.peltetix.masterdata.dbschema;

import com.melnezo.DataField;
import com.melnezo.Datatype;
import com.melnezo.Table;

/**
 * database schema
 */
public class HIT_TABLE_IDENTITYSALUTATION implements Table {

	public static final DataField HIT_ID= DataField.genPK();
	public static final DataField HIT_SALUTE= DataField.gen(Datatype.STRING);
	
}
