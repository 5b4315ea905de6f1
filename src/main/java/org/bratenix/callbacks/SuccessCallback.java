/*
 * Callback whose result is a SUCCESS value, as the chooser reports.
 */
package org.bratenix.callbacks;

public interface SuccessCallback extends SimpleCallback<SUCCESS> {
}
