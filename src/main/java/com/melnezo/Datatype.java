package com.melnezo;

public enum Datatype {
	INT, 
	FLOAT,
	STRING, 
	BIN, 
	
	BIN2,	// (30) bin
	TEXT,	// for large texts
	BLOB,
	
	NONE;

	// column type name for the given db system
	public String get4db(SystemType SYS) {
		
		// Only HSQL has a mapping. Any other system, and unmapped HSQL types like FLOAT, get the
		// enum name.
		switch (SYS) {
		case HSQL:
			switch (this) {
			case INT:
				return "INTEGER";

			case STRING:
				return "LONGVARCHAR";
			
			case BIN2:
				return "VARBINARY(30)";
			
			case BLOB:
				return "LONGVARBINARY";
			
			default:
				return name();
			}
		}
		
		return this.name();
	}
	
	public String get4db() {
		return get4db(SystemType.HSQL);
	}
}
