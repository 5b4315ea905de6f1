/*
 * Looks up per-field text from two resource bundles, both loaded once in a static initializer:
 * display labels and column create defaults, each keyed by "table.name".
 */
package com.melnezo;

import java.util.ResourceBundle;

public class DataFieldLabeling {

	private static String bundlebase = "com/melnezo/";
	private static ResourceBundle i_label = null;
	private static ResourceBundle i_create = null;
	
	static {
		
		i_label = ResourceBundle.getBundle(bundlebase + "bundle");
		i_create = ResourceBundle.getBundle(bundlebase + "create");
	}
	
	
	/**
	 * Throws when the key is absent; DataField.getLabel catches that and falls back to the field
	 * name with its first letter upper-cased.
	 */
	public static final String getLabel(DataField tf) throws Exception {
		return i_label.getString(tf.table() + "." + tf.name());
	}
	
	public static final String getLabel(String name) throws Exception {
		return i_label.getString(name);
	}
	
	/**
	 * get the defaultstring for dataobject
	 * @param tf
	 * @return
	 */
	public static final String getDefaults(DataField tf) {
		return getDefaults(tf.table() + "." + tf.name());
	}
	
	/**
	 * get the defaultstring for a full-name
	 * @param fullq
	 * @return
	 */
	public static final String getDefaults(String fullq) {
		try {
			return i_create.getString(fullq);
		} catch (Exception e) {
			return null;
		}
	}
}
