/*
 * Reads a tab-indented resource with one menu entry per line, turns each line into an ITEM
 * constant and links MenuItem nodes into a tree through parent, firstchild and nextsibling. INIT
 * has to run before the shared static leaves list, str2item map and FIRST hold anything, and
 * T3Menu reads all three to render menus. label turns a node into display text through a resource
 * bundle.
 */
package com.peltetix.menus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import org.bratenix.utils.StreamCopy;
import org.bratenix.utils._U;

/**
 * Builds up the menu structure of the application. Keeps references to all callable entries, creates texts for them and handles translation if necessary.
 */

public class AppMenu {
	/**
	 * Set in the static block below, which must stay above the labels initializer: static
	 * initializers run in text order, so the bundle name is built before it is used, e.g.
	 * "com/peltetix/menus/menu-names".
	 */
	private static String bundlebase = null;
	static {
		bundlebase = AppMenu.class.getPackage().getName().replace('.', '/')+"/";
	}
	private static ResourceBundle labels = ResourceBundle.getBundle(bundlebase+"menu-names");
	/**
	 * Nodes that no deeper line follows, i.e. entries without children, in reading order.
	 */
	public static final ArrayList<MenuItem> leaves = new ArrayList<MenuItem>();
	/**
	 * Leaves keyed by lowercase constant name, e.g. TOTAL_VIEW under "total_view", which is the op
	 * code form.
	 */
	public static final HashMap<String, MenuItem> str2item = new HashMap<String, MenuItem>();
	public static MenuItem FIRST = null;
	/**
	 * Any lookup failure, such as a missing key, falls back to the constant name; null gives null.
	 */
	public static final String label(MenuItem item){
		if (item == null){
			System.err.println("Menu item label: null request");
			return null;
		}
		
		try {
			return labels.getString(item.toString());
		} catch (Exception e){return item.toString();}
	}
	
	/**
	 * Nothing is cleared first, so a second call appends every leaf to leaves again and keeps the
	 * earlier FIRST.
	 */
	public static final void INIT(){
		readList(AppMenu.class.getResourceAsStream("_menu_"));
	}
	public static ArrayList<MenuItem> getRow(MenuItem item){
		ArrayList<MenuItem> row = new ArrayList<MenuItem>();
		while (item != null){
			row.add(item);
			item = item.nextsibling;
		}
		return row;
	}
	
	private static final void readList(InputStream res){
		String mraw = StreamCopy.read(res);
		
		mraw = mraw.replace("\r", "");
		String[] lines = mraw.split("\n");
		MenuItem item = null;
		int last = -1;
		for (String s: lines){
			if (s == null || s.trim().length() == 0) continue;
			// indentation depth is the number of leading tabs
			int ctr = 0;
			for (int i=0;i<s.length();i++){
				if (s.charAt(i) == '\t')
					ctr++;
				else
					break;
			}
			// Trim, transliterate umlauts, turn spaces into underscores and uppercase, so "Total
			// view" becomes TOTAL_VIEW.
			s = read(s);
			ITEM name = ITEM.valueOf(s);
			if (name == null)
				throw new IllegalStateException("ITEM "+s+" not in enum class!");
			
			if (last < 0){ // first-shot position
				item = new MenuItem();
				item.me = name;
				if (FIRST == null) FIRST = item;
			} else if (last == ctr){ // next sibling
				leaves.add(item);
				MenuItem old = item;
				item = new MenuItem();
				item.parent = old.parent;
				old.nextsibling = item;
				item.me = name;
			} else if (last < ctr){ // first child
				MenuItem old = item;
				item = new MenuItem();
				item.parent = old;
				old.firstchild = item;
				item.me = name;
			} else { // back in structure
				leaves.add(item);
				MenuItem old = item.parent;
				item = new MenuItem();
				old.nextsibling = item;
				item.parent = old.parent;
				item.me = name;
			}
			last = ctr;
		}
		// The final node has no following line to trigger the leaf step, so it is added here.
		leaves.add(item); // last leaf
		
		// Only leaves get map entries, so branch nodes can't be looked up by op code.
		for (MenuItem mi: leaves){
			str2item.put(mi.me.toString().toLowerCase(), mi);
		}
	}
	private static final void printLeaves(){
		for (MenuItem mi: leaves){
			_U.p("ITEM."+mi.toString()+",");
		}
	}
	private static final void printLeavesAppClasses(){
		for (MenuItem mi: leaves){
			String tmp = mi.me.name();
			tmp = tmp.toLowerCase();
			tmp = tmp.substring(0,1).toUpperCase()+tmp.substring(1);
			_U.p(tmp);
		}
	}
	/**
	 * Depth-first walk printing each node indented one space per level; after a last child it
	 * moves on to the parent's next sibling.
	 */
	private static final void print(){
		if (FIRST == null) return;
		MenuItem run = FIRST;
		ArrayList<MenuItem> as = new ArrayList<>();
		int rueck = 0;
		while (run != null){
			p(run, rueck);
			if (run.firstchild != null){
				run = run.firstchild;
				rueck++; continue;
			}
			if (run.nextsibling != null){
				run = run.nextsibling;
				continue;
			}
			run = run.parent;
			if (run != null) run = run.nextsibling;
			rueck--;
		}
	}
	private static final void p(MenuItem s, int i){
		for (int x=0;x<i;x++) System.out.print(" ");
		System.out.println(s);
	}
	public static final boolean isLeaf(MenuItem item){
		return leaves.contains(item);
	}
	
	private static final void createList(InputStream res){
		String mraw = StreamCopy.read(res);
		mraw = mraw.replace("\r", "");
		String[] lines = mraw.split("\n");

		ArrayList<String> list = new ArrayList<String>();
		for (String s: lines){
			list.add(read(s));
		}
		for (String s: list){
			_U.p(s+",");
		}
	}
	
	private static final String read(String raw){
		raw = raw.trim();
		raw = raw.replace("\u00e4", "ae")
				.replace("\u00fc", "ue")
				.replace("\u00f6", "oe")
				.replace("\u00df", "ss")
				.replace(" ", "_")
				.toUpperCase();
		return raw;
	}
}
