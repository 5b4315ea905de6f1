package com.melnezo;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

/**
 * Factory class that creates pieces of SQL statements
 *
 */
public class StatementFactory {
  // Quote character placed around table and field names
  public static String COLSEP = "\"";

  /**
   * Return a construct for a Where statement
   * @param fields Fields to be added
   * @return A statement part that can be used after a WHERE clause
   */
  public static String where(String[] fields) {
    // Loop fields to create construct
    String retval = "";
    // Each field adds one placeholder, to be bound in array order from index 1. The single field
    // "id" gives "id"=? wrapped in COLSEP, and "a", "b" give "a"=? AND "b"=?.
    for (int i = 0; i < fields.length; i++) {
      if (i > 0) retval = retval + " AND ";
      retval = retval + COLSEP + fields[i] + COLSEP + "=?";
    }
    return retval;
  }
  
  /**
   * Return a construct for a Where statement
   * @param field Fieldname designated by this WHERE clause
   * @return A statement part that can be used after a WHERE clause
   */
  public static String where(String field) {
    return where(getSingle(field));
  }
  
  /**
   * Creates a single-value array
   * @param field Field to be put into array
   * @return Array with single value
   */
  public static String[] getSingle(String field) {
    return new String[] {field};
  }

  /**
   * Sets a set of values into a statements 
   * @param statement Statement to apply values to
   * @param values Values to be set
   */
  public static void setStrings(PreparedStatement statement, String[] values) {
    // JDBC parameter indices start at 1, so values[i] goes to placeholder i+1. A failing index is
    // printed and the loop moves on to the next value.
    for (int i = 0; i < values.length; i++) {
      try {
        statement.setString(i+1, values[i]);
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Sets a single value into a statement
   * @param statement Statement to be used
   * @param value Value passed in
   */
  public static void setString(PreparedStatement statement, String value) {
    try {
      // Always binds only the first placeholder.
      statement.setString(1, value);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  
  /**
   * Sets a single value into a statement
   * @param statement Statement to be used
   * @param value Value passed in
   */
  public static void setInt(PreparedStatement statement, int value) {
    try {
      // Always binds only the first placeholder.
      statement.setInt(1, value);    
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Create a field array for two fields
   * @param first First field
   * @param second Second field
   * @return Array with two fields
   */
  public static String[] create(String first, String second) {
    return new String[] {first,second};
  }
  
  /**
   * Create a field array for three fields
   * @param first First field
   * @param second Second field
   * @param third Third field
   * @return Array with three fields
   */
  public static String[] create(String first, String second, String third) {
    return new String[] {first,second,third};
  }
  
  /**
   * Create a field array for four fields
   * @param first First field
   * @param second Second field
   * @param third Third field
   * @param fourth Fourth field
   * @return Array with four fields
   */
  public static String[] create(String first, String second, String third, String fourth) {
    return new String[] {first,second,third,fourth};
  }
  
  /**
   * Return a Select construct for a table and field(s)
   * @param table Table to be used
   * @param fields Fields to be included in this select
   * @return Select construct
   */
  public static String select(String table, String[] fields) {
    return select(table,fields,null);
  }
 
  /**
   * Return a Select construct for a table and field(s)
   * @param table Table to be used
   * @param fields Fields to be included in this select
   * @return Select construct
   */
  public static String select(Object table, String[] fields) {
    // The table name comes from table.toString(), so a null table throws NullPointerException.
    return select(table.toString(),fields,null);
  }
 
  
  /**
   * Return a Select construct for a table and field
   * @param table Table to be used
   * @param field Field to be included in this select
   * @param where WHERE construct for this select
   * @return Select construct
   */
  public static String select(String table, String field, String where) {
    return select(table,getSingle(field),where);
  }
  
  /**
   * Return a Select construct for a table and field
   * @param table Table to be used
   * @param field Field to be included in this select
   * @param where WHERE construct for this select
   * @return Select construct
   */
  public static String select(Object table, String field, String where) {
    return select(table.toString(),getSingle(field),where);
  }

  /**
   * Return a Select construct for a table and field
   * @param table Table to be used
   * @param field Field to be included in this select
   * @return Select construct
   */
  public static String select(String table, String field) {
    return select(table,field,null);
  }
  
  /**
   * Return a Select construct for a table and field
   * @param table Table to be used
   * @param field Field to be included in this select
   * @return Select construct
   */
  public static String select(Object table, String field) {
    return select(table.toString(),field,null);
  }
  
  
  /**
   * Return a Select construct for a table and field(s)
   * @param table Table to be used
   * @param fields Fields to be included in this select
   * @param where WHERE construct for this select
   * @return Select construct
   */
  public static String select(String table, Vector fields, String where) {
    // Every Vector element must be a String, or toArray throws ArrayStoreException.
    return select(table,(String[]) fields.toArray(new String[fields.size()]),where);
  }
 
  /**
   * Return a Select construct for a table and field(s)
   * @param table Table to be used
   * @param fields Fields to be included in this select
   * @param where WHERE construct for this select
   * @return Select construct
   */
  public static String select(Object table, Vector fields, String where) {
    return select(table.toString(),(String[]) fields.toArray(new String[fields.size()]),where);
  }
  
  /**
   * Return a Select construct for a table and field(s)
   * @param table Table to be used
   * @param fields Fields to be included in this select
   * @param where WHERE construct for this select
   * @return Select construct
   */
  public static String select(String table, String[] fields, String where) {
    return createStatement("SELECT",table,fields,where);
  }
  
  
  /**
   * Create insert statement
   * @param table Table name
   * @param field Single fieldname to be added to it
   * @param where Ignored
   * @return Insert statement for table and field
   */
  public static String insert(String table, String field, String where) {
    // The where argument is not used.
    return insert(table, getSingle(field));
  }

  /**
   * Create insert statement
   * @param table Table name
   * @param field Single fieldname to be added to it
   * @return Insert statement for table and field
   */
  public static String insert(String table, String field) {
    return insert(table, getSingle(field));
  }

  /**
   * Create insert statement
   * @param table Table name
   * @param fields Fields to be inserted
   * @return Insert statement for table and field
   */
  public static String insert(String table, Vector fields) {
    return insert(table,(String[]) fields.toArray(new String[fields.size()]));
  }
  

  /**
   * Create insert statement
   * @param table Table name
   * @param fields Fields to be inserted
   * @return Insert statement for table and field
   */
  public static String insert(Object table, Vector fields) {
    return insert(table.toString(),(String[]) fields.toArray(new String[fields.size()]));
  }

  /**
   * Create insert statement
   * @param table Table name
   * @param fields Fields to be inserted
   * @return Insert statement for table and field
   */
  public static String insert(String table, String[] fields) {
    return createInsert(table,fields);
  }
  
  /**
   * Columns follow array order, so values must be bound in that same order.
   */
  public static String insert(String table, DataField[] fields) {
    String[] thef = new String[fields.length];
    for (int i=0;i<fields.length;i++) {
      thef[i] = fields[i].name();
    }
    return createInsert(table,thef);
  }
  
  public static final String insert(String table, Collection<DataField> arr) {
    // Builds the same layout as createInsert. Both the columns and the placeholders follow the
    // collection's iteration order.
    String retval = "INSERT INTO "+sep(table)+" (";
    for (DataField df : arr) {
      retval+=sep(df.name())+", ";
    }
    // Drops the trailing ", ", which assumes the collection is not empty.
    retval = retval.substring(0,retval.length()-2);
    retval+=") VALUES (";
    // One placeholder per element, so the placeholder count always equals the column count.
    for (int x = 0; x < arr.size(); x++) {
      retval+="?, ";
    }
    // Fields a and b on table t give INSERT INTO "t" ("a", "b") VALUES (?, ?);
    retval = retval.substring(0,retval.length()-2)+")";
    return retval+";";
  }
  
  /**
   * Create insert statement for all fields the database knows for a table
   * @param table Table name
   * @param database Database providing the fields
   * @return Insert statement for table
   */
  public static String insert(String table, Database database) {
    // The columns are whatever database.getFields(table) returns, in list order.
    return insert(table, database.getFields(table));
  }

  /**
   * Create insert statement
   * @param table Table name
   * @param fields Fields to be inserted
   * @return Insert statement for table and field
   */
  public static String insert(Object table, String[] fields) {
    return createInsert(table.toString(),fields);
  }
  
  
  
  /**
   * Creates an insert statement from passed in data
   * @param table Table to be used for insert 
   * @param fields Fields to be inserted into table
   * @return Insert statement
   */
  private static String createInsert(String table, String[] fields) {
    String retval = "INSERT INTO "+sep(table)+" (";
    int i = 0;
    for (i = 0; i < fields.length; i++) {
      retval+=sep(fields[i])+", ";
    }
    // Drops the trailing ", ", which expects at least one field.
    retval = retval.substring(0,retval.length()-2);
    retval+=") VALUES (";
    // After the first loop i equals fields.length, so this writes one "?" per column.
    for (int x = 0; x < i; x++) {
      retval+="?, ";
    }
    retval = retval.substring(0,retval.length()-2)+")";
    return retval+";";
    
  }

  
  
  /**
   * Creates the start of an update statement (without WHERE) from passed in data
   * @param table Table to be updated
   * @param arr Fields to be set
   * @return Update statement
   */
  public static final String update(String table, Collection<DataField> arr) {
    // Returns no WHERE and no semicolon, so the caller can append a condition. Fields a and b give
    // UPDATE "t" SET "a" = ?, "b" = ?
    String retval = "UPDATE "+sep(table)+" SET ";
    for (DataField df : arr) {
      retval+=sep(df.name())+" = ?, ";
    }
    retval = retval.substring(0,retval.length()-2);
    return retval;
  }
  
  
  /**
   * Creates the overall statement
   * @param keyword Keyword to be used (SELECT, UPDATE, INSERT)
   * @param table Table to be worked on
   * @param fields Fields passed in for processing
   * @param where WHERE construct
   * @return Full statement for DB
   */
  private static String createStatement(String keyword, String table, String[] fields, String where) {
    String retval = keyword+" ";
    for (int i = 0; i < fields.length; i++) {
      // "*" and any text containing a space are copied unquoted, so expressions and aliases pass
      // through. Every other name is wrapped in COLSEP.
      if (fields[i].equals("*") || fields[i].contains(" ")) {
        retval+=fields[i]+", ";
      } else {
        retval+=sep(fields[i])+", ";
      }
    }
    // Drops the trailing ", ", which needs at least one field.
    retval = retval.substring(0,retval.length()-2);
    retval+=" FROM "+sep(table);
    // A null or empty where leaves out the WHERE clause entirely.
    if (where!=null && where.length()>0) {
      retval+=" WHERE "+where;
    }
    // select("t", "a", where("id")) gives SELECT "a" FROM "t" WHERE "id"=?;
    return retval+";";
  }
  
  /**
   * Creates a separated text block for fieldnames/tables
   * @param text Text to be marked with separators
   * @return Text with separators
   */
  private static final String sep(String text) {
    return StatementFactory.COLSEP+text+StatementFactory.COLSEP;
  }
  
}
