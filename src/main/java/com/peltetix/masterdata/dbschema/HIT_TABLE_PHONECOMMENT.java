/*
 * Lookup of comment texts shared by phone entries, which refer to a row here through
 * HIT_TABLE_PHONE.HIT_COMMENT.
 */
package com.peltetix.masterdata.dbschema;

import com.melnezo.DataField;
import com.melnezo.Datatype;
import com.melnezo.Table;

/**
 * database schema
 */
public class HIT_TABLE_PHONECOMMENT implements Table {

	public static final DataField HIT_ID= DataField.genPK();
	public static final DataField HIT_COMMENT= DataField.gen(Datatype.STRING);
	
}
