/*
 * Writes an HTML edit form for one database table to the session's PrintWriter. The four entry
 * points each build a FormOptions with a mode and the values that mode needs, then hand it to
 * print. print reads the table's field list from the shared application database; in update mode
 * it first loads the row by primary key. It then writes one hidden input, dropdown or text input
 * per field, followed by Save and Cancel buttons. escapeAttr encodes HTML special characters in
 * values placed inside attributes.
 */
package com.peltetix.templating.general.helpers;

import com.melnezo.DataField;
import com.melnezo.Database;
import com.melnezo.DbResult;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.masterdata.ui.resources._T;
import com.peltetix.templating.general.V2Session;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Utility for writing Forms
 * 
 *
 */
public class FormWriter
{
    /**
     * Decides how print fills the form: UPD loads an existing row and shows its values, NEW_NOREF
     * starts empty, and NEW_REF starts empty but fixes one field to a given value.
     */
    public enum FORMMODE
    {
        UPD,
        NEW_NOREF,
        NEW_REF
    }

    /**
     * The constructor sets only session, mode and table. reffield and refval are read only in
     * NEW_REF mode and upd_pkval only in UPD mode. When jssave is non-null it replaces the default
     * save handler name.
     */
    public static class FormOptions
    {
        public V2Session session;
        public FORMMODE mode;
        public String table;
        public String reffield;
        public String refval;
        public String upd_pkval;
        public String jssave;

        public FormOptions(V2Session session, FORMMODE mode, String table)
        {
            this.session = session;
            this.mode = mode;
            this.table = table;
        }
    }

    /**
     * Empty new-record form whose save button calls add(this).
     */
    public final static void add(V2Session session, String table)
    {
        FormOptions opt = new FormOptions(session, FORMMODE.NEW_NOREF, table);
        print(opt);
    }

    /**
     * jsmethod becomes the save button's onclick handler name and is called with (this).
     */
    public final static void add(V2Session session, String table, String jsmethod)
    {
        FormOptions opt = new FormOptions(session, FORMMODE.NEW_NOREF, table);
        opt.jssave = jsmethod;
        print(opt);
    }

    /**
     * f_field is compared against each field's name(); the matching field becomes a hidden input
     * holding f_val.
     */
    public final static void addWithRef(V2Session session, String table, String f_field, String f_val)
    {
        FormOptions opt = new FormOptions(session, FORMMODE.NEW_REF, table);
        opt.reffield = f_field;
        opt.refval = f_val;
        print(opt);
    }

    /**
     * pkval is passed to db.getLine to load the row being edited.
     */
    public final static void upd(V2Session session, String table, String pkval)
    {
        FormOptions opt = new FormOptions(session, FORMMODE.UPD, table);
        opt.upd_pkval = pkval;
        print(opt);
    }
    
