/*
 * Base for actions implemented in code: subclasses supply print, and the rest marks each one as an
 * action with no file, no param flag and no sub-action, with the setters ignored.
 */
package com.peltetix.templating.general;

public abstract class GeneralTemplateAction implements V2ITemplate {

	@Override
	public abstract void print(V2Session session);

	@Override
	public String getFile() {
		return null;
	}

	@Override
	public void setAction() {
		return;
	}

	@Override
	public boolean isAction() {
		return true;
	}

	@Override
	public void setParam() {
		return;
	}

	@Override
	public boolean isParam() {
		return false;
	}

	@Override
	public void saveSubAction(V2ITemplate template) {
		return;
	}

	@Override
	public V2ITemplate getSubAction() {
		return null;
	}
}
