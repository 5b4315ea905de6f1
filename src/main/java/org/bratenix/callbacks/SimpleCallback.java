package org.bratenix.callbacks;

/**
 * Receives the result of an operation that ends later, such as a dialog.
 */
public interface SimpleCallback<T> {

	/**
	 * @param source what answers, e.g. the dialog's class
	 * @param ret the result
	 */
	public void callbackValue(Object source, T ret);
}
