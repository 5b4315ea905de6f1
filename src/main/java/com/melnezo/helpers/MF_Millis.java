/*
 * Machine field that yields the current time in milliseconds, but only on the update trigger; any
 * other trigger gets the empty result.
 */
package com.melnezo.helpers;

import com.melnezo.Machinefield;
import com.melnezo.MachinefieldOptions;
import com.melnezo.MachinefieldResult;

public class MF_Millis extends Machinefield {

	@Override
	public MachinefieldResult operate(MachinefieldOptions opts) {
		if(opts.trigger() != MachinefieldOptions.TRIGGER.update) return MachinefieldResult.EMPTY;
		
		return new MachinefieldResult(System.currentTimeMillis());
	}

}
