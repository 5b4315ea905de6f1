package com.melnezo;

/**
 * describes additional stuff that the field may hold, so processing if needed can be made
 */
public enum LogicalDatatype {

	/**
	 * Adds meaning on top of the physical Datatype; it does not replace it.
	 */
	LINK,	// some kind of url
	MAIL	// some kind of email
}
