package com.peltetix.masterdata.ui;

import java.io.File;

/**
 * Callback for a finished background encrypt; a null errormsg means success.
 */
public interface CbIEncrypt {

	/**
	 * Method which is called, when a background process finished.
	 * 
	 * @param persistent
	 *            frame which should show a message -- if null, do not show a message
	 * @param errormsg 
	 * 			  If null then success
	 */
	public void callbackEncrypt(Object persistent, File destination, String errormsg);
}
