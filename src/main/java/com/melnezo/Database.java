/*
 * Keeps a registry of table and column descriptors, read by reflection from classes that implement
 * Table, and builds SQL from it against an HSQLDB file database reached through JDBC. INITDB is
 * the entry point. When the ".script" file is missing, it registers the classes, lets CREATEDB
 * create the tables, default rows and stored version code, and shuts that database down. It then
 * opens the connection every later call uses and registers the classes a second time, which loads
 * the last value of each increment field. The lookup maps, keyed by table simple name or by
 * "Table.field", are the shared state that the query, insert and update methods read. Optional
 * namespace prefixes sort tables and fields into app-owned and user-owned ones and shape the
 * labels.
 */
package com.melnezo;

import com.melnezo.errorhandling.DbError_Formats;
import com.peltetix.masterdata.dbschema.HIT_TABLE_APPINFO;
import com.peltetix.masterdata.ui.resources.ResourceCenter;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.bratenix.utils.FileUtils;
import org.bratenix.utils._U;

public class Database {
	/**
	 * Passed as limit or offset; getAll appends LIMIT or OFFSET only for values of 0 or more, so
	 * -1 leaves the clause out.
	 */
	public static final int NOLIMIT = -1;

	/**
	 * List view over one scrollable result: get moves the cursor to the wanted row and builds a
	 * DataMap, so nothing is stored in the ArrayList itself and the result must stay open for as
	 * long as the list is used.
	 */
	private static class LazyRows extends ArrayList<DataMap> {
		private static final long serialVersionUID = 1L;

		DbResult res = null;
		ArrayList<DataField> fields;

		public LazyRows(DbResult res, ArrayList<DataField> fields) {
			super();
			this.res = res;
			this.fields = fields;
		}

