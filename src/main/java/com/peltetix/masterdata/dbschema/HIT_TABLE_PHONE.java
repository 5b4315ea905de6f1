/*
 * Columns of the phone table: a number string per row, tied to an identity. Each row points at a
 * shared comment text by id, which is reset to 1 when that comment is deleted.
 */
package com.peltetix.masterdata.dbschema;

import com.melnezo.DataField;
import com.melnezo.Datatype;
import com.melnezo.Table;

/**
 * database schema
 */
public class HIT_TABLE_PHONE implements Table {

	public static final DataField HIT_ID= DataField.genPK();
	public static final DataField HIT_ID_IDENTITY= DataField.gen(Datatype.INT).setForeign(HIT_TABLE_IDENTITY.HIT_ID);
	public static final DataField HIT_COMMENT= DataField.gen(Datatype.INT).setForeign(HIT_TABLE_PHONECOMMENT.HIT_ID,HIT_TABLE_PHONECOMMENT.HIT_COMMENT);
	public static final DataField HIT_NUMBER= DataField.gen(Datatype.STRING);
	
}
