/*
 * Renders a paged HTML table, either over a Table class or from an SQL file read through SQLLoader
 * and cached per file name. Before each use the SQL's $HITU_ID, $HITU_ADDR, $HITU_2ADDR and
 * $HITU_PHONE placeholders get user field lists from the application database, and $ORDER2 gets an
 * ORDER BY clause built from the order fields. print first writes page links from a row count,
 * then fetches one page and passes it with the count to TableWriter, wrapped in the prefix and
 * postfix from setPrePost.
 */
package com.peltetix.templating;

import com.melnezo.DataField;
import com.melnezo.Database;
import com.melnezo.Datatype;
import com.melnezo.DbResult;
import com.melnezo.Table;
import com.melnezo.helpers.SQLLoader;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_ADDRESS;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.masterdata.dbschema.HIT_TABLE_PHONE;
import com.peltetix.masterdata.server.helpers.URLKH;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.V2StandardTemplate;
import com.peltetix.templating.general.helpers.TableWriter;

import java.util.HashMap;

/**
 * Generates a view over one database table in a standard way. Reads SQL statement templates via the SQL loader.
 * The SQL statements contain internal variable replacements for passed parameters and data that must be determined at runtime.
 */
public class UniversalViewTemplateV3 extends V2StandardTemplate {
	/**
	 * Shared by all instances; a failed load stores nothing, so the next construction retries.
	 */
	private static HashMap<String, String> hm = new HashMap<String, String>();
	private Class table = null;
	private String thissql = null;
	private DataField[] order = null;
	private boolean order_asc = true;
	private String orderstring = null;
	private static final String SQL_ORDER_BASE_VARI = "$FIELD";
	/**
	 * Wraps a text field so it sorts uppercased with three accented capitals replaced by A, U and
	 * O; $FIELD survives the toUpperCase unchanged.
	 */
	private static final String SQL_ORDER_BASE = ("replace(replace(replace(ucase("+SQL_ORDER_BASE_VARI+"), '"
			+"\u00c4', "
			+"'A'), '"
			+"\u00dc', "
			+"'U'), '"
			+"\u00d6', "
			+"'O')")
			.toUpperCase();
	private static final String SQL_ORDER_START = "order by ".toUpperCase();
	private static final String SQL_ORDER_SEPARATOR = ", ";
	private static final String SQL_ORDER_VARI = "$ORDER2";
	/**
	 * By SQL file
	 * @param asc
	 * @param order
	 */
	public UniversalViewTemplateV3(String sqlfile, boolean asc, DataField... order){
		this(sqlfile, order);
		order_asc = asc;
	}
	/**
	 * If loading fails thissql stays null, and print later throws, which its catch only logs.
	 */
	public UniversalViewTemplateV3(String sqlfile, DataField... order){
		String tmp = null;
		try {
			if (hm.containsKey(sqlfile)){
				tmp = hm.get(sqlfile);
			} else {
				tmp = SQLLoader.load(sqlfile);
				hm.put(sqlfile, tmp);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		thissql = tmp;
		this.order = order;
	}
	/**
	 * By table
	 * @param asc
	 * @param order
	 */
	public UniversalViewTemplateV3(Class<? extends Table> table, boolean asc, DataField... order){
		this(table, order);
		order_asc = asc;
	}
	public UniversalViewTemplateV3(Class<? extends Table> table, DataField... order){
		this.table = table;
		this.order = order;
	}
	public UniversalViewTemplateV3 setPrePost(String prefix, String postfix){
		this.prefix = prefix;
		this.postfix = postfix;
		return this;
	}
	private String prefix, postfix;
	public void print(V2Session session) {
		Database db = CentralData.singleAppDb();
		DbResult dbr = null;
		if (db == null){
			session.pw.println("UNKNOW DB ERROR / 141");
			return;
		}
		try {
			/*
			 * Query string block
			 */
			int o=0,l=0;
			String raw_limit = session.parameters.get("limit");
			String raw_offset = session.parameters.get("offset");
			try {
				if (raw_limit != null)
				l = Integer.parseInt(raw_limit);
			} catch (Exception e){}
			try {
				if (raw_offset != null)
				o = Integer.parseInt(raw_offset);
			} catch (Exception e){}
			
			// The parsed limit is overwritten, so every page holds 100 rows; only the offset comes
			// from the request, and an unparsable value leaves 0.
			l = 100;
			/*
			 * Pages block
			 */
			long len = -1;
			if (l > 0){
				/*
				 * If page size is greater than 0
				 */
				if (table != null){
					len = db.getCount(table);
				} else {
					setOrder();
					String sql = thissql;
					
					// The two address lists differ only in which separator argument is set.
					sql = sql.replace("$HITU_ID",
							db.getUserFieldListString(HIT_TABLE_IDENTITY.class, "A", null, ","));
					sql = sql.replace("$HITU_ADDR",
							db.getUserFieldListString(HIT_TABLE_ADDRESS.class, "C", null, ",")
							);
					
					sql = sql.replace("$HITU_2ADDR",
							db.getUserFieldListString(HIT_TABLE_ADDRESS.class, "C", ",", null)
							);
					
					sql = sql.replace("$HITU_PHONE",
							db.getUserFieldListString(HIT_TABLE_PHONE.class, "D", ",", null)
							);
					
					sql = sql.replace(SQL_ORDER_VARI, orderstring);
					
					len = db.sqlcount(sql,0,0);
				}
					// Number of page links minus one, e.g. 250 rows give 2, so links 1 to 3 with
					// offsets 0, 100 and 200, while 200 rows give 1.
					long ctr = (len - 1) / l;
				URLKH u = (URLKH) session.values.get(URLKH.class);
	
				// Links appear only for more than one page; each one rewrites the offset on the
				// session's shared URLKH before rendering its relative URL.
				if (len > l){
					for (int i=0;i<=ctr;i++){
						u.setParam("offset", i*l+"");
						
						session.pw.print("<a style=\"color: black; text-align: center; font-size: 0.9em; padding-left: 5px; padding-right: 5px; margin-right: 5px;\" href=\""+u.genRelative()+"\">"
					+(i+1)+"</a> ");
					}
				}
			}
			
			if (table != null){
				dbr = db.getAll(table, l, o, order);
			} else {
				// sql is rebuilt from thissql, so the substitutions repeat; setOrder returns at
				// once on this second call.
				setOrder();
				String sql = thissql;
				sql = sql.replace("$HITU_ID",
						db.getUserFieldListString(HIT_TABLE_IDENTITY.class, "A", null, ","));
				sql = sql.replace("$HITU_ADDR",
						db.getUserFieldListString(HIT_TABLE_ADDRESS.class, "C", null, ",")
						);
				
				sql = sql.replace("$HITU_2ADDR",
						db.getUserFieldListString(HIT_TABLE_ADDRESS.class, "C", ",", null)
						);
				
				sql = sql.replace("$HITU_PHONE",
						db.getUserFieldListString(HIT_TABLE_PHONE.class, "D", ",", null)
						);
				
				sql = sql.replace(SQL_ORDER_VARI, orderstring);
				
				len = db.sqlcount(sql,0,0);
				dbr = db.sql(sql,o,l);
			}
			
			new TableWriter(db, dbr, len, -1L).print(session,prefix,postfix);
			
			
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the ORDER BY clause once per instance; with no order fields it stays empty, so
	 * $ORDER2 is simply removed. E.g. descending on city (STRING) and id gives ORDER BY
	 * REPLACE(REPLACE(REPLACE(UCASE(city), ...)) desc, id desc.
	 */
	private void setOrder(){
		if (orderstring != null)
			return;
		
		orderstring = "";
		
		if (order == null || order.length <= 0)
			return;
		
		orderstring += SQL_ORDER_START;
		
		for (int i=0;i<order.length;i++){
			if (order[i].type() == Datatype.STRING || order[i].type() == Datatype.TEXT){
				orderstring += SQL_ORDER_BASE.replace(SQL_ORDER_BASE_VARI, order[i].name());
			} else
				orderstring += order[i].name();
			
			// The direction applies to every field alike.
			if (order_asc == false)
				orderstring += " desc";
			
			if (i < order.length-1)
				orderstring += SQL_ORDER_SEPARATOR;
		}
	}
}
