/*
 * Columns of the address table. Each address belongs to an identity through HIT_ID_IDENTITY and
 * refers to a shared comment text by id through HIT_COMMENT. DeleteIdentity deletes addresses by
 * identity and resets HIT_COMMENT to 1 when that comment is deleted.
 */
package com.peltetix.masterdata.dbschema;

import com.melnezo.DataField;
import com.melnezo.Datatype;
import com.melnezo.Table;

/**
 * database schema
 */
public class HIT_TABLE_ADDRESS implements Table {

	public static final DataField HIT_ID= DataField.genPK();
	public static final DataField HIT_ID_IDENTITY= DataField.gen(Datatype.INT).setForeign(HIT_TABLE_IDENTITY.HIT_ID);
	public static final DataField HIT_COMMENT= DataField.gen(Datatype.INT).setForeign(HIT_TABLE_ADDRESSCOMMENT.HIT_ID,HIT_TABLE_ADDRESSCOMMENT.HIT_COMMENT);
	public static final DataField HIT_STREET= DataField.gen(Datatype.STRING);
	public static final DataField HIT_ZIP= DataField.gen(Datatype.STRING);
	public static final DataField HIT_CITY= DataField.gen(Datatype.STRING);
	public static final DataField HIT_COUNTRY= DataField.gen(Datatype.STRING);
	
}
