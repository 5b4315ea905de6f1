/*
 * Tree node for one menu entry, linked to its parent, first child and next sibling.
 */
package com.peltetix.menus;

public class MenuItem {
	public MenuItem parent, nextsibling, firstchild;
	public ITEM me;
	static MenuItem m(ITEM i){
		MenuItem m = new MenuItem();
		m.me = i;
		return m;
	}
	public String toString(){
		return me.name();
	}
}
