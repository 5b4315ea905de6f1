package com.peltetix.masterdata.ui;

import java.io.File;

/**
 * Callback notified when a background decrypt finishes, with the result file.
 */
public interface CbIDecrypt {

		/**
		 * Method which is called, when a background process finished.
		 * 
		 * @param persistent
		 *            frame which should show a message -- if null, do not show a message
		 * @param destination
		 *            result of that process
		 */
		public void callbackDecrypt(Object persistent, File destination);
	}
