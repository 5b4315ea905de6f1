package com.peltetix.masterdata.servlets;

import com.peltetix.masterdata.servletsapi.AServlet;
import com.peltetix.masterdata.ui.resources.ResourceCenter;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bratenix.utils.StreamCopy;

/**
 * Publish texts for usage in browser-scripting
 */
public class Texts extends AServlet{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Built once when the class loads and sent unchanged on every request.
	 */
	private static String js = null;
	
	static{
		INIT();
	}
	
	@Override
	public void doit(HttpServletRequest req, HttpServletResponse resp,boolean post) throws ServletException, IOException {
		resp.setCharacterEncoding("UTF-8");
		resp.setContentType("text/javascript");
		resp.getWriter().println(js);
	}
	
	

	private static final void INIT(){
		InputStream isx=null;
		// The language-specific file comes first, for example text_de.properties, then plain
		// text.properties.
		try{isx = Texts.class.getResourceAsStream("/"+ResourceCenter.getTexts()+"text"+"_"+ResourceCenter.getLocale().getLanguage()+".properties");}catch(Exception e) {}
		if( isx==null ){try{isx = Texts.class.getResourceAsStream("/"+ResourceCenter.getTexts()+"text.properties");}catch(Exception e){}}
		if(isx!=null){
			js=StreamCopy.read(isx,"ISO-8859-1");
		}else{
			System.err.println("Texts servlet internal error!");
		}
		// Each key=value line becomes a script statement, so "a=b\nc=d" ends as ta="b"; then
		// tc="d";. Quotes are escaped first, so only the added quotes delimit values. Comment
		// lines are dropped, and the first = of a line ends its key.
		if(js!=null){
			if(js.contains("\"")){
				js = js.replace("\"", "\\\"");
			}
			js = js.replace("\r", "");
			js = js.replaceAll("(?m)^\\s*[#!].*$", "");
			// Blank lines are collapsed so none of them turns into an empty t statement.
			while(js.indexOf("\n\n") >=0){
				js = js.replace("\n\n", "\n");
			}
			js = "t"+js.trim()+"\";";
			js = js.replace("\n", "\";\nt");
			js = js.replaceAll("(?m)^([^=]*)=", "$1=\"");
		}
	}
}
