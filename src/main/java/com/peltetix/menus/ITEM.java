/*
 * Constants that normalized menu resource lines must match; their names also key the label bundle.
 */
package com.peltetix.menus;

public enum ITEM {

	IDENTITY_VIEW_BY, 
	NAME,
	QUALIFIER,
	BIRTHDAY1,
	BIRTHDAY2,
	TOTAL_VIEW,
	EVERYTHING_BY_NAME,
	EVERYTHING_BY_CITY,
	CITIES_ONLY,
	NUMBERS_ONLY,
	TABLE_MANAGEMENT,
	SCHEMA_EDITOR,
	SUPPLEMENT_TABLES,
	SALUTATIONS,
	ADDRESS_COMMENTS,
	NUMBER_COMMENTS,
	FILE_MANAGEMENT,
	SWITCH_DATABASE,
}
