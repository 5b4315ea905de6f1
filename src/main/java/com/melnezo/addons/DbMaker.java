package com.melnezo.addons;

import com.melnezo.DataField;
import com.melnezo.Database;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.masterdata.ui.resources.ResourceCenter;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.bratenix.utils._U;

/**
 * SIMPLE db maker addon with db framework, it creates tables in existing db -
 * alters tables in existing db - deletes tables in existing db; the db
 * framework cares about the db structure
 * 
 */
public class DbMaker {

  static String[] nsp = { "HIT_TABLE_", "HIT_USERTABLE_", "HIT_", "HITU_" };
  
  // NOT REQUIRED TO USE MAIN FOR DB SETUP!!
  public static void mainTESTADDDELuserdf(String[] args) throws Exception {
    ResourceCenter.getSettings().load();
    String tmp = ResourceCenter.getSettings().get("lastopen");
    if(tmp!=null && tmp.length()>0) {
      CentralData.closeNreset(tmp);
      
      Database db = CentralData.singleAppDb();
      addUserFields(db, "HIT_TABLE_IDENTITY", "HITU_NEUES_FELD2");

      _U.p(db.getUserFields(HIT_TABLE_IDENTITY.class));

      db.OUTITDB();
      return;
    }
    System.err.println("NO DB setup, exiting, or do manual Central_Data setup!!!");
  }
  
  // NOT REQUIRED TO USE MAIN FOR DB SETUP!!
  public static void main222(String[] args) throws Exception {
    // ============= DB MAKER WAY ====
    String dbname = "newdb";
    File newdb = new File("e:\\__BUFFER__"

        , "thefolder10-of-" + dbname);
    newdb.mkdir();
    newdb = new File(newdb, dbname);
    Database db = new Database("HIT_TABLE_", "HIT_USERTABLE_", "HIT_", "HITU_");

    // END->
    // ============= /DBMakeer WAY
    // ============== STATUS CHECK ====
    loadUserspaceInFramework(db);
    HashMap<String, ArrayList<String>> metaLive = metaLive(db);
    HashMap<String, ArrayList<String>> metaFramework = metaFramework(db);
    ArrayList<String> tabsLive = keysFromHm(metaLive);
    ArrayList<String> tabsFramework = keysFromHm(metaFramework);
    _U.p(tabsLive); // live tabs
    _U.p(tabsFramework); // framework tabs
    // ==================end

    compareAndAddTabsNSP(db, false);
    compareAndAddAllTabFieldsNSP(db, false);

    // ==================status
    metaLive = metaLive(db);
    metaFramework = metaFramework(db);
    tabsLive = keysFromHm(metaLive);
    tabsFramework = keysFromHm(metaFramework);

    delUserfields(db, "HIT_TABLE_MYTABLE1", "HITU_MEAC");

   delUserfields(db, "HIT_USERTABLE_BRAINING", "HITU_AAAME3");

    delUsertable("HIT_USERTABLE_BRAINING", db);

    _debug_Print_Framework(db);
    _debug_Print_Livedb(db);

    db.OUTITDB();
  }

  /**
   * DB_CONNECT_ERR is reset on success, but the two version flags below are only ever set to true
   * in this class.
   */
  public static boolean DB_CONNECT_ERR = false;
  public static boolean DB_CONNECT_WRONGVER4RO= false;
  public static boolean DB_CONNECT_APPOLD =false;

  public static Database getDb(boolean readonly, final File path2dbfile,
      final String[] namespaces, Class<?>... tables) {
    Database db = null;
    try {
      // set up new db in dir if necessary
      String path = path2dbfile.getAbsolutePath();
      new File(path).getParentFile().mkdirs();

      //check if version allows to connect:
      int appv = Database.dbver(path);
      // A value above zero means an existing database file with a stored version. Read-only
      // opening needs exactly version DBVER_CODE, and any version above it is refused as newer than
      // this code supports.
      if(appv>0){
        if(readonly && appv != ResourceCenter.DBVER_CODE) {//must be RW
          DB_CONNECT_WRONGVER4RO = true;
          return null;
        }
        else if(ResourceCenter.DBVER_CODE < appv) {        //must support appv or younger
          DB_CONNECT_APPOLD = true;
          return null;
        }
      }
      
      // ============= DB MAKER
      db = new Database(namespaces);
      db.INITDB(readonly, path, true, tables);

      // END->
      // ============= /DBMakeer

      // ============== STATUS CHECK ====
      loadUserspaceInFramework(db);

      // FRAMEWORK -> LIVE SYNC START ------------
      compareAndAddTabsNSP(db, false);
      compareAndAddAllTabFieldsNSP(db, false);
      // FRAMEWORK -> LIVE SYNC END --------------
      if (db != null) {
        DB_CONNECT_ERR = false;
        // Only writable connections record the version.
        if(!readonly) db.updVer(); //only RW need to changeversion
      }
      return db;
    } catch (Exception e) {
      DB_CONNECT_ERR = true;
      System.err.println("FATAL ERROR in getDb() - " + e.toString());
      e.printStackTrace();
      // A database opened before the failure is closed again.
      if (db != null && db.getConnection() != null)
        db.OUTITDB();
    }
    return null;
  }

