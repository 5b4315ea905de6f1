/*
 * Renders a template file as alternating literal parts and markers, both taken lazily from
 * V2TemplateBase by file name. print walks the parts, writing each one and then resolving the
 * marker after it. A marker that names another template file is pushed and rendered in full before
 * the current one resumes. A param marker is filled from its sub-action, session.hm,
 * V2TemplateBase.generals or a _T text, in that order. The same class also stands for the markers
 * themselves, which V2TemplateBase classifies with setAction or setParam.
 */
package com.peltetix.templating.general;

import com.peltetix.masterdata.ui.resources._T;

import java.util.ArrayList;
import java.util.HashMap;

public class V2StandardTemplate implements V2ITemplate{
	
	private String filename;
	public V2StandardTemplate() {
		init(_standardname(this));
	}
	public V2StandardTemplate(String filename) {
		init(filename);
	}
	
	/**
	 * The derived name is the lowercased simple class name with no extension, so a subclass Header
	 * maps to "header".
	 */
	public static final String _standardname(V2ITemplate instance) {
		return instance.getClass().getSimpleName().toLowerCase();
	}
	
	public String getFile() {
		return filename;
	}
	private final void init(String filename) {
		this.filename = filename;
	}
	
	private String [] parts;
	private ArrayList<V2ITemplate> keys;
		
	public String[] getParts() {
		_inits();
		
		return parts;
	}
	public ArrayList<V2ITemplate> getKeys() {
		_inits();
		return keys;
	}
	/**
	 * Looked up once; if the file is unknown, parts stays null, so later calls retry and print
	 * drops this template without output.
	 */
	private final void _inits() {
		if (parts == null) {
			parts = V2TemplateBase.getInstance().getfileparts().get(filename); 
			keys = V2TemplateBase.getInstance().getfilekeys().get(filename);
			if (parts == null) {
				System.err.println("No Template parts found for " + filename);
			}
		}
	}
	
	@Override
	public void print(V2Session session) {
		_inits();
		
		ArrayList<V2ITemplate> stack = new ArrayList<V2ITemplate>();
		
		// nested action templates are walked with an explicit stack; thePos keeps the last printed part per template
		HashMap<V2ITemplate, Integer> thePos = new HashMap<V2ITemplate, Integer>();
		
		stack.add(this);
		while (stack.size() > 0) {
			V2ITemplate ei = stack.get(stack.size() - 1);
			V2StandardTemplate e = (V2StandardTemplate)ei;
			String [] parts = e.parts;
			ArrayList<V2ITemplate> keys = e.keys;
			// Resume just past the last printed part: after a nested template pushed at marker 2
			// finishes, printing restarts at parts[3].
			Integer opos = thePos.get(e);
			if (opos == null)
				opos = -1;
			opos++;

			if (parts == null) {
				stack.remove(ei);
			} else {
				int i;
				for (i = opos; i < parts.length; i++) {

					thePos.put(e, i);
					session.pw.print(parts[i]);
					// parts holds one more entry than keys, so the last part has no marker after
					// it.
					if (i >= keys.size())
						break;
					V2ITemplate key = keys.get(i);
					if (key instanceof V2StandardTemplate) {
						if (key.isAction()) {
							stack.add(key);
							break;
						}
					} else {
						continue;
					}

					if (key.isParam()) {
						// Param names keep their leading "$", so "$title" is looked up as "title";
						// a "T_" prefix then selects a _T text, so "T_Save" gives
						// _T.valueOf("Save").
						String tmp = key.getFile().substring(1);
						if (key.getSubAction() != null) {
							key.getSubAction().print(session);
						} else if (session.hm.containsKey(tmp)) {
							session.pw.print(session.hm.get(tmp));
						} else if (V2TemplateBase.generals.containsKey(tmp)) {
							V2TemplateBase.generals.get(tmp).print(session);
						} else {
							boolean done = false;
							if (tmp.startsWith("T_")) {
								tmp = tmp.substring(2);
								try {
									session.pw.print(_T.valueOf(tmp));
									done = true;
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
							if (done == false) {
								System.out.println("NOOP2 for " + key.getFile());
							}
						}
					} else
						System.out.println("NOOP1 for " + key.getFile());
				}

				// A finished template starts from its first part when it is included again.
				if (i >= e.parts.length) {
					stack.remove(stack.size() - 1);
					thePos.remove(e);
				}
			}
		}
	}

	private boolean action = false;

	@Override
	public void setAction() {
		action = true;
		
		if (filename.startsWith("$") == false) {
			return;
		}
		filename = filename.substring(1);
		
		filename += ".html";
		parts = V2TemplateBase.getInstance().getfileparts().get(filename);
		keys = V2TemplateBase.getInstance().getfilekeys().get(filename);
	}

	@Override
	public boolean isAction() {
		return action;
	}

	private boolean param = false;
	V2ITemplate template;

	@Override
	public boolean isParam() {
		return param;
	}

	@Override
	public void setParam() {
		param = true;
	}

	@Override
	public void saveSubAction(V2ITemplate template) {
		this.template = template;
	}
	@Override
	public V2ITemplate getSubAction() {
		return template;
	}
}
