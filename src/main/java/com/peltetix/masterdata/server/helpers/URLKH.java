/*
 * Captures an incoming request as a base URL (scheme, host, port and request path) and a map of
 * its query parameters, with names and values HTML-escaped. The map can be changed with setParam
 * and written back as a query string by genRelative, which toString also returns.
 */
package com.peltetix.masterdata.server.helpers;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class URLKH
{
	/**
	 * Holds escaped pairs from the request plus whatever setParam stores unescaped; HashMap order
	 * decides output order.
	 */
	private HashMap < String, String > hm = new HashMap <> ();

	private String base;

	private URLKH () {
	}

	/**
	 * Set Parameter in HashMap
	 * */
	public void setParam (String name, String val)
	{
		this.hm.put (name, val);
	}

	/**
	 *@return (String) get Parameters of hashmap ?xy=ab&yx=cd&...
	 * */
	public String genRelative ()
	{
		// Builds "?k=v&" for each entry, so {a=1,b=2} gives "?a=1&b=2&" in hash order. An empty
		// map gives "?", and null values print as "null".
		StringBuilder sb = new StringBuilder ();
		sb.append ('?');
		for (Iterator < String > it = this.hm.keySet ().iterator(); it.hasNext ();)
		{
			String key = it.next ();
			sb.append (key);
			sb.append ('=');
			sb.append (this.hm.get (key));
			sb.append ('&');
		}
		return sb.toString ();
	}

	@Override
	public String toString ()
	{
		return genRelative();
	}

	public static final URLKH getInstance (HttpServletRequest req)
	{
		URLKH ret = new URLKH ();

		// FILL UP
		ret.base = req.getScheme() + "://" + req.getServerName () + ":" + req.getServerPort ();

		if (req.getRequestURI () != null)
		{
			ret.base += req.getRequestURI ();
		}

		String q = req.getQueryString ();
		if (q != null)
		{
			// Works on the raw query string, so percent-escapes stay as sent. "a=1&b" yields a→"1"
			// and b→"". "x=1=2" keeps only "1". A repeated name keeps its last value.
			String [] ps = q.split ("\\&");
			for (String p : ps)
			{
				String [] vp = p.split ("\\=", -1);
				String val = vp.length > 1 ? vp [1] : "";
				ret.hm.put (URLKH.htmlEscape (vp [0]), URLKH.htmlEscape (val));
			}
		}
		return ret;
	}

	private static String htmlEscape (String s)
	{
		// '&' is replaced first so the entities added afterwards are not escaped again; "<a&b>"
		// becomes "&lt;a&amp;b&gt;".
		return s.replace ("&", "&amp;").replace ("\"", "&quot;").replace ("<", "&lt;").replace (">", "&gt;").replace ("'", "&#39;");
	}

	public static void main (String [] args)
	{
	}

}
