/*
 * Carries a machine's status and optional value: the no-argument constructor gives status none,
 * the one-argument constructor gives status value, and the shared EMPTY instance is a none result.
 */
package com.melnezo;

/**
 * used by a machine to give status back
 */
public class MachinefieldResult {

	public enum RESULT {
		none, value
	}
	
	public static final MachinefieldResult EMPTY = new MachinefieldResult();
	
	private Object value = null;
	private RESULT status = null;
	
	public MachinefieldResult() {
		status = RESULT.none;
	}
	
	public MachinefieldResult(Object o) {
		status = RESULT.value;
		value = o;
	}
	
	public MachinefieldResult(Object o, RESULT status) {
		value = o;
		this.status = status;
	}
	
	public Object value() {
		return value;
	}
	
	public RESULT status() {
		return status;
	}
}
