/*
 * Per-request state handed to every template: the output writer, named substitution values in hm,
 * request parameters, class-keyed values and the current opcode.
 */
package com.peltetix.templating.general;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;

public class V2Session {

	public PrintWriter pw;
	public HashMap<String, String> hm = new HashMap<String, String>();
	public HashMap<String, String> parameters = new HashMap<String, String>();
	public HashMap<Class, Object> values = new HashMap<Class, Object>();
	public String opcode;

	/**
	 * Null arguments are skipped, but println still ends the line, so println(null) writes just a
	 * line break.
	 */
	public void println(String... strings) {
		for (String s : strings) {
			if (s != null) {
				pw.print(s);
			}
		}
		pw.println();
	}
	public void print(String... strings) {
		for (String s : strings) {
			if (s != null) {
				pw.print(s);
			}
		}
	}

	public V2Session() {
	}
	public V2Session(HttpServletResponse r) {
		try {
			this.pw = r.getWriter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
