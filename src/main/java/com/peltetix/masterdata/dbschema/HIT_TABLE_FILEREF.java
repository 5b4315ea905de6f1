/*
 * Columns of file references: a path and a file name per row, tied to an identity and deleted
 * along with it by DeleteIdentity.
 */
package com.peltetix.masterdata.dbschema;

import com.melnezo.DataField;
import com.melnezo.Datatype;
import com.melnezo.Table;

/**
 * database schema
 */
public class HIT_TABLE_FILEREF implements Table {

	public static final DataField HIT_ID= DataField.genPK();
	public static final DataField HIT_ID_IDENTITY= DataField.gen(Datatype.INT).setForeign(HIT_TABLE_IDENTITY.HIT_ID);
	public static final DataField HIT_FILEPATH= DataField.gen(Datatype.STRING);
	public static final DataField HIT_FILENAME= DataField.gen(Datatype.STRING);
	
}
