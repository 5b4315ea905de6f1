/*
 * Collapses dot segments in a request path and returns null when it is not a valid URI.
 */
package com.peltetix.masterdata.ui.resources;

import java.net.URI;

public class ResourceLoader {

	private static final String dummyurl = "http://dummy/";
	private static final int dummyindex = dummyurl.length();
	
	public static final String normReq(String urlreq) {
		try{
			return ( new URI(dummyurl + urlreq) ).normalize().toString().substring(dummyindex);
		}catch( Exception e){}
		return null;
	}
	
}
