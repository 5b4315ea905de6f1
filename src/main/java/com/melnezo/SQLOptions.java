package com.melnezo;

import java.util.ArrayList;

/**
 * setting a bunch of optional values for custom select calls
 *
 */
public class SQLOptions {

	public String table;
	
	public boolean inclusive = false;
	
	public int limit;
	public int offset;
	
	public String where;
	// list for where with fieldname names
	public ArrayList<DataField> list;
	
	// preparation for "order by"
	public DataField[] order;
	public String orderstr;
	
	public boolean count = false;
	
	public void setTable(Class c) {
		// Simple name only, without the package: a class com.x.User gives table "User".
		table = c.getSimpleName();
	}
}
