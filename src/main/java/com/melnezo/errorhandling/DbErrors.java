package com.melnezo.errorhandling;

/**
 * known format errors
 *
 */
public enum DbErrors {
	/**
	 * Kinds of format error recorded per field in DbError_Formats.
	 */
	EMPTYFIELD,
	NONUMBER,
	UNKNOWN
}
