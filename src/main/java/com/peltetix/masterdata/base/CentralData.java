/*
 * Holds process-wide database state: the chosen folder, the single open Database, a global
 * read-only flag, the schema classes and a list of known databases loaded when the class loads.
 * singleAppDbC opens the database lazily on first use. It builds the file from chosenDbFolder and
 * loads the schema classes, and it falls back to read-only when the lock file cannot be removed or
 * opening fails. closeNreset closes that instance so the next call reopens it, possibly from a new
 * folder set by closeNreset(String) or createDb. An optional listener is told the outcome of each
 * open.
 */
package com.peltetix.masterdata.base;

import com.melnezo.Database;
import com.melnezo.addons.DbMaker;
import com.peltetix.masterdata.ui.resources.FRes;
import com.peltetix.masterdata.ui.resources.ResourceCenter;

import java.io.File;
import java.util.ArrayList;

import org.bratenix.settings.LinearlistFile;

public class CentralData {

	private static final String TEMPLATE_FOLDER = "db_templates";
	private static final String FOLDER_RESOURCES = "db_res";
	private static final String FOLDER_SQL = "db_sqls";
	
	public static final String getTemplateFolderA() {
		return TEMPLATE_FOLDER;
	}
	
	public static final String getResFolderA() {
		return FOLDER_RESOURCES;
	}
	
	public static final String getSQLA() {
		return FOLDER_SQL;
	}
	
	/**
	 * Nothing in this class sets it back to false, so once set, every later open is read-only.
	 */
	public static boolean GLOBAL_DB_READONLY = false;
	
	// the current chosen db folder.
	public static String chosenDbFolder = null;
	
	/**
	 * The folder is set before closing, so the next singleAppDbC opens the database in the new
	 * folder.
	 */
	public static final void closeNreset(String chosenDbFolder) {
		CentralData.chosenDbFolder = chosenDbFolder; closeNreset();
	}
	
	public static final void closeNreset() {
		if(appdb != null) appdb.OUTITDB();
		appdb = null;
	}
	
	/**
	 * Filled by setSchema on each open with the classes found in the schema package; empty until
	 * the first open.
	 */
	public static Class[] DB_SCHEMA = {};

	// table name space
	public static final String[] DB_TABLE_NSP = {"HIT_TABLE_", "HIT_USERTABLE_", "HIT_", "HITU_"};
			
	private static File DB_FILE = null;
	private static Database appdb = null;
	
    	public static final Database singleAppDb() {
    		return singleAppDbC(false);
    	}

	public static final Database singleAppDbC(boolean readonly) {
			// reset an open connection of a read-only database
			if(GLOBAL_DB_READONLY == true && appdb != null) {
				appdb.resetConnection();
			}
			
			if(appdb == null) {
				if(readonly == true) CentralData.GLOBAL_DB_READONLY = true;
				
				if(chosenDbFolder == null) {
					System.err.println("NO DB FOLDER");
					return null;
				}
				
				DB_FILE = new File(chosenDbFolder, "db");
				
				setSchema();
				
				// delete db.lck
				File tmplock = new File(chosenDbFolder, "db.lck");
				// If a leftover db.lck cannot be removed, the database is opened read-only.
				if(tmplock.exists()) {
					if(!tmplock.delete()) {
						// delete failed.
						GLOBAL_DB_READONLY = true;
					}
				}
				
				if(GLOBAL_DB_READONLY == true)
					appdb = DbMaker.getDb(true, DB_FILE, DB_TABLE_NSP, DB_SCHEMA);
				else
					appdb = DbMaker.getDb(readonly, DB_FILE, DB_TABLE_NSP, DB_SCHEMA);

				// If opening returned null and a connection error is flagged, it tries once more
				// in read-only mode.
				if(appdb == null && lastConnectionError()) {
					appdb = DbMaker.getDb(true, DB_FILE, DB_TABLE_NSP, DB_SCHEMA);
				}
				
				// The listener gets true with the read-only state, or false, false when no
				// database could be opened.
				if(DB_CONNECTION_LISTENER != null)
					if(appdb != null) DB_CONNECTION_LISTENER.connect(true, appdb.isReadonly());
					else DB_CONNECTION_LISTENER.connect(false, false);
			} 
			
			return appdb;
	}
	
