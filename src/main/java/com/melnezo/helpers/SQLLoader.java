package com.melnezo.helpers;

import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.ui.resources.FRes;

public class SQLLoader {

	/**
	 * Load an SQL from the SQL resource folder.<br>
	 * .txt is something you do not need to add<br>
	 * String is returned upper case.
	 */
	public static String load(String path) throws Exception {
		String sql = new FRes(CentralData.getSQLA(), path+".txt").getContent();

		// The whole text is uppercased, including any lowercase string literals in the SQL.
		return sql.toUpperCase();
	}
	
}
