/*
 * Renders a database query result as an HTML table using four part-based templates: a header row,
 * a header cell, a data row and a data cell. print walks each template's parts in order with
 * print_step and fills each named part (a VAL constant) from the result set metadata or the
 * current row. The header row stops at its othercol part, where the header cells are emitted,
 * before its remaining parts are printed. Per-row buttons are chosen by the row's table class from
 * cl2bu, and the result is closed when print finishes, even after an error.
 */
package com.peltetix.templating.general.helpers;

import com.melnezo.DataField;
import com.melnezo.Database;
import com.melnezo.DbResult;
import com.melnezo.Table;
import com.peltetix.masterdata.dbschema.HIT_TABLE_ADDRESS;
import com.peltetix.masterdata.dbschema.HIT_TABLE_ADDRESSCOMMENT;
import com.peltetix.masterdata.dbschema.HIT_TABLE_FILEREF;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITYSALUTATION;
import com.peltetix.masterdata.dbschema.HIT_TABLE_PHONE;
import com.peltetix.masterdata.dbschema.HIT_TABLE_PHONECOMMENT;
import com.peltetix.masterdata.ui.resources._T;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.V2StandardTemplate;

import java.sql.ResultSetMetaData;
import java.util.HashMap;

public class TableWriter 
{
	/**
	 * Names of the template parts; print compares curEnum() against these to decide what to write
	 * at each part.
	 */
	private enum VAL{othercol, val, val2, style,	valhead, tab, id, click, fclass, buttons};
		
	/**
	 * The header row template is driven by pm_rh, the data row by pm_r, the data cell by pm_c and
	 * the header cell by pm_ch.
	 */
	private V2StandardTemplate row, row2, cols, colsh, b_edit, b_del, b_open, b_openfile;		
	private PartsManagerEnum<VAL> pm_rh, pm_ch, pm_r, pm_c;
	/**
	 * Grouping the four managers lets PartsManager.initAll reset them together at the start of
	 * each print.
	 */
	private PartsManager.PartsSet parts;
	
	private Database db;
	private DbResult dbr;
			
	// Integer.MIN_VALUE marks an unknown row count; a negative id_id means no parent id
    private long rowcount = Integer.MIN_VALUE, id_id = -1;
	// row buttons shown for each table type
	private HashMap<Class<? extends Table>, V2StandardTemplate[]> cl2bu = new HashMap<Class<? extends Table>, V2StandardTemplate[]>();
	
	public TableWriter(Database db, DbResult dbr, long rowcount, String id_id)
	{
		// Long.parseLong throws NumberFormatException if id_id is not a decimal number.
		this(db, dbr, rowcount, Long.parseLong(id_id));
	}
		
	public TableWriter(Database db, DbResult dbr, long rowcount, long id_id)
	{
		// The two-argument constructor builds the templates first; the row count and parent id
		// then replace the defaults.
		this(db, dbr);
		this.rowcount = rowcount;
		this.id_id = id_id;
	}
	
	public TableWriter(Database db, DbResult dbr)
	{
		String main = "hitmd_";
		b_edit = new V2StandardTemplate("button_edit.html");		
	    b_open = new V2StandardTemplate("button_open.html");
	    b_openfile = new V2StandardTemplate("button_openfile.html");
	    b_del = new V2StandardTemplate("button_del.html");
	    
		row = new V2StandardTemplate(main + "row"+".html");
		row2 = new V2StandardTemplate(main + "row2"+".html");	
		cols = new V2StandardTemplate(main + "coln" + ".html");
		colsh = new V2StandardTemplate(main + "colh"+".html");
		
		pm_r = new PartsManagerEnum<VAL>(row2, VAL.class);
		pm_rh = new PartsManagerEnum<VAL>(row, VAL.class);
				
		pm_c = new PartsManagerEnum<VAL>(cols, VAL.class);
		pm_ch = new PartsManagerEnum<VAL>(colsh, VAL.class);	
						
		this.parts = PartsManager.PartsSet.make(pm_c, pm_ch, pm_r, pm_rh);
				
		this.db = db;
		this.dbr = dbr;
		
		// Only these table classes get row buttons: file references get open-file and delete,
		// identities get open and delete, and the rest get edit and delete.
		cl2bu.put(HIT_TABLE_FILEREF.class, new V2StandardTemplate[]{b_openfile, b_del});
		cl2bu.put(HIT_TABLE_IDENTITY.class, new V2StandardTemplate[]{b_open, b_del});
		cl2bu.put(HIT_TABLE_ADDRESS.class, new V2StandardTemplate[]{b_edit, b_del});
		cl2bu.put(HIT_TABLE_PHONE.class, new V2StandardTemplate[]{b_edit, b_del});
		cl2bu.put(HIT_TABLE_PHONECOMMENT.class, new V2StandardTemplate[]{b_edit, b_del});
		cl2bu.put(HIT_TABLE_ADDRESSCOMMENT.class, new V2StandardTemplate[]{b_edit, b_del});
		cl2bu.put(HIT_TABLE_IDENTITYSALUTATION.class, new V2StandardTemplate[]{b_edit, b_del});
	}
		
	public void print(V2Session session)
	{
		print(session, null, null);
	}