	public static final String dbName() {
		if (DB_FILE == null)
			return "";
		// DB_FILE is only ever set to folder/db, so the name is the chosen folder's name.
		return DB_FILE.getParentFile().getName();
	}
	
	/**
	 * A folder counts as holding a database only if it contains a non-empty regular file named
	 * db.script.
	 */
	public static final boolean testDbExists(File folder) {
		if(folder == null || folder.exists() == false || folder.isDirectory() == false) return false;
		File tmp = new File(folder, "db.script");
		
		if(tmp.exists() && tmp.isFile() && tmp.length() > 0) return true;
		return false;
	}
	
	public static final boolean testDbExists(String folder) {
		if(folder == null || folder.length() == 0) return false;
		return testDbExists(new File(folder));
	}
	
	/**
	 * Set a new folder for this database.<br>
	 * This will be used to store all database and files.
	 * @return db folder 
	 */
	public static final String createDb(final File ex_folder_parent, final String name) {
		
		// Returns null if the parent is missing, already holds a database, the name is empty, or
		// mkdir fails, for example because the folder already exists.
		if(ex_folder_parent.exists() == false || ex_folder_parent.isDirectory() == false) return null;
		if(testDbExists(ex_folder_parent) == true) return null;
		if(name == null || name.length() == 0) return null;
		
		File tmp = new File(ex_folder_parent, name);
		boolean ok = tmp.mkdir();
		
		if(ok == false) {
			System.err.println("createDB: mkdir failed for "+ex_folder_parent+" / |"+name+"|");
			return null;
		}
		
		try {
			String retVal = tmp.getCanonicalPath();
			
			// The new canonical folder becomes the chosen one, and any open database is closed.
			closeNreset(retVal);
			return retVal;
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("createDB: mkdir failed2 for "+ex_folder_parent+" / |"+name+"|");
			return null;
		}
		
	}
	
	public static final boolean lastConnectionError() {	
		return DbMaker.DB_CONNECT_ERR;
	}
	
	public static final boolean wrongVer_RO() {
		return DbMaker.DB_CONNECT_WRONGVER4RO;
	}
	
	public static final boolean wrongVer_APP() {
		return DbMaker.DB_CONNECT_APPOLD;
	}
	
	/**
	 * @return the canonical database file, or null if none is set
	 */
	public static final File getDBfile() {
		if(DB_FILE == null) return null;
		try {
			return DB_FILE.getCanonicalFile();
		} catch (Exception e) {
			return DB_FILE;
		}
	}
	
	// this listener can be registered to get events on database open..
	public static DB_CONNECTION_LISTENER DB_CONNECTION_LISTENER = null;
	public interface DB_CONNECTION_LISTENER {
		public void connect(boolean connected, boolean readonly);
	}
 	
	private static LinearlistFile lin;
	
	static {
		// The list of known databases is read from its data file when the class is first loaded.
		lin = new LinearlistFile(ResourceCenter.getDatafile("db_list"));
		lin.load();
	}
	
	public static LinearlistFile dbList() {
		return lin;
	}
	
	private final static String schemapackage = "com/peltetix/masterdata/dbschema";

	/**
	 * load all classes from schema package into DB_SCHEMA.
	 */
	@SuppressWarnings("unchecked")
	private static void setSchema() {
		
		ArrayList<Class> schemaClasses = new ArrayList<>();
		// jar: search resources, otherwise search folder
		
		if(ResourceCenter.isJar()) {
			for(FRes f : new FRes(schemapackage).listFiles()) {
				if(f.isFile()) {
					String tmp = f.getName();
					try {
						// The class name is the file name minus its extension, e.g. Foo.class
						// gives com.peltetix.masterdata.dbschema.Foo. A name without a dot throws
						// inside the try and is skipped.
						schemaClasses.add(Class.forName(schemapackage.replace('/', '.')+"."+tmp.substring(0, tmp.lastIndexOf('.'))));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			for(File f : new File(ResourceCenter.getWhereiamRunning(), schemapackage).listFiles()) {
				if(f.isFile()) {
					String tmp = f.getName();
					try {
						schemaClasses.add(Class.forName(schemapackage.replace('/', '.')+"."+tmp.substring(0, tmp.lastIndexOf('.'))));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
				
		DB_SCHEMA = schemaClasses.toArray( new Class[schemaClasses.size()] );
	}
	
}
