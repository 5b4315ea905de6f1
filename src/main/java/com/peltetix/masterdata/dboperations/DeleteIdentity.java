/*
 * Deletes rows by numeric id, with one transaction per call. deleteIDall removes an identity
 * together with the address, file-reference and phone rows pointing at it. deleteID removes one
 * row of a named table and, for the three lookup tables, points the rows that referred to it at
 * the default key. Both return whether the commit went through, and a failed attempt is rolled
 * back before autocommit is restored.
 */
package com.peltetix.masterdata.dboperations;

import com.melnezo.DataField;
import com.melnezo.DataMap;
import com.melnezo.Database;
import com.melnezo.Table;
import com.peltetix.masterdata.dbschema.HIT_TABLE_ADDRESS;
import com.peltetix.masterdata.dbschema.HIT_TABLE_ADDRESSCOMMENT;
import com.peltetix.masterdata.dbschema.HIT_TABLE_FILEREF;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITYSALUTATION;
import com.peltetix.masterdata.dbschema.HIT_TABLE_PHONE;
import com.peltetix.masterdata.dbschema.HIT_TABLE_PHONECOMMENT;

import java.sql.Statement;

/**
 * database operation
 */
public class DeleteIdentity {
	
	/**
	 * Columns deleted from by identity id, in this order: the dependent tables first and the
	 * identity table last, so rows pointing at the identity go before the identity itself. New
	 * tables holding an identity id belong before the last entry.
	 */
	private static DataField[] delFrom= {
		HIT_TABLE_ADDRESS.HIT_ID_IDENTITY,
		HIT_TABLE_FILEREF.HIT_ID_IDENTITY,
		HIT_TABLE_PHONE.HIT_ID_IDENTITY,
		HIT_TABLE_IDENTITY.HIT_ID
	};
	/**
	 * Lookup id that rows fall back to when the comment or salutation they pointed at is deleted.
	 */
	private static final long DEFAULT_KEY= 1;
	
	/**
	 * An id that does not parse as a long deletes nothing. Each delete answers whether it was
	 * committed.
	 */
	public static final boolean deleteIDall(Database db,String id){
		try {
			return deleteIDall(db, Long.parseLong(id));
		} catch (Exception e){ }
		return false;
	}
	
	public static final boolean deleteIDall(Database db,long id){
		boolean done = false;
		// All statements share one transaction committed at the end, or rolled back when one
		// fails. Autocommit is switched back on either way.
		db.setAutocommit(false);
		try {
			for (DataField df : delFrom) {
				// A fresh statement per table, closed after its update. Any SQL failure jumps to
				// the rollback with nothing committed.
				try (Statement s= db.getS()) {
					s.executeUpdate("DELETE FROM "+df.getTablename()+" WHERE "+df.getFieldname()+" = "+id);
				}
			}
			db.commitWcheckpoint();
			done = true;
		}catch(Exception e){ e.printStackTrace(); rollback(db); }
		db.setAutocommit(true);
		return done;
	}
	
	public static final boolean deleteID(Database db,String table,String id){
		try {
			return deleteID(db, table, Long.parseLong(id));
		} catch (Exception e){ }
		return false;
	}
	
	public static final boolean deleteID(Database db,String table,long id){
		boolean done = false;
		db.setAutocommit(false);
		try {
			try (Statement s= db.getS()) {
				s.executeUpdate("DELETE FROM "+table+" WHERE "+db.getTablePK(table).getFieldname()+" = "+id);
			}
			// When the table name maps to a lookup table, rows that referred to the deleted id are
			// reassigned. For example, deleting salutation 5 sets HIT_SALUTE to 1 on every
			// identity that had 5. Names that map to no table, or to other tables, skip this step.
			Class<? extends Table> tab= db.str2Tab(table);
			if (tab!=null){
				DataMap dm= DataMap.gen();
				if (HIT_TABLE_ADDRESSCOMMENT.class==tab){
					dm.set(HIT_TABLE_ADDRESS.HIT_COMMENT, DEFAULT_KEY);
					db.updateWhere(dm, HIT_TABLE_ADDRESS.HIT_COMMENT, id);
				} else
				if (HIT_TABLE_PHONECOMMENT.class==tab){
					dm.set(HIT_TABLE_PHONE.HIT_COMMENT, DEFAULT_KEY);
					db.updateWhere(dm, HIT_TABLE_PHONE.HIT_COMMENT, id);
				} else
				if (HIT_TABLE_IDENTITYSALUTATION.class==tab){
					dm.set(HIT_TABLE_IDENTITY.HIT_SALUTE, DEFAULT_KEY);
					db.updateWhere(dm, HIT_TABLE_IDENTITY.HIT_SALUTE, id);
				} 
			}
			db.commitWcheckpoint();
			done = true;
		}catch(Exception e){ e.printStackTrace(); rollback(db); }
		db.setAutocommit(true);
		return done;
	}
	
	/**
	 * Undoes the statements of a failed delete, so switching autocommit back on commits none of them.
	 */
	private static void rollback(Database db){
		try {
			db.getConnection().rollback();
		} catch (Exception e){ e.printStackTrace(); }
	}
	
}
