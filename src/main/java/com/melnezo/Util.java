/*
 * Prints database tables to standard output as columns padded to 25 characters: a header row, then
 * one row per result row. printalltables walks every table name the database reports, and printTab
 * does the same for one named table. printalltables_v2 takes its columns from the result's
 * metadata and looks up each column's field by table and column name. Each method closes its
 * DbResult in finally, and read errors are printed rather than rethrown.
 */
package com.melnezo;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Set;

public class Util {
  
  public final static void printalltables(Database database) throws Exception {
    // A max of -1 means no row limit.
    printalltables(database,-1, false);
    
  }
  
  public final static void printalltables(Database database, int max, boolean foreign) throws Exception {
    Set<String> tabs = database.getTables();
    for (String tab : tabs) {
      // The result is fetched outside the try below, so a failing getAll or getAllForeign
      // propagates to the caller and no DbResult is closed for it.
      System.out.println("\n==="+tab+"===");
      DbResult db;
      if (foreign) {
        db = database.getAllForeign(tab);
      }
      else db = database.getAll(tab);
      try {
        ArrayList<DataField> f = database.getFields(tab);
        for (DataField d : f) {
          System.out.print(getWidth(d.name(), 25)+" ");
        }
        System.out.println();
        int len = max;
        // len counts down from max and stops the loop at 0, so max 3 prints three rows. Starting
        // from -1 it goes -2, -3 and never reaches 0.
        while (db.r.next() && len!=0) {
          len--;
          for (DataField d : f) {
            // BIN2 values print as signed byte numbers, each followed by a comma, so bytes {1, -2}
            // show as "1,-2,".
            if (d.type==Datatype.BIN2) {
              byte[] b = d._b(db.r);
              String s = "";
              for (int i=0;i<b.length;i++) {
                s+=b[i]+",";
              }
              System.out.print(getWidth(s, 25)+" ");
            } else {
              System.out.print(getWidth(d._s(db.r), 25)+" ");
            }
          }
          System.out.println();
        }      
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Runs whether or not printing failed, so the result is released for every table.
        db.close();
      }
    }
  }
  
  public final static void printTab(Database database, int max, String tab) throws Exception {
    System.out.println("\n==="+tab+"===");
    DbResult db = database.getAll(tab);
    try {
      ArrayList<DataField> f = database.getFields(tab);
      for (DataField d : f) {
        System.out.print(getWidth(d.name(), 25)+" ");
      }
      System.out.println();
      int len = max;
      while (db.r.next() && len!=0) {
        len--;
        for (DataField d : f) {
          if (d.type==Datatype.BIN2) {
            byte[] b = d._b(db.r);
            String s = "";
            for (int i=0;i<b.length;i++) {
              s+=b[i]+",";
            }
            System.out.print(getWidth(s, 25)+" ");
          } else {
            System.out.print(getWidth(d._s(db.r), 25)+" ");
          }
        }
        System.out.println();
      }      
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.close();
    }
 
  }
  
  public final static void printalltables_v2(Database database, int max, boolean foreign, boolean foreignincl) throws Exception {
    Set<String> tabs = database.getTables();
    for (String tab : tabs) {
      System.out.println("\n==="+tab+"===");
      DbResult db;
      if (foreign) {
        db = database.getAllForeign(tab,foreignincl);
      }
      else db = database.getAll(tab);
      try {
        ResultSetMetaData rsm = db.r.getMetaData();
        int size = rsm.getColumnCount();
        for (int i=1; i <= size;i++) {
          String field = rsm.getColumnName(i);
          // Each column's label comes from the field of the column's own table, so columns that
          // the foreign query joins in from other tables get their own labels.
          System.out.print(getWidth(database.getFieldByName(rsm.getTableName(i), field).getLabel(),25)+" ");
        }
        System.out.println();
        
        int len = max;
        while (db.r.next() && len!=0) {
          len--;
          for (int x=1; x <= size;x++) {
            String field = rsm.getColumnName(x);
            // The field is looked up again for every row and column, because its type decides how
            // the value is read.
            DataField d = database.getFieldByName(rsm.getTableName(x), field);
            if (d.type==Datatype.BIN2) {
              byte[] b = d._b(db.r);
              String s = "";
              for (int i=0;i<b.length;i++) {
                s+=b[i]+",";
              }
              System.out.print(getWidth(s, 25)+" ");
            } else {
              System.out.print(getWidth(d._s(db.r), 25)+" ");
            }
          }
          System.out.println();
        }	
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        db.close();
      }
    }
  }
  
  public final static String getWidth(String s, int len) {
    // A null value prints as an empty, fully padded column.
    if (s==null) {
      s="";
    }
    // Pads on the left, so "id" at width 25 becomes 23 spaces then "id". Longer text is returned
    // unchanged, not cut.
    while (s.length()<len) {
      s=" "+s;
    }
    return s;
  }
   
}
