package com.melnezo;

import com.melnezo.errorhandling.DbError_Formats;

public class DbObject {

	public Object result = null;
	public String errmsg = null;
	public boolean internalerror = false;
	
	/**
	 * Valid means only that result is non-null; errmsg may be set too, as genObjErr does.
	 */
	public boolean isvalid() {
		if(result != null)
			return true;
		
		return false;
	}
	
	public boolean haserror() {
		if(errmsg != null)
			return true;
		
		return false;
	}
	
	/**
	 * complete no error (no errmsg, no internal error and no format errors)
	 * @return
	 */
	public boolean noerror() {
		// complete = no error
		if(errmsg == null && !internalerror && errs == null)
			return true;
		
		return false;
	}
	
	/**
	 * working with data, that may contain other info to work
	 * @return
	 */
	public boolean errorAndValid() {
		if(isvalid() && haserror())
			return true;
		
		return false;
	}
	
	public boolean internalerror() {
		return internalerror;
	}
	
	public long aslong() {
		// Casts the boxed result. Throws NullPointerException when result is null, and
		// ClassCastException when it holds another type.
		return (Long)result;
	}
	
	public int asint() {
		return (Integer)result;
	}
	
	public String asstring() {
		if(result == null)
			return null;
		
		return result.toString();
	}
	
	public DbError_Formats errs = null;
	
	
	
	
	
	public static final DbObject genErr(String errmsg) {
		DbObject o = new DbObject();
		o.errmsg = errmsg;
		return o;
	}

	public static final DbObject genErr(DbError_Formats errs) {
		DbObject o = new DbObject();
		o.errs = errs;
		return o;
	}
	
	public static final DbObject genObjErr(String errmsg, Object value) {
		DbObject o = new DbObject();
		o.errmsg = errmsg;
		o.result = value;
		return o;
	}
	
	/**
	 * gen internal error, if errmsg is null, a default message is used
	 * @param errmsg
	 * @param value
	 * @return
	 */
	public static final DbObject genInternalErr(String errmsg, Object value) {
		
		// A null message falls back to the default text of genInternalErr(Object).
		if(errmsg == null)
			return genInternalErr(value);
		
		DbObject o = new DbObject();
		o.errmsg = errmsg;
		o.result = value;
		o.internalerror = true;
		return o;
	}
	
	public static final DbObject genInternalErr(Object value) {
		DbObject o = new DbObject();
		o.errmsg = "unspecified internal error";
		o.result = value;
		o.internalerror = true;
		return o;
	}
	
	public static final DbObject genObj(Object value) {
		DbObject o = new DbObject();
		o.result = value;
		return o;
	}
	
	/**
	 * static check for error
	 * returns true, if dbo is set and has no error
	 * @param dbo
	 * @return
	 */
	public static final boolean ok(DbObject dbo) {
		if(dbo != null && dbo.noerror())
			return true;
		
		return false;
	}
	
	@Override
	public String toString() {
		
		// Returns null when there is no error and no result.
		if(noerror())
			return asstring();
		
		return "DBO has error: " + result + " / " + errmsg;
	}
	
}