    /**
     * Writes an HTML edit form for the table of the given options,
     * built from the table's fields in the database.
     * @param o
     */
    public final static void print(FormOptions o)
    {
        if(o == null || o.table == null)
        {
            System.err.println("FormOptions or Table null");
            return;
        }
        PrintWriter pw = o.session.pw;
        V2Session s = o.session;
        Database db = CentralData.singleAppDb();
        if (db == null)
        {
            System.err.println("db = null!");
            pw.println("no db");
            return;
        }
        // A null or empty field list is treated as an unknown table: a message goes to the page
        // and to stderr, and no form is written.
        ArrayList<DataField> fields = db.getFields(o.table);
        if (fields == null || fields.size() == 0)
        {
            System.err.println("wrong tab requested: " + o.table);
            pw.println("wrong tab requested");
            return;
        }
        pw.println("<div id=\"editform\">");
        pw.print("<h2 style=\"padding:0;margin:0;text-align:center;margin-top:5px;margin-bottom:5px;\">");

        // The heading text is the only markup difference between edit and new before the fields.
        if (FORMMODE.UPD == o.mode)
        {
            pw.print(_T.Form_EditRecord);
        } else
        {
            pw.print(_T.Form_NewRecord);
        }

        pw.println("</h2>");
        pw.println("<form>");
        pw.println("<table>");
            // The table name travels with the submitted form as a hidden TABLE input. It is
            // escaped so that a quote in the name cannot end the attribute.
            pw.println("<input type=\"hidden\" name=\"" + "TABLE" + "\"" + " id=\"" + "TABLE" + "\" value=\""
                    + escapeAttr(o.table) + "\"" + "/> ");
        DbResult dbr = null;
        // The row is positioned with next(). If there is no row, the result is closed and nulled.
        // A missing row or an exception ends output with an error line after the opening markup
        // has already been written.
        if (FORMMODE.UPD == o.mode && dbr == null)
        {
            try
            {
                dbr = db.getLine(o.table, o.upd_pkval);
                if (!dbr.r.next())
                {
                    dbr.close();
                    dbr = null;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            if (dbr == null)
            {
                System.err.println("ERROR IN DB");
                pw.println("unknown db error");
                return;
            }
        }
        // val stays empty in both new modes. In UPD it is refreshed for each field from the loaded
        // row through _sfilt_i.
        String val = "";
        for (DataField df : fields)
        {
            if (FORMMODE.UPD == o.mode)
            {
                val = df._sfilt_i(dbr);
            }

            // In UPD mode the HIT_COMMENT field, matched by identity, is left out of the form
            // after its value has been read.
            if (FORMMODE.UPD == o.mode && df == HIT_TABLE_IDENTITY.HIT_COMMENT)
            {
                continue;
            }
            // Branch order decides each field's control: primary key first, then the reference
            // field, then foreign keys without a display field, then foreign keys with one, and
            // otherwise a text input. In new mode the hidden primary key input has an empty value.
            if (df.isPK())
            {
                pw.println("<input type=\"hidden\" name=\"" + df.getFieldname() + "\"" + " id=\"" + df.getFieldname()+ "\" value=\""
                        + val + "\"/>");
            } else if (FORMMODE.NEW_REF == o.mode && df.name().equals(o.reffield))
            {
                // The reference value is escaped and kept hidden, so the user cannot change it on
                // the form.
                pw.println("<input type=\"hidden\" name=\"" + df.getFieldname() + "\"" + " id=\"" + df.getFieldname() + "\""
                        + " value=\"" + escapeAttr(o.refval)
                        + "\"" + "/>");
            } else if (df.hasForeign() && df.getForeignShow() == null)
            {
                
                // A foreign key with no display field keeps its current value hidden; in new mode
                // that value is empty.
                pw.println("<input type=\"hidden\" name=\"" + df.getFieldname() + "\"" + " id=\"" + df.getFieldname() + "\"" + " value=\""
                        + val
                        + "\"" + "/>");
            }
            else if (df.hasForeign() && df.getForeignShow() != null)
            {
                // A foreign key with a display field becomes a dropdown listing every row of the
                // display field's table.
                pw.println("<tr><td>");
                pw.println(db.label(df)
                        + ":");
                pw.println("</td><td>");
                pw.println("<select name=\"" + df.getFieldname() + "\""
                        + " id=\"" + df.getFieldname() + "\""
                        + " size=\"1\">");

                DbResult fdbr = null;
                try
                {
                    String str = null;
                    if (FORMMODE.UPD == o.mode)
                    {
                        str = df._sfilt_i(dbr);
                    }
                    // Each option's value is the foreign table's primary key from getTablePK, and
                    // its text is the display field filtered by _sfilt_t.
                    DataField ff = df.getForeignShow();
                    fdbr = db.getAll(ff.getTablename());
                    DataField pk = db.getTablePK(df.getForeignShow().getTablename());
                    boolean first = true;
                    while (fdbr.r.next())
                    {
                        // In new modes the first row is preselected. In UPD the row whose key
                        // string equals the stored value is preselected: a stored "7" selects the
                        // option whose pk._s gives "7". If nothing matches, no option is marked.
                        if ((FORMMODE.UPD != o.mode) && first)
                        {
                            first = false;
                            pw.println("<option selected=\"selected\" value=\""
                                    + pk._sfilt_i(fdbr)
                                    + "\">"
                                    + ff._sfilt_t(fdbr)
                                    + "</option>");
                        } else if (FORMMODE.UPD == o.mode
                                && pk._s(fdbr).equals(str))
                        {
                            pw.println("<option selected=\"selected\" value=\""
                                    + pk._sfilt_i(fdbr)
                                    + "\">"
                                    + ff._sfilt_t(fdbr)
                                    + "</option>");
                        } else
                        {
                            pw.println("<option value=\"" + pk._sfilt_i(fdbr) + "\">"
                                    + ff._sfilt_t(fdbr)
                                    + "</option>");
                        }
                    }
                    pw.println("</select>");
                    // The plus icon calls addreq with the foreign table's name.
                    pw.println("<img style=\"vertical-align: text-bottom; cursor: pointer;\" src=\"../db_res/add.png\" onclick=\"addreq('"
                            + df.getForeignShow().getTablename() + "')\" />");
                    pw.println("</td></tr>");
                } catch (Exception e)
                {
                    // On an exception the closing select and row tags are not written. The finally
                    // block closes fdbr either way.
                    e.printStackTrace();
                } finally
                {
                    if (fdbr != null)
                        fdbr.close();
                }
            } else
            {
                pw.println("<tr><td>");
                pw.println(db.label(df) + ":");
                pw.println("</td><td>");
                pw.println("<input type=\"text\" name=\"" + df.getFieldname() + "\"" + " id=\"" + df.getFieldname() + "\" value=\"" + val + "\"/>");
                pw.println("</td></tr>");
            }
        }
        
        pw.println("</table>");
        pw.println("</form>");
        pw.println("<p id=\"editbuttons\">");
        // The save handler is jssave when set, otherwise upd or add by mode; the button passes
        // itself as (this).
        if (o.jssave != null)
        {
           // This branch writes through the session's println with three arguments instead of
           // through pw.
           s.println("<button onclick=\"",o.jssave, "(this)\">"
                    + _T.Save + "</button>");
        } else if (FORMMODE.UPD == o.mode)
        {
            pw.println("<button onclick=\"upd(this)\">"
                    + _T.Save + "</button>");
        } else
        {
            pw.println("<button onclick=\"add(this)\">"
                    + _T.Save + "</button>");
        }
        pw.println("<button onclick=\"cancel()\">"
                + _T.Cancel + "</button>");
        pw.println("</p>");
        pw.println("</div>");
        // The row opened in UPD mode is closed only here, after every field has read from it.
        if (FORMMODE.UPD == o.mode)
        {
            dbr.close();
        }
    }

    /**
     * Replaces &, <, >, " and ' with entities, so a"b becomes a&quot;b. Serves text as well as
     * attributes. A null value becomes the
     * text "null" through String.valueOf.
     */
    public static String escapeAttr(String value)
    {
        // String.valueOf turns null into "null", and the builder starts at the input length and
        // grows as entities are added.
        String str = String.valueOf(value);
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            // Each character is handled once, so no output is escaped twice: "&lt;" becomes
            // "&amp;lt;" and it's becomes it&#39;s.
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


}