		@Override
		public DataMap get(int index) {
			try {
				// JDBC rows are 1-based, so list index 0 is absolute row 1; absolute positioning
				// needs the scroll-insensitive result that getAll prepares.
				res.r.absolute(index + 1);
				return Database.fromRS(res.r, fields);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// A failed positioning or read is printed and gives null instead of throwing, as
			// fromRS also does on a missing column.
			return null;
		}

		/** The row count of the result set; the inherited storage stays empty. */
		@Override
		public int size() {
			try {
				// last() moves to the final row, whose number is the count: 12 rows leave getRow
				// at 12, and an empty result makes last false and gives 0. The cursor stays on the
				// last row, which the next get moves anyway.
				return res.r.last() ? res.r.getRow() : 0;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		public boolean isEmpty() {
			return size() == 0;
		}

		/** Walks the rows through get and size, as the inherited iterator reads the empty storage. */
		@Override
		public Iterator<DataMap> iterator() {
			// The anonymous AbstractList supplies an index-based iterator that calls get from 0 to
			// size-1, so iteration reads rows through the cursor as well.
			return new AbstractList<DataMap>() {
				public DataMap get(int index) {
					return LazyRows.this.get(index);
				}

				public int size() {
					return LazyRows.this.size();
				}
			}.iterator();
		}
	}

	/**
	 * Set by INITDB, overwritten by CREATEDB while a database is created, and replaced by
	 * resetConnection; every statement below is created on it.
	 */
	private Connection conn = null;

	/**
	 * Path prefix of the database files; appending ".script" tells whether the database exists,
	 * which decides whether addclass reads stored increment values.
	 */
	private String base = null;

	/**
	 * Descriptor to field name and table; feeds getFieldname, getTablename and allFields.
	 */
	private final HashMap<DataField, Info> names = new HashMap<DataField, Database.Info>();
	/**
	 * Key is the table's simple name, a dot and the field name, for example
	 * "HIT_TABLE_APPINFO.HIT_KEY".
	 */
	private final HashMap<String, DataField> getbyname = new HashMap<String, DataField>();
	/**
	 * One primary key per table; if a class marks several fields as PK, the last one registered
	 * wins, since put overwrites.
	 */
	private final HashMap<String, DataField> tablepk = new HashMap<String, DataField>();
	/**
	 * Fields of each table in registration order. The keys are the known tables, and the order of
	 * each list gives the column order of CREATE TABLE and of the foreign SELECT lists.
	 */
	private final HashMap<String, ArrayList<DataField>> taball = new HashMap<String, ArrayList<DataField>>();
	/**
	 * Increment fields per table; insert assigns each of them a fresh value before writing.
	 */
	private final HashMap<String, ArrayList<DataField>> tabincs = new HashMap<String, ArrayList<DataField>>();
	/**
	 * Fields marked user-readonly, per table, returned by getMaschineFields.
	 */
	private final HashMap<String, ArrayList<DataField>> tabmaschines = new HashMap<String, ArrayList<DataField>>();

	/**
	 * Simple name to class, used by str2Tab; tables added only through addNew have no entry.
	 */
	private final HashMap<String, Class<? extends Table>> tabclass = new HashMap<String, Class<? extends Table>>();

	/**
	 * App and user prefixes for table names; null switches the matching checks and prefix
	 * stripping off.
	 */
	private String tab_namespace;
	private String tab_usernamespace;

	/**
	 * App and user prefixes for field names, used the same way as the table prefixes.
	 */
	private String field_namespace;
	private String field_usernamespace;

	public Database() {
		// All four prefixes stay null, so namespace checks are skipped, labels keep the raw names
		// and every isNsp_ test returns false.
		this(null, null, null, null);
	}

	public Database(String tab_namespace, String tab_usernamespace,
			String field_namespace, String field_usernamespace) {
		super();
		this.tab_namespace = tab_namespace;
		this.tab_usernamespace = tab_usernamespace;

		this.field_namespace = field_namespace;
		this.field_usernamespace = field_usernamespace;
	}

	public Database(String[] namespaces) {
		super();

		// Order is app table, user table, app field, user field prefix; an array that is null or
		// not exactly four long leaves all four null.
		if (namespaces != null && namespaces.length == 4) {
			this.tab_namespace = namespaces[0];
			this.tab_usernamespace = namespaces[1];

			this.field_namespace = namespaces[2];
			this.field_usernamespace = namespaces[3];
		}
	}

	/**
	 * Key of the HIT_TABLE_APPINFO row that holds the stored schema version code.
	 */
	private static final String APPVERC = "APPVERC";

	/**
	 * Init a DB (Single)
	 * 
	 * @param readonly
	 * @param base
	 * @param db
	 * @throws Exception
	 */
	public void INITDB(boolean readonly, String base, Class db) throws Exception {
		// Registers each given class itself (single is true), not the classes nested in it.
		INITDB(readonly, base, false, db);
	}

	public static boolean testWriteConnectionToExistingDb(String base) {
		// A missing script file returns false, so this check never creates a new database just by
		// connecting.
		File tmp = new File(base + ".script");
		if (!tmp.exists())
			return false;
		// shutdown=true closes the database when its last connection closes, and
		// hsqldb.write_delay=false writes each change to the log at once. Any failure to open
		// gives false, and try-with-resources closes the connection.
		String constr = "jdbc:hsqldb:file:" + base + ";shutdown=true;hsqldb.write_delay=false;";
		try (Connection con = DriverManager.getConnection(constr, "SA", "")) {
			return !con.isClosed();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Checks the db's version
	 * 
	 * @param base
	 * @return -1 on error, 0 if no version is found, the installed version
	 *         otherwise
	 * @throws Exception
	 */
	public static final int dbver(String base) throws Exception {
		// A missing script file means no database and is reported as 0 before any connection is
		// opened.
		File tmp = new File(base + ".script");
		U._p("Checking " + base);
		if (!tmp.exists())
			return 0;
		String constr = "jdbc:hsqldb:file:" + base + "";
		// Opened read-only, so checking the version never changes the files.
		constr += ";readonly=true;files_readonly=true";
		constr += ";shutdown=true;hsqldb.write_delay=false;";

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		// Stays -1 when connecting, querying or parsing fails, because the catch only prints; for
		// example a stored value "abc" throws NumberFormatException and leaves -1.
		int ret = -1;

		try {
			conn = DriverManager.getConnection(constr, "SA", "");
			stmt = conn.createStatement();
			rs = stmt
					.executeQuery("SELECT HIT_VALUE FROM HIT_TABLE_APPINFO WHERE HIT_KEY='"
							+ APPVERC + "'");
			// if a result is available while looking for the version, DB sure
			// is init'ed
			if (rs.next()) {
				ret = Integer.parseInt(rs.getString(1));
			} else {
				ret = 0;
			}
		} catch (Exception e) {
			System.err.println(e);
		} finally {
			// Closed in reverse order of opening; close errors are ignored so the computed value
			// is still returned.
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}

		return ret;
	}

	/**
	 * Resets the con - for special operations
	 */
	public void resetConnection() {
		// Reopens with the URL that INITDB saved, so the read-only setting carries over; it needs
		// a prior INITDB, and statements made on the old connection stop working.
		try {
			if (conn != null)
				conn.close();
			conn = DriverManager.getConnection(thecon, "SA", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set only when INITDB opens read-only; nothing resets it.
	 */
	private boolean isro = false;

	public boolean isReadonly() {
		return this.isro;
	}

	/**
	 * JDBC URL of the last INITDB, reused by resetConnection.
	 */
	private String thecon = null;

	/**
	 * Initalizes a DB
	 * 
	 * @param readonly
	 * @param base
	 * @param single
	 *            init one class?
	 * @param dbs
	 * @throws Exception
	 */
	public void INITDB(boolean readonly, String base, boolean single, Class... dbs)
			throws Exception {
		this.base = base;
		String constr;
		// The existence of base + ".script" is what counts as "database exists".
		File tmp = new File(base + ".script");
		U._p("Using " + base);

		// create db from list of tables
		if (!tmp.exists()) {
			// base must contain a directory part, since getParentFile is dereferenced here.
			tmp.getParentFile().mkdirs();
			// First registration pass, needed before CREATEDB so that taball lists the tables to
			// create. The script file does not exist yet, so every increment field starts at 0 in
			// this pass.
			if (single) {
				for (Class cl : dbs) {
					addclass(cl);
				}
			} else {
				// Needs at least one class; when single is false only dbs[0] is read and any
				// further classes are ignored.
				INITBASE(dbs[0]);
			}

			// CREATEDB opens its own connection into conn and creates the tables; OUTITDB then
			// sends SHUTDOWN and closes it, so the files are written before the connection below
			// is opened.
			CREATEDB(base);
			OUTITDB();
		}
		constr = "jdbc:hsqldb:file:" + base;
		if (readonly) {
			constr += ";readonly=true;files_readonly=true";
			isro = true;
		}
		constr += ";shutdown=true;hsqldb.write_delay=false;";

		thecon = constr;
		conn = DriverManager.getConnection(constr, "SA", "");

		// Second pass, the only one for an existing database. Now the connection is open and the
		// script exists, so addclass reads the highest stored value of each increment field.
		// taball gets fresh lists, while tabincs and tabmaschines skip fields already present.
		if (single) {
			for (Class cl : dbs) {
				addclass(cl);
			}
		} else {
			INITBASE(dbs[0]);
		}
	}

	/**
	 * init a db with all tables nested into the specified base class
	 * 
	 * @param baseclass
	 */
	public void INITBASE(Class baseclass) {
		// init db with tables
		Class[] classes = baseclass.getDeclaredClasses();

		for (Class db : classes) {
			addclass(db);
		}

		U._p(taball);
	}

	/**
	 * init one table class implementing Table
	 * @param db
	 */
	private void addclass(Class db) {
		boolean found = false;
		// getInterfaces lists only the interfaces the class declares itself, so a class that gets
		// Table through a superclass or a subinterface is skipped.
		for (Class iface : db.getInterfaces()) {
			if (iface.equals(Table.class)) {
				found = true;
				break;
			}
		}
		if (!found)
			return;

		Field[] declFields = db.getDeclaredFields();

		ArrayList<DataField> list;

		list = new ArrayList<DataField>();
		// A fresh list replaces any earlier one under the same simple name, so two table classes
		// with equal simple names overwrite each other.
		taball.put(db.getSimpleName(), list);

		try {
			tabclass.put(db.getSimpleName(), db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Positions start at 1 and follow the order in which getDeclaredFields returns the fields.
		int ctr = 1;

		for (Field f : declFields) {
			// Only fields whose declared type is exactly DataField count; all other fields are
			// ignored.
			if (f.getType().equals(DataField.class)) {
				try {
					// get(null) reads a static field; a field that cannot be read this way throws,
					// is printed below and is left out of the table.
					DataField tf = (DataField) f.get(null);

					list.add(tf);
					tf.setTabPos(ctr);
					++ctr;

					names.put(tf, new Info(f.getName(), db.getSimpleName()));

					// add to pk hashmap
					if (tf.isPK()) {
						tablepk.put(db.getSimpleName(), tf);
					}

					// add to get by name
					getbyname.put(db.getSimpleName() + "." + f.getName(), tf);

					// tell field its name & table
					tf.setFieldname(f.getName());
					tf.setTablename(db.getSimpleName());

					// check field namespaces if set
					checkNamespace(tf.getFieldname(), tf.getTablename(),
							field_namespace, tab_namespace, false);

					if (tf.isInc()) {
						// get last id
						if (new File(base + ".script").exists()) {
							try {
								Statement stmt = conn.createStatement();
								// Reads the highest stored value by sorting descending with LIMIT
								// 1; an empty table leaves val at 0.
								ResultSet rs = stmt
										.executeQuery("SELECT "
												+ tf.name()
												+ " FROM "
												+ tf.table()
												+ " ORDER BY "
												+ tf.name()
												+ " DESC LIMIT 1");
								long val = 0;
								if (rs.next()) {
									val = rs.getLong(1);
								}
								U._c(rs, stmt);
								tf.setLastID(val);
							} catch (Exception e) {
								// Any query failure, such as a table not yet created, is printed
								// and the field restarts from 0.
								System.err.println("INC INIT ERROR: " + e.getLocalizedMessage());
								tf.setLastID(0);
							}
						} else {
							tf.setLastID(0);
						}

						ArrayList<DataField> incs = tabincs.get(db
								.getSimpleName());
						if (incs == null) {
							incs = new ArrayList<DataField>();
							tabincs.put(db.getSimpleName(), incs);
						}

						// Matched by fullq ignoring case, because the tabincs lists outlive the
						// first pass; without this check the second pass would add the field again
						// and insert would draw two values for it.
						boolean ex = false;
						for (DataField exDF : incs) {
							if (exDF.fullq().equalsIgnoreCase(tf.fullq())) {
								ex = true;
								break;
							}
						}

						if (!ex) {
							incs.add(tf);
						}
					}

					if (tf.isUserReadonly()) {
						ArrayList<DataField> reads = tabmaschines.get(db
								.getSimpleName());
						if (reads == null) {
							reads = new ArrayList<DataField>();
							tabmaschines.put(db.getSimpleName(), reads);
						}
						// INITDB's second pass registers the same field again.
						if (!reads.contains(tf))
							reads.add(tf);
					}

					// Only a warning; the field stays PK without automatic values.
					if (tf.isPK() && !tf.isInc()) {
						System.err.println("WARNING: " + tf.fullq()
								+ " is PK but not INC! -> set to auto?");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void CREATEDB(String base) throws Exception {
		File tmp = new File(base + ".script");
		// An existing database is never recreated, even if new table classes were registered.
		if (tmp.exists())
			return;

		U._p("CREATE START " + taball);

		ArrayList<DataField> defvals = new ArrayList<DataField>();

		try {
			// Overwrites conn; INITDB closes this connection through OUTITDB right after.
			conn = DriverManager.getConnection("jdbc:hsqldb:file:" + base + ";shutdown=true;hsqldb.write_delay=false;", "SA", "");

			String tmp2;
			ArrayList<DataField> arr;
			// HashMap key order, so the tables are created in hash order, not in registration
			// order.
			Set<String> tabs = taball.keySet();
			for (String t : tabs) {
				tmp2 = "";
				tmp2 += "CREATE";
				tmp2 += " CACHED";
				// HSQLDB CACHED tables are kept on disk rather than wholly in memory.
				tmp2 += " TABLE " + t + " (";

				arr = taball.get(t);
				for (int i = 0; i < arr.size(); i++) {
					DataField tf = arr.get(i);
					// Fields with defaults are collected here and filled only after every table
					// exists.
					if (DataFieldLabeling.getDefaults(tf) != null) {
						defvals.add(tf);
					}
					// Two fields A and B give "CREATE CACHED TABLE T (A " + A.create() + ", " + "B
					// " + B.create() + ")"; the comma is skipped after the last field.
					tmp2 += tf.name() + " " + tf.create();
					if (i != arr.size() - 1) {
						tmp2 += ", ";
					}
				}
				tmp2 += ")";
				U._p("TABLE: " + tmp2);
				conn.createStatement().executeUpdate(tmp2);
			}

			U._p("ADDING DEFAULTS");
			// Runs after all CREATE statements, so a default row can go into any table.
			for(DataField df:defvals){
				createDef(df);
			}
			
			// This needs HIT_TABLE_APPINFO among the registered tables. Any failure here is
			// printed and handed on, so INITDB fails too.
			updVer();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public final void updVer() throws Exception {
		// check if version has to be installed, too
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt
				.executeQuery("SELECT HIT_VALUE FROM HIT_TABLE_APPINFO WHERE HIT_KEY='"
						+ APPVERC + "'");
		// A missing row leaves -1. Only the stored version DBVER_CODE skips the rewrite; any other
		// value is deleted and replaced by it.
		int ret = -1;
		if (rs.next()) {
			ret = Integer.parseInt(rs.getString(1));
		}
		rs.close();
		stmt.close();

		if (ret == ResourceCenter.DBVER_CODE)
			return;

		// The old row is deleted first, so at most one APPVERC row remains.
		stmt = conn.createStatement();
		stmt.executeUpdate("DELETE FROM HIT_TABLE_APPINFO WHERE HIT_KEY='"
				+ APPVERC + "'");
		stmt.close();

		// else create new version
		DataMap appv = DataMap.gen();
		appv.set(HIT_TABLE_APPINFO.HIT_KEY, APPVERC);
		appv.set(HIT_TABLE_APPINFO.HIT_VALUE, ResourceCenter.DBVER_CODE);

		// Goes through insert like any data row, including increment assignment and a CHECKPOINT
		// when autocommit is on.
		insert(appv);
	}

	private final void createDef(DataField df) throws Exception {
		String def = DataFieldLabeling.getDefaults(df);
		if(def == null) return;
		
		if (def != null) {
			// The limit -1 keeps trailing empty parts: "a|b|" gives "a", "b" and "", so three rows
			// are inserted, the last with an empty value. Each part is trimmed and inserted as its
			// own single-field row.
			String[] defs = def.split("\\|", -1);
			for (String part : defs) {
				if (part != null) {
					insertSingle(df, part.trim());
				}
			}
		}
	}

	/**
	 * Registers extra string fields for a table known only by name. Fields already in getbyname
	 * are skipped, so repeating a call adds nothing. An unknown table gets a new list, which makes
	 * it known to taball with no PK, no class and no table created in the database.
	 */
	public void addNew(String tab, ArrayList<String> fields) {
		boolean tab_framework = false;

		ArrayList<DataField> dfs = taball.get(tab);
		if (dfs != null) {
			if (tab_namespace != null) {
				// A table in the app namespace is checked against the app table prefix below, any
				// other table against the user table prefix; in both cases the field must carry
				// the user field prefix.
				if (tab.startsWith(tab_namespace)) {
					tab_framework = true;
				} else {
					if (!tab.startsWith(tab_usernamespace))
						System.err
								.println(tab + " has an UNKNOWN namespace!");
				}
			}
		} else {
			dfs = new ArrayList<DataField>();
		}

		for (String f : fields) {
			String key = tab + "." + f;
			if (getbyname.containsKey(key))
				continue;
			@SuppressWarnings("rawtypes")
			DataField tmp = DataField.gen(Datatype.STRING);
			tmp.setTablename(tab);
			tmp.setFieldname(f);
			if (tab_framework) {
				checkNamespace(tmp.getFieldname(), tmp.getTablename(),
						field_usernamespace, tab_namespace, true);
			} else {
				checkNamespace(tmp.getFieldname(), tmp.getTablename(),
						field_usernamespace, tab_usernamespace, true);
			}
			dfs.add(tmp);

			Info itmp = new Info(f, tab);
			names.put(tmp, itmp);

			getbyname.put(key, tmp);
		}

		// Puts back the same list for a known table, or stores the new one for an unknown table.
		taball.put(tab, dfs);
	}

	public void addNew(@SuppressWarnings("rawtypes") Class tab, ArrayList<String> fields) {
		addNew(tab.getSimpleName(), fields);
	}

	/**
	 * Deletes a user table and its fields
	 * THIS DOES NOT DROP IT FROM THE DB!
	 * Ensures that app-owned tables cannot be deleted
	 * @param table
	 */
	public void delUserTable(String table) {
		// Only tables with the user prefix pass, so app-owned tables stay registered; tabclass
		// keeps its entry.
		if ((tab_usernamespace == null)
			|| (table == null)
			||	!table.startsWith(tab_usernamespace))
			return;

		if (taball.containsKey(table)) {
			_U.p("Removing table " + table);
			
			ArrayList<DataField> fields = taball.get(table);

			// remove fields here table
			for (DataField df : fields) {
				names.remove(df);
				getbyname.remove(table + "." + df.name());
			}

			tablepk.remove(table);
			taball.remove(table);
			tabincs.remove(table);
			tabmaschines.remove(table);			
		}
	}
	
	/**
	 * Delete user fields of a user table name
	 * @param table 
	 * @param fields
	 */
	public void delUserFields(String table, ArrayList<String> fields){
		// Needs a user field prefix and a registered table; fields without that prefix are skipped
		// one by one below, so app fields stay. Entries in tabincs and tabmaschines are left as
		// they are.
		if ((field_usernamespace == null)
			|| (table == null)
			|| (fields == null)
			|| (!taball.containsKey(table)))
			return;

		for(String fname : fields){
			if (!fname.startsWith(field_usernamespace))
				continue;
			
			String key = table + "." + fname;
			
			_U.p("Removing field " + key);

			ArrayList<DataField> fw_fields = taball.get(table);

			DataField df = getbyname.get(key);
			if(df==null){
				_U.p(" => NOT FOUND!");
				continue;				
			}
			fw_fields.remove(df);
			names.remove(df);
			getbyname.remove(key);
		}
	}

	// FIELDs
	public ArrayList<DataField> getUserFields(Class table){
		return getUserFields(table.getSimpleName());
	}
	
	/**
	 * An unknown table, or no user field prefix set, gives an empty list rather than null.
	 */
	public ArrayList<DataField> getUserFields(String table) {
		ArrayList<DataField> ret = new ArrayList<DataField>();
		ArrayList<DataField> all = taball.get(table);
		if(all!=null){
			for(DataField df:all){
				if(isNsp_UserField(df.getFieldname())){
					ret.add(df);
				}
			}
			return ret;
		}else{
			return ret;
		}
	}

	public ArrayList<String> getUserFieldList(String table, String prefix) {
		ArrayList<DataField> fields = getUserFields(table);
		ArrayList<String> ret = new ArrayList<String>();
		for(DataField df:fields){
			// Prefix "ally" and field "U_name" give "ally.U_name".
			ret.add(prefix + "." + df.getFieldname());
		}
		return ret;
	}
	
	/**
	 * Creates a string like: ", ally.id,ally.name"
	 * with data given as parameters
	 * @param table
	 * @param prefix
	 * @param prestring string to ADD (or not) in front like a ","
	 * @param poststring string to ADD (or not) at end like: "WHERE..."
	 */
	public String getUserFieldListString(Class table, String prefix, String prestring, String poststring){
		return getUserFieldListString(table.getSimpleName(), prefix, prestring, poststring);
	}

	/**
	 * Creates a string like: ", ally.id,ally.name"
	 * with data given as parameters
	 */
	public String getUserFieldListString(String table, String prefix, String prestring, String poststring) {
		StringBuilder sb = new StringBuilder();
		
		ArrayList<String> fields = getUserFieldList(table, prefix);
		// With no user fields, the result is "" and prestring and poststring are dropped too.
		if(fields.size() == 0) return "";
		
		if(prestring != null){
			sb.append(prestring);
		}
		// Prefix "a", fields U_x and U_y, prestring ", " and poststring " WHERE" give ",
		// a.U_x,a.U_y WHERE".
		for(int i = 0 ; i < fields.size(); i++){
			sb.append(fields.get(i));
			if(i < fields.size() -1) sb.append(',');  
		}
		if(poststring != null){
			sb.append(poststring);
		}
		
		return sb.toString();
	}
		
	/**
	 * Create a comma sep list of the given fields
	 * 
	 * @param arr
	 * @return a comma sep list of the fields' human labels or "" if it does not work
	 */
	public String getReadableFieldList(ArrayList<DataField> arr) {
		if(arr==null || arr.size()==0) return "";
		StringBuilder sb = new StringBuilder();
		for(DataField df : arr){
			sb.append(label(df));
			sb.append(", ");
		}
		// Removes the final ", " two characters at a time: "Name, Age, " becomes "Name, Age".
		sb.deleteCharAt(sb.length() - 1);
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	public ArrayList<DataField> getMaschineFields(String table) {
		// null, not an empty list, for a table without user-readonly fields.
		return tabmaschines.get(table);
	}

	public ArrayList<DataField> getFields(String table) {
		// The live registry list, or null for an unknown table; changing it changes the registry.
		return taball.get(table);
	}

	public ArrayList<DataField> getFields(@SuppressWarnings("rawtypes") Class table) {
		return taball.get(table.getSimpleName());
	}

	/**
	 * Get a set of all table names
	 * 
	 * @return
	 */
	public Set<String> getTables() {
		// Live key set of the registry, not a copy.
		return taball.keySet();
	}

	public String getFieldname(DataField df) {
		// An unregistered descriptor makes names.get return null, and this throws
		// NullPointerException.
		return names.get(df).name;
	}

	public String getTablename(DataField df) {
		return names.get(df).table;
	}

	public DataField getFieldByName(@SuppressWarnings("rawtypes") Class c, String df) {
		return getFieldByName(c.getSimpleName(), df);
	}

	public DataField getFieldByFullName(String fullq) {
		return getbyname.get(fullq);
	}

	public DataField getFieldByName(ResultSetMetaData rsm, int pos)
			throws Exception {
		// The key is the metadata table name, a dot and the column name; a column with no
		// registered match gives null.
		return getbyname.get(rsm.getTableName(pos) + "."
				+ rsm.getColumnName(pos));
	}

	/**
	 * Get a field by a table and its column name
	 * 
	 * @param tab
	 * @param df
	 * @return
	 */
	public DataField getFieldByName(String tab, String df) {
		return getbyname.get(tab + "." + df);
	}

	/**
	 * Get a DATAFIELD by its resulset position
	 * 
	 * @param rsm
	 * @param index
	 * @return
	 */
	public DataField getField(ResultSetMetaData rsm, int index) {
		// Any metadata error is swallowed and reported as null.
		try {
			return getFieldByName(rsm.getTableName(index),
					rsm.getColumnName(index));
		} catch (Exception e) {
			return null;
		}
	}

	public DataField getTablePK(String table) {
		return tablepk.get(table);
	}

	public DataField getTablePK(Class table) {
		return getTablePK(table.getSimpleName());
	}

	// ================== INTERN ==================
	public void OUTITDB() {
		// SHUTDOWN closes the database and writes its files; conn can't be used afterwards until
		// INITDB or resetConnection opens a new one.
		try {
			conn.createStatement().executeUpdate("SHUTDOWN");
			conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Name and table pair stored in names for each descriptor.
	 */
	private static class Info {
		String name;
		String table;

		public Info(String name, String table) {
			super();
			this.name = name;
			this.table = table;
		}

		@Override
		public String toString() {
			return table + ": " + name;
		}
	}

	public Statement getS() throws Exception {
		return conn.createStatement();
	}

	@SuppressWarnings("deprecation")
	public Statement getPF(String file) throws Exception {
		return conn.prepareStatement(FileUtils.readFile("res/sql/" + file
				+ ".txt"));
	}

	public DbResult rawSql(String file) throws Exception {
		// Scroll-insensitive and read-only, like every query here; the statement and result stay
		// open inside the DbResult until the caller closes it.
		PreparedStatement ps = conn.prepareStatement(FileUtils.readFile("res/sql/"
				+ file + ".txt"),ResultSet.TYPE_SCROLL_INSENSITIVE,
				 ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = ps.executeQuery();

		DbResult db = new DbResult();
		db.s = ps;
		db.r = rs;
		return db;
	}

	public DbResult sql(String sql, Object... vals
			) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

		// Values are bound only when at least one is given, so parameterless SQL runs as is.
		if (vals != null && vals.length > 0) {
			U.setVal(ps, vals);
		}

		ResultSet rs = ps.executeQuery();

		DbResult db = new DbResult();
		db.s = ps;
		db.r = rs;
		return db;
	}

	public long sqlcount(String sql, Object... vals) throws Exception {
		// The query becomes a subquery: "SELECT * FROM T WHERE X=?" turns into "SELECT COUNT(*)
		// FROM (SELECT * FROM T WHERE X=?)", with the same values bound.
		sql = "SELECT COUNT(*) FROM (" + sql + ")";
		
		PreparedStatement ps = conn.prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

		if (vals != null && vals.length > 0) {
			U.setVal(ps, vals);
		}

		ResultSet rs = ps.executeQuery();
		
		// -1 means no row came back and -2 that the count couldn't be read; result and statement
		// are closed on these paths and on success.
		if(!rs.next()) {
			U._c(rs, ps);
			return -1;
		}

		try{
			return rs.getLong(1);
		}catch(Exception e){
			e.printStackTrace();
			return -2;
		}finally{
			U._c(rs, ps);
		}
	}

	public PreparedStatement getPS(String sql) throws Exception {
		return conn.prepareStatement(sql);
	}

	/**
	 * Get how many entries are in a table
	 * 
	 * @param table
	 * @return
	 */
	public long getCount(@SuppressWarnings("rawtypes") Class table) {
		return getCount(table.getSimpleName());
	}

	public long getCount(String table) {
		// Unregistered names are rejected before any SQL; any SQL error afterwards returns 0, the
		// same as an empty table.
		if (!taball.containsKey(table)) {
			throw new IllegalArgumentException(table + " does not exist");
		}

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// create statement with query
			ps = conn.prepareStatement("SELECT COUNT(*) FROM " + table);

			rs = ps.executeQuery();

			long count;

			if (rs.next()) {
				count = rs.getLong(1);
			} else {
				return 0;
			}

			return count;
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				rs.close();
				ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public DbResult getAll(@SuppressWarnings("rawtypes") Class table)throws Exception{
		return getAll(table.getSimpleName(), NOLIMIT, null);
	}
	
	public DbResult getAll(@SuppressWarnings("rawtypes") Class table, int concurtype)throws Exception{
		// Passes NOLIMIT as the offset, so no OFFSET clause is added, unlike the overload below,
		// which passes offset 0.
		return getAll(table.getSimpleName(), NOLIMIT, NOLIMIT, concurtype, null);		
	}

	public DbResult getAll(String TABLE) throws Exception {
		return getAll(TABLE, NOLIMIT, null);
	}

	public DbResult getAll(@SuppressWarnings("rawtypes") Class table, int limit, DataField... order) throws Exception {
		return getAll(table.getSimpleName(), limit, order);
	}

	public DbResult getAll(String TABLE, int limit, DataField... order) throws Exception {
		return getAll(TABLE, limit, 0, ResultSet.CONCUR_READ_ONLY, order);
	}

	public DbResult getAll(@SuppressWarnings("rawtypes") Class table, int limit, int offset, DataField... order) throws Exception {
		return getAll(table.getSimpleName(), limit, offset,
				ResultSet.CONCUR_READ_ONLY, order);
	}
	
	public static ArrayList<DataField> makeView(DataField ... dataFields){
		// Builds a field list to pass as the column list of getAllForeign.
		ArrayList<DataField> view = new ArrayList<DataField>();
		Collections.addAll(view, dataFields);
		return view;
	}
	
	public DbResult getLine(@SuppressWarnings("rawtypes") Class<? extends Table> table, Object pkval) throws Exception{
		return getLine(table.getSimpleName(), pkval);
	}
	
	public DbResult getLine(String TABLE, Object pkval) throws Exception {
		// Rejects an unregistered table or one without a PK with IllegalArgumentException before
		// querying.
		if (!taball.containsKey(TABLE)) {
			throw new IllegalArgumentException(TABLE + " does not exist");
		}
		DataField pk = tablepk.get(TABLE);
		if (pk == null) {
			throw new IllegalArgumentException(TABLE + "'s PK does not exist");
		}

		if (conn == null) {
			throw new Exception("CONNECTION NULL");
		}

		String tmp = "SELECT * FROM " + TABLE + " WHERE " + pk.name() + " = ?";
			
		PreparedStatement ps = conn.prepareStatement(tmp,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

		// The key value is bound by setObject, so any Java type the driver accepts can be passed;
		// the caller must call next to reach the row.
		ps.setObject(1, pkval);
		
		// execute statement
		ResultSet rs = ps.executeQuery();

		DbResult db = new DbResult();
		db.s = ps;
		db.r = rs;

		return db;
	}
	

	public DbResult getAll(String TABLE, int limit, int offset, int concurtype, DataField... order) throws Exception {
		if (!taball.containsKey(TABLE)) {
			throw new IllegalArgumentException(TABLE + " does not exist");
		}

		if (conn == null) {
			throw new Exception("CONNECTION NULL");
		}

		// Table T, order A,B, limit 10 and offset 0 give "SELECT * FROM T ORDER BY A,B OFFSET 0
		// LIMIT 10".
		String tmp = "SELECT * FROM " + TABLE;

		if (order != null && order.length > 0) {
			// add order by
			tmp += " ORDER BY ";
			for (DataField df : order) {
				tmp += df.name() + ",";
			}
			if (tmp.endsWith(",")) {
				tmp = tmp.substring(0, tmp.length() - 1);
			}
		}
		
		// offset
		if (offset >= 0) {
			tmp += " OFFSET " + offset;
		}
		
		// limit
		if (limit >= 0) {
			tmp += " LIMIT " + limit;
		}

		// create statement with query
		PreparedStatement ps = conn.prepareStatement(tmp,
				ResultSet.TYPE_SCROLL_INSENSITIVE, concurtype);
		
		// execute statement
		ResultSet rs = ps.executeQuery();

		DbResult db = new DbResult();
		db.s = ps;
		db.r = rs;

		return db;
	}

	public DbResult getAllForeign(String TABLE) throws Exception {
		// Inclusive, with every registered field of the table, no WHERE and no limit.
		return getAllForeign(TABLE, true, NOLIMIT, null);
	}

	public DbResult getAllForeign(String TABLE, boolean inclusive)
			throws Exception {
		return getAllForeign(TABLE, inclusive, NOLIMIT, null);
	}

	public DbResult getAllForeign(@SuppressWarnings("rawtypes") Class table, boolean inclusive, int limit,
			String where, DataField... order) throws Exception {
		return getAllForeign(table.getSimpleName(), inclusive, limit, where, order);
	}
	
	public DbResult getAllForeign(String TABLE, boolean inclusive, int limit,
			String where, DataField... order) throws Exception {
		return getAllForeign(TABLE, inclusive, limit, where,
				taball.get(TABLE), order);
	}
	
	public DbResult getAllForeign(@SuppressWarnings("rawtypes") Class table, boolean inclusive, int limit,
			String where, ArrayList<DataField> list, DataField... order)
			throws Exception {
		return getAllForeign(table.getSimpleName(), inclusive, limit, where, list, order);
	}

	public DbResult getAllForeign(String TABLE, boolean inclusive, int limit,
			String where, ArrayList<DataField> list, DataField... order)
			throws Exception {
		if (!taball.containsKey(TABLE)) {
			throw new IllegalArgumentException(TABLE + " does not exist");
		}

		if (conn == null) {
			throw new Exception("CONNECTION NULL");
		}

		String tmp = "";

		ArrayList<DataField> foreigns = new ArrayList<DataField>();
		// Inclusive keeps each field's own column and adds, for foreign fields, the shown column
		// of the other table; exclusive puts the shown column in place of the field and drops
		// foreign fields without one. Fields ID and OWNER, with OWNER shown as USR.NAME, give
		// "ID","OWNER",USR.NAME when inclusive and "ID",USR.NAME when not, with NAME wrapped in
		// COLSEP.
		if (inclusive) {
			for (DataField df : list) {
				// Own columns are double-quoted, which makes them case-sensitive identifiers in
				// SQL.
				tmp += '"' + df.name() + "\",";
				if (df.hasForeign()) {
					foreigns.add(df);
					tmp += df.getForeignShow().getTablename() + "."
							+ StatementFactory.COLSEP
							+ df.getForeignShow().name()
							+ StatementFactory.COLSEP + ",";
				}
			}
		} else {
			for (DataField df : list) {
				if (df.hasForeign()) {
					if (df.getForeignShow() != null) {
						foreigns.add(df);
						tmp += df.getForeignShow().getTablename() + "."
								+ StatementFactory.COLSEP
								+ df.getForeignShow().name()
								+ StatementFactory.COLSEP + ",";
					}
				} else {
					tmp += '"' + df.name() + "\",";
				}
			}
		}

		if (tmp.endsWith(",")) {
			tmp = tmp.substring(0, tmp.length() - 1);
		}

		// Both branches start the query the same way; only the joins differ.
		if (foreigns.size() != 0) {
			tmp = "SELECT " + tmp + " FROM " + TABLE;

			for (DataField df : foreigns) {
				// One LEFT OUTER JOIN per foreign field, matching this field against the
				// referenced field, so rows without a match are kept and get a null shown column.
				tmp += " LEFT OUTER JOIN "
						+ df.getForeignShow().getTablename() + " ON ("
						+ df.getTablename() + "." + StatementFactory.COLSEP
						+ df.name() + StatementFactory.COLSEP + " = "
						+ df.getForeign().getTablename() + "."
						+ StatementFactory.COLSEP + df.getForeign().name()
						+ StatementFactory.COLSEP + ")";
			}
		} else {
			tmp = "SELECT " + tmp + " FROM " + TABLE;
		}

		// where
		if (where != null && where.length() > 0) {
			// The WHERE text is appended unchanged; this method binds no values.
			tmp += " WHERE " + where;
		}

		// A single null order entry, as from passing a null DataField, is treated as no ordering.
		if (order != null && order.length > 0 && order[0] != null) {
			// add order by
			tmp += " ORDER BY ";
			for (DataField df : order) {
				tmp += df.name() + ",";
			}
			if (tmp.endsWith(",")) {
				tmp = tmp.substring(0, tmp.length() - 1);
			}
		}
		
		// limit
		if (limit >= 0) {
			// This variant has no OFFSET.
			tmp += " LIMIT " + limit;
		}
		
		// create statement with query
		PreparedStatement ps = conn.prepareStatement(tmp,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// execute statement
		ResultSet rs = ps.executeQuery();

		DbResult db = new DbResult();
		db.s = ps;
		db.r = rs;

		return db;
	}
	
	public DbResult getAllForeign(SQLOptions opt) throws Exception {
		// Runs the options without bound values.
		return queryForeign(opt);
	}

	private DbResult queryForeign(SQLOptions opt, Object... vals) throws Exception {
		// table check
		if (opt.table == null || !taball.containsKey(opt.table)) {
			throw new IllegalArgumentException(opt.table
					+ " does not exist");
		}

		// Writes the full field list into the caller's options object when none is given.
		if (opt.list == null) {
			opt.list = taball.get(opt.table);
		}

		if (conn == null) {
			throw new Exception("CONNECTION NULL");
		}

		String tmp = "";

		ArrayList<DataField> foreigns = new ArrayList<DataField>();
		if (opt.inclusive) {
			for (DataField df : opt.list) {
				tmp += '"' + df.name() + "\",";
				if (df.hasForeign()) {
					foreigns.add(df);
					tmp += df.getForeignShow().getTablename() + "."
							+ StatementFactory.COLSEP
							+ df.getForeignShow().name()
							+ StatementFactory.COLSEP + ",";
				}
			}
		} else {
			for (DataField df : opt.list) {
				if (df.hasForeign()) {
					foreigns.add(df);
					tmp += df.getForeignShow().getTablename() + "."
							+ StatementFactory.COLSEP
							+ df.getForeignShow().name()
							+ StatementFactory.COLSEP + ",";
				} else {
					tmp += '"' + df.name() + "\",";
				}
			}
		}

		if (tmp.endsWith(",")) {
			tmp = tmp.substring(0, tmp.length() - 1);
		}

		// Count mode replaces the whole select with "SELECT COUNT(*) AS FCTR FROM T", without
		// joins; the WHERE text still applies, but ordering, limit and offset are skipped below.
		if (opt.count) {
			tmp = "SELECT COUNT(*) AS FCTR FROM " + opt.table;			
		} else {
			if (foreigns.size() != 0) {
				tmp = "SELECT " + tmp + " FROM " + opt.table;
	
				for (DataField df : foreigns) {
					tmp += " LEFT OUTER JOIN "
							+ df.getForeignShow().getTablename() + " ON ("
							+ df.getTablename() + "." + StatementFactory.COLSEP
							+ df.name() + StatementFactory.COLSEP + " = "
							+ df.getForeign().getTablename() + "."
							+ StatementFactory.COLSEP + df.getForeign().name()
							+ StatementFactory.COLSEP + ")";
				}
			} else {
				tmp = "SELECT " + tmp + " FROM " + opt.table;
			}
		}
		
		// where
		if (opt.where != null && opt.where.length() > 0) {
			tmp += " WHERE " + opt.where;
		}
		
		if(!opt.count){
			// orderstr wins over the order array. String and text fields sort through lcase, so
			// A=NAME (string) and AGE give ORDER BY lcase("NAME"),"AGE", a case-insensitive order.
			if(opt.orderstr != null && opt.orderstr.length()!=0){
				tmp += " ORDER BY " + opt.orderstr;
			}else if (opt.order != null && opt.order.length > 0) {
					// add order by
					tmp += " ORDER BY ";
					for (DataField df : opt.order) {
						if(df.type() == Datatype.STRING || df.type() == Datatype.TEXT){
							tmp += "lcase(\"" + df.name() + "\"),";
						}else{
							tmp += "\"" + df.name() + "\",";
						}
					}
					if (tmp.endsWith(",")) {
						tmp = tmp.substring(0, tmp.length() - 1);
					}
				}			
			// limit
			if (opt.limit > 0) {
				tmp += " LIMIT " + opt.limit;
			}
			// offset
			if (opt.offset > 0) {
				tmp += " OFFSET " + opt.offset;
			}
		}

		// create statement with query
		PreparedStatement ps = conn.prepareStatement(tmp,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

		// The values fill the ? placeholders of opt.where in order.
		if (vals != null && vals.length > 0) {
			U.setVal(ps, vals);
		}

		// execute statement
		ResultSet rs = ps.executeQuery();

		DbResult db = new DbResult();
		db.s = ps;
		db.r = rs;

		return db;
	}
	
	public String getValId(DataField field, String pkval){
		// Returns null for a missing field or key, for no matching row, and for any error,
		// including a table without a PK.
		if(field==null || pkval==null || pkval.length()==0)return null;
		
		DbResult dbr = null;
		try {
			SQLOptions opt = new SQLOptions();
			opt.table=field.table();
			// The one-field query selects the row whose PK equals pkval, bound as a parameter; the
			// result is closed in finally on every path.
			opt.where=getTablePK(field.table()).name() + " = ?";
			opt.list = new ArrayList<DataField>();
			opt.list.add(field);
			
			dbr = queryForeign(opt, pkval);
			if(dbr.r.next()){
				return field._s(dbr);
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbr != null)
				dbr.close();
		}
		
		return null;
	}
	
	public ArrayList<DataMap> getAllMap(String table) throws Exception {
		try {		
			DbResult res = getAll(table);
			// The result is not closed here; it stays open for the life of the returned lazy list.
			// Errors give null.
			return new LazyRows(res, taball.get(table));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get a data object from an ALREADY STEPPED resultset
	 * 
	 * @param rs
	 * @param arr
	 * @return null if error or a fully loaded map
	 */
	public static DataMap fromRS(ResultSet rs, ArrayList<DataField> arr) {
		DataMap dm = new DataMap();

		try {
			for (DataField df : arr) {
				// Each value is read by the column's name; one missing column fails the whole map,
				// which then becomes null.
				dm.set(df, rs.getObject(df.name()));
			}
		} catch (Exception e) {
			System.err.println("fromRS");
			e.printStackTrace();
			return null;
		}

		return dm;
	}

	public Statement rawStatement() {
		try {
			return conn.createStatement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public PreparedStatement rawStatement(String sql) {
		try {
			return conn.prepareStatement(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Insert a Data Object. If the object has a field which could be an INC,
	 * this field will be set
	 * 
	 * 
	 * @param dm
	 * @return the first FULLY SET inc-field and error format in msg + errs
	 * @throws Exception
	 */
	public DbObject insert(DataMap dm) throws Exception {
		// An empty map returns internal error -1 without touching the database.
		if (dm.size() == 0) {
			return DbObject.genInternalErr(-1);
		}
		// The table comes from the first field, so every field in the map is assumed to belong to
		// that table.
		DataField info = dm.getFirst();

		// generate incs
		long ret = -1;
		ArrayList<DataField> arr = null;
		if (info != null)
			arr = tabincs.get(info.table());

		if (arr != null) {
			// Each increment field of the table gets df.next(), overwriting any value the caller
			// set; the first one assigned is returned, so with ID before SEQ in tabincs, ID's new
			// value comes back.
			for (DataField df : arr) {
				long tmp = df.next();
				if (ret == -1)
					ret = tmp;
				dm.set(df, tmp);
			}
		}

		PreparedStatement ps = getPS(StatementFactory.insert(info.table(), dm.getFields()));
		// Binding errors close the statement and return an error object without running the
		// insert.
		DbError_Formats res = U.setVal(ps, dm);

		if (res.hasErrors()) {
			ps.close();
			return DbObject.genErr(res);
		} else {
			ps.executeUpdate();
			ps.close();

			// With autocommit on, each write is followed by CHECKPOINT so it reaches the files;
			// with it off, that is left to commit or commitWcheckpoint.
			if (autocommit) {
				Statement stmt = conn.createStatement();
				stmt.execute("CHECKPOINT");
				stmt.close();
			}
		}

		return DbObject.genObj(ret);
	}

	public DbObject insertSingle(DataField df, String val) throws Exception {
		// A one-field row that still gets increment values like any insert.
		DataMap dm = DataMap.gen();
		dm.set(df, val);
		return insert(dm);
	}

	public DbObject insertSingle(String df_fullq, String val) throws Exception {
		return insertSingle(getbyname.get(df_fullq), val);
    }
	
    /** 
     * insert a key value pair 
     * @param df_key
     * @param key
     * @param df_val
     * @param val
     * @return return -99 IF THIS FUNCTION IS NOT IMPLEMENTED PROPERLY
     * @throws Exception
     */
    public long insertKeyValue(DataField df_key, String key, DataField df_val, String val) throws Exception{
      System.err.println("NOT IMPLEMENTED");
      return -99;
    }
    
	/**
	 * updates the object by the specified PK
	 * @param dm
	 * @return
	 * @throws Exception
	 */
	public DbObject updatePK(DataMap dm) throws Exception {
		// The PK value is read from dm itself, so the map must contain the PK; it is then also set
		// again to the same value in the SET list.
		DataField pk = getTablePK(dm.getFirst().table());
		return updateWhere(dm, pk, dm.getVal(pk));
	}
		
	/**
	 * Update a data map where x = y
	 * 
	 * @param dm
	 * @param where
	 * @param value
	 * @return
	 * @throws Exception
	 */
	public DbObject updateWhere(DataMap dm, DataField where, Object value)
			throws Exception {
		if (dm.size() == 0) {
			return DbObject.genInternalErr(-1);
		}

		long ret = -1;
		// The WHERE value is bound at position dm.size()+1, after the SET parameters, so the
		// statement needs exactly one placeholder per map field before it.
		PreparedStatement ps = getPS(StatementFactory.update(
				where.getTablename(), dm.getFields())
				+ " WHERE " + where.name() + " = ?;");
		DbError_Formats res = U.setVal(ps, dm);

		// Errors from both bindings are merged, and any error stops the update before it runs.
		res.collectNclear(U.setVal(ps, where, value, dm.size()+1));		
		
		if (res.hasErrors()) {
			ps.close();
			return DbObject.genErr(res);
		} else {
			// Number of rows changed, 0 when no row matches.
			ret = ps.executeUpdate();
			ps.close();

			if (autocommit) {
				Statement stmt = conn.createStatement();
				stmt.execute("CHECKPOINT");
				stmt.close();
			}
		}

		return DbObject.genObj(ret);
	}

	/**
	 * Mirrors the connection's mode and changes only after setAutoCommit succeeds, so insert and
	 * update know when to checkpoint.
	 */
	private boolean autocommit = true;

	public void setAutocommit(boolean auto) {
		try {
			conn.setAutoCommit(auto);
			this.autocommit = auto;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void commit() {
		try {
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void commitWcheckpoint() {
		try {
			// Commits only in manual mode, since autocommit mode has nothing pending, then
			// checkpoints in either mode.
			if (!autocommit)
				conn.commit();

			Statement stmt = conn.createStatement();
			stmt.execute("CHECKPOINT");
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Connection getConnection() {
		return conn;
	}

	public Class<? extends Table> str2Tab(String tabname) {
		// null for unknown tables and for those added only through addNew.
		return tabclass.get(tabname);
	}

	// === NAMESPACE CALCS ===
	// main
	public String _tab(String name) {
		// Prefix "APP_" and "Orders" give "APP_Orders"; with no prefix set, or a null name, the
		// name comes back unchanged.
		if (tab_namespace == null || name == null)
			return name;
		return tab_namespace + name;
	}
	public String _utab(String name) {
		if (tab_usernamespace == null || name == null)
			return name;
		return tab_usernamespace + name;
	}
	public String _field(String name) {
		if (field_namespace == null || name == null)
			return name;
		return field_namespace + name;
	}

	public String _ufield(String name) {
		if (field_usernamespace == null || name == null)
			return name;
		return field_usernamespace + name;
	}

	/**
	 * Check if a table is in valid APP-owned or USER-owned namespaces
	 * 
	 * @param table
	 * @return
	 */
	public boolean tableInApp(String table) {
		// With no app prefix every table passes; otherwise the name needs the app prefix, or the
		// user prefix when one is set.
		if (tab_namespace == null)
			return true;
		if (table == null)
			return false;
		if (!table.startsWith(tab_namespace)) {
			// is this a user table?
			if (tab_usernamespace == null)
				return false;

			return table.startsWith(tab_usernamespace);
		}
		return true;
	}

	// === GETTER AND SETTER ===
	/**
	 * Is a table known ?
	 * 
	 * @param table
	 * @return
	 */
	public boolean isTable(String table) {
		return taball.containsKey(table);
	}

	/**
	 * @param table
	 * @param tabclass
	 * @return table name is equal to current class name
	 */
	public boolean isTable(String table,
			Class<? extends Table> tabclass) {
		// Compares only the two names; the registry is not consulted.
		return tabclass.getSimpleName().equals(table);
	}

	public String getNsp_UserTab() {
		return tab_usernamespace;
	}

	public String getNsp_UserField() {
		return field_usernamespace;
	}

	public String getNsp_AppTab() {
		return tab_namespace;
	}

	public String getNsp_AppField() {
		return field_namespace;
	}

	public boolean isNsp_UserTab(String name) {
		// A namespace left unset, as by the default constructor, holds no name.
		return tab_usernamespace != null && name.startsWith(tab_usernamespace);
	}

	public boolean isNsp_UserField(String name) {
		return field_usernamespace != null && name.startsWith(field_usernamespace);
	}

	public boolean isNsp_AppTab(String name) {
		return tab_namespace != null && name.startsWith(tab_namespace);
	}

	public boolean isNsp_AppField(String name) {
		return field_namespace != null && name.startsWith(field_namespace);
	}

	public boolean isNsp_Field(boolean user, String name) {
		// Picks the user or the app field prefix test by the flag.
		if (user) {
			if (isNsp_UserField(name))
				return true;
		} else {
			if (isNsp_AppField(name))
				return true;
		}
		return false;
	}

	public boolean isNsp_Tab(boolean user, String name) {
		// Picks the user or the app table prefix test by the flag.
		if (user) {
			if (isNsp_UserTab(name))
				return true;
		} else {
			if (isNsp_AppTab(name))
				return true;
		}
		return false;
	}

	public boolean isUser(DataField df) {
		return isNsp_UserField(df.getFieldname());
	}

	public boolean isApp(DataField df) {
		return isNsp_AppField(df.getFieldname());
	}

	private boolean checkNamespace(String field, String tab, String field_nsp,
			String tab_nsp, boolean user) {
		// The field is checked first, and a failure returns before the table check, so a call
		// prints at most one warning; a null prefix skips that check.
		if (field_nsp != null) {
			if (!field.startsWith(field_nsp)) {
				if (user) {
					System.err.println(tab + "." + field
							+ " -> not in USER-NAMESPACE!");
				} else {
					System.err.println(tab + "." + field
							+ " -> not in APP-NAMESPACE!");
				}

				return false;
			}

		}

		if (tab_nsp == null)
			return true;
		else {
			if (!tab.startsWith(tab_nsp)) {
				if (user) {
					System.err.println("Table " + tab
							+ " -> not in USER-NAMESPACE!");
				} else {
					System.err.println("Table " + tab
							+ " -> not in APP-NAMESPACE!");
				}
				return false;
			}
		}
		return true;
	}

	public final Set<DataField> allFields() {
		// Live key set, including fields added through addNew.
		return this.names.keySet();
	}

	// === LABELING ===
	/**
	 * Return a fully set field label
	 * @param df
	 * @return defined label, de-namespaced fieldname, or fieldname otherwise
	 */
	public final String label(DataField df) {
		String ret = null;
		try {
			// A lookup exception or a blank label counts as no label.
			ret = DataFieldLabeling.getLabel(df);
		} catch (Exception e) {
			ret = null;
		}

		if (ret != null && ret.trim().length() == 0) {
			ret = null;
		}

		if (ret == null) {
			String tmp = df.name();
			// APPSPEC
			if (field_namespace != null && tmp.startsWith(field_namespace)) {
				ret = tmp.substring(field_namespace.length());
				// USERSPEC
			} else if (field_usernamespace != null
					&& tmp.startsWith(field_usernamespace)) {
				ret = tmp.substring(field_usernamespace.length());
				// ERROR
			} else if (field_namespace != null && field_usernamespace != null) {
				System.err.println("Label: Field " + tmp + " has unknown nsp");
				ret = tmp;
			} else {
				ret = tmp;
			}
		}

		if (ret == null) {
			System.err.println("Label: Field " + df + " could not be labeled");
		}

		return ret;
	}

	/**
	 * Return a fully set table label
	 * TABLES ARE POSSIBLY REQUESTED BY name.
	 * @param table
	 * @return defined label, de-namespaced tablename or raw tablename
	 */
	public final String label(Class<? extends Table> table) {
		if (table == null)
			return "";

		// Labels are looked up by simple name; only the app table prefix is stripped, so user
		// tables keep their full name.
		String name = table.getSimpleName();

		String ret = null;
		try {
			ret = DataFieldLabeling.getLabel(name);
		} catch (Exception e) {
			ret = null;
		}

		if (ret != null && ret.trim().length() == 0) {
			ret = null;
		}

		if (ret == null) {
			if ((tab_namespace != null) && (name.startsWith(tab_namespace)))
				ret = name.substring(tab_namespace.length());
			else
				ret = name;
		}

		if (ret == null) {
			System.err.println("Table: " + name + " could not be labeled");
		}

		return ret;
	}

	/**
	 * Returns a de-namespaced full tablename 
	 * @param tablename
	 * @return
	 */
	public final String labelTable(String tablename) {
		// APPSPEC
		if (tab_namespace != null && tablename.startsWith(tab_namespace)) {
			return tablename.substring(tab_namespace.length());
			// USERSPEC
		} else {
			return tablename;
		}		
	}

}
