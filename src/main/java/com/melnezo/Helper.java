package com.melnezo;

/**
 * Public helper methods for working with DataFields
 *
 */
public class Helper {

	/**
	 * adds readonly to datafields
	 * @param dataFields
	 */
	public static final void setReadonly(DataField... dataFields) {
		// A null element throws; an empty call does nothing.
		for(DataField df : dataFields) {
			df.setUserReadonly();
		}
	}
	
	/**
	 * adds retriever to datafields
	 * @param vr
	 * @param dataFields
	 */
	public static final void setRetriever(ValueRetriever vr, DataField... dataFields) {
		// All fields share the one vr instance.
		for(DataField df : dataFields) {
			df.setRetriever(vr);
		}
	}
	
	
}
