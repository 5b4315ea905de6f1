package com.melnezo;

import com.melnezo.errorhandling.DbError_Formats;
import com.melnezo.errorhandling.DbErrors;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Set;

/**
 * Collection of various utility functions<br>Most have an underscore in front,
 * as the names are supposed to be short as can be.
 * 
 */
public class U {
  
  /**
   * Return the simple name of a class
   * @param c Class to retrieve name from
   * @return The name
   */
  public static final String _s(Class c) {
    return c.getSimpleName();
  }
  
  /**
   * Closes the basic objects
   * @param r Result
   * @param s Statement
   * @throws Exception on close failure
   */
  public static final void _c(ResultSet r, Statement s) throws Exception {
    // If r.close() throws, s.close() is not reached.
    r.close();
    s.close();
  }

  /**
   * Close statement
   * @param s Statement
   * @throws Exception on close failure
   */
  public static final void _c(Statement s) throws Exception {
    s.close();
  }
  
  /**
   * Print
   * @param o Parameter
   */
  public static final void _p(Object o) {
    System.out.println(o);
  }
  
  /**
   * Print
   * @param o Parameter
   */
  public static final void p(Object o) {
    System.out.println(o);
  }
  
  /**
   * Sets a value into a PreparedStatement at the given position, converted according to the field's datatype
   * @param ps PreparedStatement to be filled
   * @param tf TableField to be used for type and name
   * @param val Value to be added
   * @param pos Parameter position
   * @return Collected errors
   */
  public static final DbError_Formats setVal(PreparedStatement ps, DataField tf, Object val, int pos) {
    DbError_Formats ret = new DbError_Formats();
    String errorText = null;
    try {      
      // tf.type picks the conversion. Types not listed fall to default, and the catch below
      // reports them as UNKNOWN.
      switch (tf.type) {
        case INT:
          if (val instanceof Integer) {
            ps.setInt(pos, (Integer) val);
          } else if (val instanceof Long) {
            ps.setLong(pos, (Long) val);
          } else if (val instanceof Byte) {
            // A Byte is widened and bound as a long.
            ps.setLong(pos, ((Byte) val).byteValue());
          } else {
            try {
              // Both null and an empty text bind SQL NULL. Any other value is parsed as a long, so
              // "12" binds 12 and "1.5" records NONUMBER.
              if (val==null) {
                ps.setObject(pos, null);
              } else {
                String text = val.toString();
                if (text.length()==0) {
                  ps.setObject(pos, null);
                } else {
                  ps.setLong(pos, Long.parseLong(text));
                }
              }
            } catch (NumberFormatException e) {
              ret.add(tf, new DbErrors[] {DbErrors.NONUMBER});
              errorText = e.toString();
            } catch (Exception e) {
              ret.add(tf, new DbErrors[] {DbErrors.UNKNOWN});
              errorText = e.toString();
            } finally {
              // errorText is set only by the catches. After a parse failure the error is logged
              // and NULL is bound in place of the value.
              if (errorText!=null) {
                System.err.println("1: "+errorText+" for "+tf.name()+" == "+val);
                ps.setObject(pos, null);
              }
            } 
          }
          break;
        case FLOAT:
          if (val instanceof Float) {
            ps.setFloat(pos, (Float) val);
          } else if (val instanceof Double) {
            ps.setDouble(pos, (Double) val);
          } else {
            try {
              // As for INT, null and an empty text bind SQL NULL. A failure binds 0.0 instead.
              if (val==null || val.toString().length()==0) {
                ps.setObject(pos, null);
              } else {
                ps.setDouble(pos, Double.parseDouble(val.toString()));
              }
            } catch (NumberFormatException e) {
              ret.add(tf, new DbErrors[] {DbErrors.NONUMBER});
              errorText = e.toString();
            } catch (Exception e) {
              ret.add(tf, new DbErrors[] {DbErrors.UNKNOWN});
              errorText = e.toString();
            }  finally {
              if (errorText!=null) {
                System.err.println("2: "+errorText+" for "+tf.name());
                ps.setDouble(pos, 0.0d);
              }
            }
          }
          break;
        case STRING:
        case TEXT:
          if (val==null) {
            ps.setString(pos, null);
          } else {
            ps.setString(pos, val.toString());
          }
          break;
        case BIN:
        case BIN2:
          // val must be a byte[] or null. Any other type fails the cast and is recorded as
          // UNKNOWN.
          ps.setBytes(pos, (byte[]) val);
          break;
        default:
      		throw new IllegalArgumentException("datatype not implemented");
      }
    } catch (Exception e) {
      // Every binding exception is printed and recorded as UNKNOWN, so this method never throws.
      System.out.println("ERR on "+pos+", "+tf.name()+" = "+val);    
      e.printStackTrace();
      ret.add(tf, new DbErrors[] {DbErrors.UNKNOWN});
    }
    return ret;
  }
  
  /**
   * Sets the value of a datafield in a PreparedStatement object
   * @param ps PreparedStatement to be filled
   * @param tf TableField to be used for type and name
   * @param val Value to be added
   * @return Collected errors
   */
  public static final DbError_Formats setVal(PreparedStatement ps, DataField tf, Object val) {
    // The position comes from the field's getTabPos().
    return setVal(ps, tf, val, tf.getTabPos());
  } 


  
  /**
   * Set values for all fields of a data map in one go
   * @param ps Statement
   * @param dm Map of datafields and values
   * @return Collected errors
   */
  public static final DbError_Formats setVal(PreparedStatement ps, DataMap dm) {
    DbError_Formats ret = new DbError_Formats();
    Set<DataField> dfs = dm.getFields();
    // Positions start at 1 and follow the iteration order of dm.getFields(), which must match the
    // placeholder order in the statement.
    int i = 1;
    for (DataField df : dfs) {
      ret.collectNclear(setVal(ps,df,dm.getVal(df),i));
      i++;
    }
    return ret;
  }
  
  
  /**
   * Set values in a prepared statement without a table object, just set them in order
   * @param ps Statement
   * @param val Values to be set
   * @return Collected errors
   * @throws Exception never thrown directly
   */
  public static final DbError_Formats setVal(PreparedStatement ps, Object... val) throws Exception {
    DbError_Formats ret = new DbError_Formats();
    for (int i = 0; i < val.length; i++) {
    	try {
    		// Arguments go to placeholders 1..n in order. Errors are recorded under the zero-based
    		// argument index i.
    		ps.setObject(i + 1, val[i]);
    	} catch (NumberFormatException e) {
    		ret.add(i, new DbErrors[] {DbErrors.NONUMBER});
        } catch (Exception e) {
          System.out.println("ERR on "+i+", "+" in anonym setVal "+" = "+val);    
          e.printStackTrace();
          ret.add(i, new DbErrors[] {DbErrors.UNKNOWN});
        }
    }
    return ret;
  }

}
