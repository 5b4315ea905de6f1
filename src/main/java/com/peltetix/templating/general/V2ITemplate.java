/*
 * Shared by file templates and code actions: print writes to a session, and the flags and
 * sub-action tell the renderer how a marker resolves.
 */
package com.peltetix.templating.general;

public interface V2ITemplate {
	public abstract void print(V2Session session);
	public abstract String getFile();	
	public abstract void setAction();
	public abstract boolean isAction();
	public abstract void setParam();
	public abstract boolean isParam();
	public abstract void saveSubAction(V2ITemplate template);
	public abstract V2ITemplate getSubAction();
}
