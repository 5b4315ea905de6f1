package com.melnezo;

/**
 * DataField holds these same properties as its own boolean flags.
 */
public enum DFTYPE {
	DATE,		// gives datefield autoinsert on insert

	HIDDEN,		// hide entry from output
	
	PK,			// for primary key - which is auto-set
	READONLY,	// for calculated fields
	INC,		// field is auto-incremented
	AUTOSET		// set value for field at insert (e.g. date when non-human input)
}