  /**
   * Closes the database opened by getDb.
   */
  public static final void END(Database db) {
    db.OUTITDB();
  }

  private static void _debug_Print_Framework(Database db) throws Exception {
    _U.p("===framework===");
    _U.p(metaFramework(db));
    _U.p(keysFromHm(metaFramework(db)));
    _U.p("===/framework===");
  }

  private static void _debug_Print_Livedb(Database db) throws Exception {
    _U.p("===live===");
    _U.p(metaLive(db));
    _U.p(keysFromHm(metaLive(db)));
    _U.p("===/live===");
  }

  /**
   * Pulls user-namespace tables and fields that exist live into the framework. It must run before
   * the framework-to-live passes in getDb, or those live user tables and columns would be missing
   * from the framework and end up in dels.
   */
  private static void loadUserspaceInFramework(Database db) throws Exception {
    HashMap<String, ArrayList<String>> metaLive = metaLive(db);
    HashMap<String, ArrayList<String>> metaFramework = metaFramework(db);

    ArrayList<String> tabsLive = keysFromHm(metaLive);
    ArrayList<String> tabsFramework = keysFromHm(metaFramework);

    // ======== create all new USER tabs in FRAMEWORK
    // from live into framework
    DiffList diffTabs = difflist(tabsFramework, tabsLive);
    // sync USER tables from live into framework

    if (diffTabs.hasChange()) {
      for (String tab : diffTabs.adds) {
        // Only tables passing the user-namespace check are registered; other live-only tables are
        // left to the later pass.
        if (db.isNsp_Tab(true, tab)) {
          db.addNew(tab, metaLive.get(tab));
        }
      }
    }
    // ====== syncronize the fields of ALL USER something
    for (String tab : tabsFramework) {
      // A framework table with no live counterpart yields null here and is skipped.
      DiffList diffFields = difflist(metaFramework.get(tab), metaLive.get(tab));
      if (diffFields == null || !diffFields.hasChange())
        continue;
      ArrayList<String> buf = new ArrayList<String>();
      for (String field : diffFields.adds) {
        if (db.isNsp_UserField(field))
          buf.add(field);
      }
      if (buf.size() > 0)
        db.addNew(tab, buf);
    }
  }

  private static HashMap<String, ArrayList<String>> metaFramework(Database db)
      throws Exception {

    // Every framework table gets an entry, even one with an empty field list.
    HashMap<String, ArrayList<String>> ret = new HashMap<String, ArrayList<String>>();
    ArrayList<String> buf = new ArrayList<String>();
    Set<String> tabs = db.getTables();
    String tab;
    for (Iterator<String> it = tabs.iterator(); it.hasNext();) {
      tab = it.next();
      buf = new ArrayList<String>();
      ret.put(tab, buf);
      for (DataField df : db.getFields(tab)) {
        buf.add(df.name());
      }
    }
    return ret;
  }

