/*
 * Loads every file in the template folder once into a lazily created singleton. Each file is split
 * into literal parts around matches of triggerPattern, and each match is kept as a
 * V2StandardTemplate marker. A second pass marks a marker as an action when its name plus ".html"
 * is a loaded file and as a param otherwise, binding any generals entry registered by then.
 * V2StandardTemplate reads parts and markers through the getters by file name.
 */
package com.peltetix.templating.general;

import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.ui.resources.FRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class V2TemplateBase {
	
	public static HashMap<String, V2ITemplate> generals = new HashMap<String, V2ITemplate>();

	private V2TemplateBase(String templateDir) {
		this.templateDir = templateDir;
	}

	private String templateDir;
	private static V2TemplateBase instance = null;

	/**
	 * Marker syntax: one to three "$", then a name of letters, digits, dot, underscore or hyphen,
	 * and an optional trailing "?", such as "$header".
	 */
	private static final String triggerPattern = "\\${1,3}[A-Za-z0-9._-]+\\?{0,1}";

	public static synchronized V2TemplateBase getInstance() {
		if (instance == null) {
			instance = new V2TemplateBase(CentralData.getTemplateFolderA());
			instance.init();
		}
		return instance;
	}
	private final ArrayList<String> filenames = new ArrayList<String>();
	private final HashMap<String, String[]> fileparts = new HashMap<String, String[]>();
	private final HashMap<String, ArrayList<V2ITemplate>> filekeys = new HashMap<String, ArrayList<V2ITemplate>>();

	private final HashMap<String, String> filetype = new HashMap<String, String>();

	private final void init() {

		FRes[] files = new FRes(templateDir).listFiles();

		for (FRes f : files) {

			String file = f.getName();

			String content;
			try {
				content = f.getContent();
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			filenames.add(file);

			ArrayList<V2ITemplate> keys = new ArrayList<V2ITemplate>();
			Pattern p = Pattern.compile(triggerPattern);
			Matcher m = p.matcher(content);
			while (m.find()) {
				String mtmp = m.group();
				keys.add(new V2StandardTemplate(mtmp));
			}
			// Limit -1 keeps trailing empty parts, so "a$x" gives the parts "a" and "" around one
			// marker.
			String[] page = content.split(triggerPattern, -1);
			fileparts.put(file, page);
			filekeys.put(file, keys);
		}
		// Runs after every file is listed, so a marker may name a file that was read later.
		for (String file : filenames) {
			ArrayList<V2ITemplate> keys = filekeys.get(file);
			String ref = "";
			int ctr = 0;
			int ctrval = 0;
			for (V2ITemplate key : keys) {
				String compi = key.getFile();
				if (compi.startsWith("$")) {
					compi = compi.substring(1);
				}
				compi = compi + ".html";
				if (this.filenames.contains(compi)) {
					key.setAction();
					ctr++;
				} else {
					ctrval++;
					String keyword = compi.substring(0, compi.length() - ".html".length());
					key.setParam();
					if (generals.containsKey(keyword)) {
						key.saveSubAction(generals.get(keyword)); 
					}
				}
			}
			
			// Stored as "params - actions", for example "3 - 1".
			ref += ctrval + " - " + ctr;
			this.filetype.put(file, ref);
		}

	}

	public ArrayList<String> getfilenames() {
		return filenames;
	}

	public HashMap<String, String[]> getfileparts() {
		return fileparts;
	}

	public HashMap<String, ArrayList<V2ITemplate>> getfilekeys() {
		return filekeys;
	}

	public HashMap<String, String> getfiletype() {
		return filetype;
	}
}
