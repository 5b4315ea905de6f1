/*
 * Columns of a table of string key and value pairs, each row identified by its primary key.
 */
package com.peltetix.masterdata.dbschema;

import com.melnezo.DataField;
import com.melnezo.Datatype;
import com.melnezo.Table;

public class HIT_TABLE_APPINFO implements Table {

	public static final DataField HIT_ID= DataField.genPK();
	public static final DataField HIT_KEY= DataField.gen(Datatype.STRING);
	public static final DataField HIT_VALUE= DataField.gen(Datatype.STRING);

}