  @SuppressWarnings("unused")
  private static HashMap<String, ArrayList<String>> metaLive(Database db)
      throws Exception {
    HashMap<String, ArrayList<String>> ret = new HashMap<String, ArrayList<String>>();
    Connection c = db.getConnection();
    ArrayList<String> tabs = new ArrayList<String>();
    HashMap<String, ArrayList<String>> col = new HashMap<String, ArrayList<String>>();
    DatabaseMetaData md = c.getMetaData();
    ResultSet rsx = md.getTables(null, null, "%", null);
    while (rsx.next()) {
      if (rsx.isClosed())
        break;
      // Column 3 of DatabaseMetaData.getTables is TABLE_NAME.
      String name = rsx.getString(3);
      if (!db.tableInApp(name)) {
        continue;
      }
      tabs.add(name);
      Statement stmt = c.createStatement();
      ResultSet rs = null;
      try {
        // A table whose SELECT fails is skipped and gets no entry in the result, so it reads as
        // absent live. A table with zero columns also gets no entry, because the entry is only
        // created on the first column.
        rs = stmt.executeQuery("SELECT * FROM " + name);
      } catch (Exception e) {
        System.err.println("LIVE status error " + e.getMessage());
        stmt.close();
        continue;
      }
      if (rs == null)
        continue;
      ResultSetMetaData rsm = rs.getMetaData();
      // JDBC columns are 1-based, so the loop runs from 1 to the column count inclusive.
      int size = rsm.getColumnCount() + 1;
      for (int i = 1; i < size; i++) {

        String ty = "";
        // crooked type conversion!!!! change this id it does not run__
        switch (rsm.getColumnType(i)) {
        case Types.INTEGER:
          ty = "Integer";
          break; // int
        case Types.SMALLINT:
          ty = "Integer";
          break; // int
        case Types.VARCHAR:
          ty = "Longvarchar";
          break; // varchar
        case Types.BIGINT:
          ty = "BIGINT";
          break; // long
        case Types.BIT:
          ty = "TINYINT";
          break; // byte
        case Types.LONGVARCHAR:
          ty = "Longvarchar";
          break; // longvarchtar
        default:
          String test = rsm.getColumnTypeName(i);
          if (test.equalsIgnoreCase("byte"))
            ty = "Integer";
          else if (test.equalsIgnoreCase("datetime"))
            ty = "Longvarchar"; // datetime/timestamp
          else {
            rsx.close();
            stmt.close();
            throw new Exception("TYPE NOT IMPLEMENTED: "
                + rsm.getColumnTypeName(i));
          }
          break;
        }
        ArrayList<String> tablist = col.get(name);
        if (tablist == null) {
          tablist = new ArrayList<String>();
          ret.put(name, tablist);
        }
        tablist.add(rsm.getColumnName(i));
        col.put(name, tablist);
      }
      rs.close();
      stmt.close();
    }

    rsx.close();
    return ret;
  }

  /*
   * remove user data even when in USER mode
   */
  private static void compareAndAddTabsNSP(Database db, boolean user)
      throws Exception {

    HashMap<String, ArrayList<String>> metaLive = metaLive(db);
    HashMap<String, ArrayList<String>> metaFramework = metaFramework(db);
    ArrayList<String> tabsLive = keysFromHm(metaLive);
    ArrayList<String> tabsFramework = keysFromHm(metaFramework);

    // ==== FRAMEWORK -> LIVE
    DiffList diffTabs = difflist(tabsLive, tabsFramework);

    if (diffTabs.hasChange()) {
      for (String tab : diffTabs.adds) {
        if (db.isNsp_Tab(user, tab)) {
          addTab(tab, metaFramework.get(tab),db);
        }
      }
      for (String tab : diffTabs.dels) {
        if (db.isNsp_Tab(user, tab)) {
          delTab(tab,db);
        }
      }
    }
  }

  private static void compareAndAddAllTabFieldsNSP(Database db, boolean user)
      throws Exception {

    HashMap<String, ArrayList<String>> metaLive = metaLive(db);
    HashMap<String, ArrayList<String>> metaFramework = metaFramework(db);
    ArrayList<String> tabsFramework = keysFromHm(metaFramework);

    // ====== syncronize the fields of ALL tables, framework ones included
    for (String tab : tabsFramework) {
      // Every missing framework field is added without a namespace check, but drops go through
      // delFieldsNSP, which filters by namespace. A table missing live gives a null diff and is
      // skipped here. It is created by compareAndAddTabsNSP instead.
      DiffList diffFields = difflist(metaLive.get(tab), metaFramework.get(tab));
      if (diffFields == null || !diffFields.hasChange())
        continue;

      addFields(tab, diffFields.adds,db);

      delFieldsNSP(tab, diffFields.dels,db, user);
    }
  }

  /**
   * if no "depends on" access to user data - THE ONLY USER function
   * 
   * @param db
   * @param tab
   * @param fields
   * @throws Exception
   */
  public static final void addUserFields(Database db, String tab,
      String... fields) throws Exception {
    // Empty or null field lists are a no-op, and no sync runs.
    if(fields==null || fields.length==0) return;
    ArrayList<String> buf = new ArrayList<String>(fields.length);
    Collections.addAll(buf, fields);
    addUserFields(tab, buf, db);
  }

  /**
   * Registers the fields in the framework first, then syncs tables and fields to the live db in
   * user mode.
   */
  public static final void addUserFields(String tab, ArrayList<String> fields,
      Database db) throws Exception {
    db.addNew(tab, fields);
    compareAndAddTabsNSP(db, true); // but private - as this depends on the
                                    // framework becoming known
    compareAndAddAllTabFieldsNSP(db, true);
  }

  /** dangerous */
  private static void delUsertable(String tab, Database db) throws Exception {
    // Removes the table from the framework, then the user-mode table sync drops it live.
    db.delUserTable(tab);
    compareAndAddTabsNSP(db, true); // but private - as this depends on the
                                    // framework becoming known
  }

