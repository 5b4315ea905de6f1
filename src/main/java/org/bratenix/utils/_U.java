package org.bratenix.utils;

/**
 * Short helpers for debugging output.
 */
public class _U {

	public static final void p(Object o) {
		System.out.println(o);
	}
}
