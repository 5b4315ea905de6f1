/*
 * Shared constants: two charset names and one buffer size.
 */
package org.bratenix.utils;

public class Codes {
	public final static String UTF8 = "UTF-8";
    public final static String ISO8859 = "ISO-8859-1";

    /**
     * 1024*1024*4 gives 4194304 bytes, which is 4 MiB.
     */
    public final static int ZIP_BUFFERSIZE = 1024*1024*4; 
}