	public void print(V2Session session, String prefix, String postfix)
	{
		// The parts are reset before anything is printed, so the templates start again from their
		// first part on each call.
		PartsManager.initAll(session, true, parts);
		try
		{					
			if(prefix != null)
				session.println(prefix);
			
			ResultSetMetaData rsm = dbr.r.getMetaData();
									
			// The header row must stop first at its othercol part; any other layout only prints a
			// diagnostic and printing carries on.
			if(!pm_rh.print_step() || pm_rh.curEnum() != VAL.othercol)
				System.err.println("Error1 in ViewTemplate!");
									
			// The first pass over the header cell template writes the leading cell with an add
			// icon. For table "x" with id_id 5, the icon gets onclick="addreq('x','5')"; file
			// reference tables with a parent id call addfile instead.
			while(pm_ch.print_step())
				if(pm_ch.curEnum() == VAL.style)
					session.pw.print("background-color: inherit; text-align: right; "
							+ "border-top: 1px solid rgba(255,255,255,0.0);"
							+ "border-left: 1px solid rgba(255,255,255,0.0);");
				else if(pm_ch.curEnum() == VAL.valhead)					
				{
					if(db.isTable(rsm.getTableName(1),HIT_TABLE_FILEREF.class) && id_id>=0)
					 pm_ch.plain("<img style=\"vertical-align: middle; cursor: pointer;\" " 
							+ "src=\"../db_res/add.png\" " 
							+ "onclick=\""+"addfile('").plain(id_id).plain("'");
					else
				    {
					 pm_ch.plain("<img style=\"vertical-align: middle; cursor: pointer;\" " 							
							+ "src=\"../db_res/add.png\" " 
							+ "onclick=\""+"addreq('").plain(rsm.getTableName(1)).plain("'");
					 if(id_id>=0)
						pm_ch.plain(",'").plain(id_id).plain("'");
				    }
					 pm_ch.plain(")\" />");						
				}
						
	        
			int colc = rsm.getColumnCount();	        
			// The header cell template is replayed once for each column, but only valhead is
			// filled here; hidden columns are skipped.
			for(int i=0; i<colc; ++i)
			{
				String table = rsm.getTableName(i+1), fname = rsm.getColumnName(i+1);
				DataField df = db.getFieldByName(table, fname);
				
				if(df.isHidden())
					continue;
				
				while(pm_ch.print_step())
					if(pm_ch.curEnum() == VAL.valhead)
						session.pw.print(db.label(df));
			}
						
			// This prints the rest of the header row after the header cells.
			pm_rh.printCurPart();
	        			
	        // A known count of zero or less skips reading rows, while MIN_VALUE means the count is
	        // unknown, so rows are read.
	        if(rowcount > 0 || rowcount == Integer.MIN_VALUE)
	        {
		        boolean min1 = false;
		        while(dbr.r.next())
				{
		        	 min1 = true;	        	 
					
		        	 // The row's table, and therefore its buttons and primary key, is taken from
		        	 // the first column.
		        	 String table = rsm.getTableName(1);		        	 
		        	 Class<? extends Table> cltab = db.str2Tab(table);		        	 
		        	 while(pm_r.print_step())
		        		 switch(pm_r.curEnum())
		        		 {
		        		 case othercol:
		        	 
							// The cells use the same hidden-column filter as the header, so the
							// cells line up with their headings.
							for(int i=1; i<=colc; ++i)
							{
								String fname = rsm.getColumnName(i);
								String tmp_table = rsm.getTableName(i);								
								DataField df = db.getFieldByName(tmp_table, fname);
								
								if(df.isHidden())
									continue;								
								
								String tmp = df._sfilt_t(dbr);
								while(pm_c.print_step())
									switch(pm_c.curEnum())
									{
									case val:
										session.pw.print(tmp);
										break;
									case val2:
										session.pw.print(df.getFieldname());	
										break;									
									// Only the email field gets a click handler, myjava.mail(...),
									// built from its _sfilt_i value; the part is empty for all
									// other fields.
									case click:										
										if(df == HIT_TABLE_IDENTITY.HIT_EMAIL)
										{
											session.pw.print("myjava.mail('");
											session.pw.print(df._sfilt_i(dbr));
											session.pw.print("')");
										}
										
										break;
									case fclass:

										if(df == HIT_TABLE_IDENTITY.HIT_EMAIL)
											session.pw.print("actfield");
										else
											session.pw.print("field");
									}
							}						
		        			 
		        			 break;
		        		 case tab:
		        			 session.pw.print(table);
		        			 break;
		        		 case id:
		        			// The id part holds the value of the row table's primary key.
		        			DataField df = db.getTablePK(table); 
		        		         		         
		        			session.pw.print(df._sfilt_t(dbr));
		        			break;		        			 
		        		 case buttons:
		        			 if(cl2bu.containsKey(cltab))
		        				 pm_r.loadSub(cl2bu.get(cltab));
		        			 break;
		        		 default:
		        			 System.err.println("Error3 in ViewTemplate!");		        						 
		        		 }
					}
	        			
					// The empty-table row spans colc columns, and colc counts hidden columns too.
					if(!min1)
						session.pw.println
						(
							 "<tr>" + 
								"<td style=\"text-align: center;\" colspan=\""+colc+"\">" +  _T.TableNoRecords +"</td>" +
							 "</tr>"
						);
				    }
					else
						session.pw.println
						(
							 "<tr>" + 
								"<td style=\"text-align: center;\" colspan=\""+colc+"\">" +  _T.TableNoRecords +"</td>" +
							 "</tr>"
						);
					
						if(postfix != null)
							session.println(postfix);
			} 
		    catch (Exception e) 
		    {
			  e.printStackTrace();
		    }
		    finally
		    {
			  // Closing happens in finally, so the result is released even when printing throws.
			  dbr.close();
		    }
	}	
}
