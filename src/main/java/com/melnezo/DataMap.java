/*
 * Stores values per DataField in a hash map, remembers the first field ever set, and tracks
 * whether any real data was stored: a non-null value with non-blank text in a field that is
 * neither primary key nor foreign.
 */
package com.melnezo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataMap {
	
	private Map<DataField, Object> hm = new HashMap<>();
	
	private DataField first = null;
	
	private boolean nodata = true;
	
	public static DataMap gen() {
		return new DataMap();
	}
	
	public DataMap set(DataField tf, Object obj) {
		
		if(first == null)
			first = tf;
		
		// Once cleared, nodata never turns true again, even if that field is later overwritten
		// with null. A PK or foreign field set to "7" leaves it true.
		try {
			if(
					nodata && 
					!tf.hasForeign() && !tf.isPK() && 
					obj != null && obj.toString().trim().length() != 0) {
				nodata = false;
			}
		} catch (Exception e) {
		}
		
		hm.put(tf, obj);
		return this;
	}
	
	// return true, if no real data is inserted
	public boolean isempty() {
		return nodata;
	}
	
	// return true, if real data is inserted
	public boolean containsData() {
		return !nodata;
	}
	
	public Set<DataField> getFields() {
		return hm.keySet();
	}
	
	public DataField getFirst() {
		return first;
	}
	
	public Object getVal(DataField tf) {
		return hm.get(tf);
	}
	
	public int size() {
		return hm.size();
	}
	
	@Override
	public String toString() {
		return hm.toString();
	}
}
