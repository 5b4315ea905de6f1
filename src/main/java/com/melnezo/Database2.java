/*
 * Re-declares insert and getAllMap abstract, so each concrete subclass must implement both.
 */
package com.melnezo;

import java.util.ArrayList;

public abstract class Database2 extends Database {

	@Override
	public abstract DbObject insert(DataMap data) throws Exception;
	
	@Override
	public abstract ArrayList<DataMap> getAllMap(String table) throws Exception;
}