  /**
   * if no "depends on" access to user data - THE ONLY USER function
   * 
   * @param db
   * @param tab
   * @param fields
   * @throws Exception
   */
  public static final void delUserfields(Database db, String tab,
      String... fields) throws Exception {
    if(fields==null || fields.length==0) return;
    ArrayList<String> buf = new ArrayList<String>(fields.length);
    Collections.addAll(buf, fields);
    delUserfields(tab, buf, db);
  }

  public static final void delUserfields(String tab,
      ArrayList<String> fields, Database db) throws Exception {
    // Framework removal comes first so the following field sync sees the columns as live-only and
    // drops them.
    db.delUserFields(tab, fields);
    compareAndAddAllTabFieldsNSP(db, true); // but private - as this depends on
                                            // the framework becoming known
  }

  private static void addTab(String tab, ArrayList<String> fields, Database db) {
    if (tab == null || tab.length() == 0 || fields == null
        || fields.size() == 0) {
      return;
    }
    // Every column is created as LONGVARCHAR regardless of the framework field's type. Calls with
    // no fields return without creating the table. Failures are printed and swallowed.
    String create = "CREATE CACHED TABLE ";
    create += tab + " (";
    for (String f : fields) {
      // TODO warning/mmm beause of create sql -> field types are always
      // LongVarChar
      // if need be we should handle this diff and find out if we need a change
      // from CLOB to something
      // then we need to delete fields from the table and add new fields with
      // different types
      create += f + " LONGVARCHAR, ";
    }
    create = create.trim();
    create += ")";
    try (Statement stmt = db.getConnection().createStatement()) {
      stmt.executeUpdate(create);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void delFieldsNSP(String tab, ArrayList<String> remfields,
      Database db, boolean user) {
    if (remfields == null || remfields.size() == 0) {
      return;
    }

    for (String f : remfields) {
      // Only fields passing the namespace check for the given mode are dropped. Each column gets
      // its own statement, so one failure does not stop the rest.
      if (!db.isNsp_Field(user, f))
        continue;
      String create = "ALTER TABLE ";
      create += tab + " DROP COLUMN ";
      create += f + " ";
      create += ";";
      try {
        db.rawStatement().executeUpdate(create);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static void addFields(String tab, ArrayList<String> newfields, Database db) {
    if (newfields == null || newfields.size() == 0) {
      return;
    }
    // One ALTER per column, so a failing column is printed and the remaining ones are still added.
    for (String f : newfields) {
      String create = "ALTER TABLE ";
      create += tab + " ADD COLUMN ";
      create += f + " LONGVARCHAR";
      create += ";";
      try {
        db.rawStatement().executeUpdate(create);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static void delTab(String tab, Database db) {
    String create = "DROP TABLE ";
    create += tab;
    create += ";";
    try {
      db.rawStatement().executeUpdate(create);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static class DiffList {

    public ArrayList<String> adds = new ArrayList<String>();
    public ArrayList<String> dels = new ArrayList<String>();

    public boolean hasChange() {
      if (adds.size() <= 0 && dels.size() <= 0) {
        return false;
      }
      return true;
    }

    public String toString() {
      return "ADDS: " + adds.toString() + ", " + "DELS: " + dels.toString();
    }
  }

  @SuppressWarnings("unchecked")
  private static final DiffList difflist(ArrayList<String> existing,
      ArrayList<String> newversion) {
    if (existing == null || newversion == null)
      return null;
    DiffList diff = new DiffList();

    Collections.sort(existing);
    Collections.sort(newversion);
    // Both input lists are sorted in place, so callers' lists (including map values) come back
    // reordered. dels holds entries only in existing and adds holds entries only in newversion:
    // existing [A,B] with newversion [B,C] gives dels [A] and adds [C]. If either list is null the
    // result is null, which callers treat as "no change".
    diff.dels = (ArrayList<String>) existing.clone();
    diff.adds = (ArrayList<String>) newversion.clone();
    diff.dels.removeAll(newversion);
    diff.adds.removeAll(existing);

    return diff;
  }

  private static final ArrayList<String> keysFromHm(
      HashMap<String, ArrayList<String>> hm) {

    // Returns a fresh list in HashMap iteration order, which is unspecified. difflist sorts it, so
    // the order does not matter there.
    Iterator<String> it = hm.keySet().iterator();
    ArrayList<String> ret = new ArrayList<String>();
    it = hm.keySet().iterator();
    while (it.hasNext()) {
      ret.add(it.next());
    }
    return ret;
  }
}
