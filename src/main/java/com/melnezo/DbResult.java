/*
 * Pairs a JDBC statement with its result set and closes both at most once, guarded by a flag, and
 * again from finalize.
 */
package com.melnezo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DbResult {

	public Statement s;
	public ResultSet r;
	
	private boolean closed = false;
	
	public void close() {
		if(closed)
			return;
		
		try {
			this.r.close();
			this.s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		closed = true;
	}
	
	/**
	 * Returns an empty string instead of null for a SQL NULL column.
	 */
	public String getString(int i) throws SQLException {
		String tmp = r.getString(i);
		if(tmp == null)
			return "";
		else
			return tmp;
	}
	
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
}
