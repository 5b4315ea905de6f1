package com.melnezo;

/**
 * add a machine to a dataobject, e.g. for sub-table values 
 *
 */
public abstract class Machinefield {

	/**
	 * Returns null by default, not MachinefieldResult.EMPTY; subclasses override to act.
	 */
	public MachinefieldResult operate(MachinefieldOptions opts) {
		return null;
	}
}
