package com.melnezo;

/**
 * options for a machine <br/>
 * class should just activate a machine - but don't feed anything
 */
public class MachinefieldOptions {

	public enum TRIGGER {
		insert, delete, update
	}
	
	private TRIGGER trigger = null;
	
	private MachinefieldOptions() {
		
	}
	
	public static MachinefieldOptions gen(TRIGGER trig) {
		// null in gives null out, so every created instance has a non-null trigger.
		if(trig == null)
			return null;
		
		MachinefieldOptions ret = new MachinefieldOptions();
		ret.trigger = trig;
		return ret;
	}
	
	public TRIGGER trigger() {
		return this.trigger;
	}
}
