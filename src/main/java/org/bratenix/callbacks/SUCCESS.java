/*
 * Two-valued result that the callbacks report, for example chosen or closed.
 */
package org.bratenix.callbacks;

public enum SUCCESS {
	TRUE, FALSE
}
