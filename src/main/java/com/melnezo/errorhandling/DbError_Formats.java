/*
 * Collects format errors, keyed either by a DataField or by an int position, with each key mapping
 * to the error codes found for it.
 */
package com.melnezo.errorhandling;

import com.melnezo.DataField;

import java.util.HashMap;

public class DbError_Formats {

	public HashMap<Object, DbErrors[]> collection = new HashMap<>();
	
	public DbError_Formats() {
	}

	public void add(DataField df, DbErrors... dbErrors) {
		collection.put(df, dbErrors);
	}
	
	public void add(int pos, DbErrors... dbErrors) {
		collection.put(pos, dbErrors);
	}
	
	/**
	 * Moves every entry of other into this one and empties other; a key already present here is
	 * overwritten by other's array.
	 */
	public void collectNclear(DbError_Formats other) {
		collection.putAll(other.collection);
		other.collection.clear();
	}
	
	public boolean hasErrors() {
		if(collection.size() > 0) return true;
		return false;
	}
	
}
