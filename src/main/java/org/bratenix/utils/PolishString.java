package org.bratenix.utils;

/**
 * Simple way to purify a string by replacing everything outside the basic
 * alphabet
 */
public class PolishString {

    private static final String alpha = "abcdefghijklmnopqrstuvwxyz0123456789_-.,! öäü#";
    private static final char replace = '_';

    /**
     * replaces all characters not contained in alpha (case-insensitive) with replace
     * 
     * @param in the string to purify
     * @return the purified string, same length as the input
     */
    public final static String main(final String in) {
	final StringBuffer sb = new StringBuffer();
	final int len = in.length();
	for (int i = 0; i < len; i++) {
	    // Lowercased char by char, so the indices of in and c stay in step in every locale.
	    final char c = Character.toLowerCase(in.charAt(i));
	    // Each unlisted char, such as a tab or each half of a surrogate pair, becomes one '_'.
	    if (alpha.indexOf(c) < 0) {
		sb.append(replace);
	    } else {
		// Lowercase serves only the lookup; the original char is kept, so 'Ä' stays 'Ä'.
		sb.append(in.charAt(i));
	    }
	}
	return sb.toString();
    }
}
