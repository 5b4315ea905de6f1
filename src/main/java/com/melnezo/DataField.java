package com.melnezo;

import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

/**
 * Column definition built with chained setters. It declares no abstract methods, so gen, genPK and
 * genID create anonymous subclasses.
 */
public abstract class DataField {

	Datatype type = Datatype.NONE;
	Validator valid = null;
	Machinefield mf = null;
	ValueRetriever vr = null;
	LogicalDatatype ld = null;
	
	private String fieldname, tablename, fullq;

	private boolean pk, autoinc, unique, mand, hidden, userreadonly;

	private DataField foreign, foreignshow;	// foreignshow is optional

	private int len;
	private int tabpos;
	
	
	public String getFieldname() {
		return fieldname;
	}
	
	public void setFieldname(String fieldname) {
		// fullq is rebuilt only once both names are known, so setting table and field in either
		// order gives "table.field".
		this.fieldname = fieldname;
		if(tablename != null)
			fullq = tablename + "." + fieldname;
	}

	public String getTablename() {
		return tablename;
	}
	
	public void setTablename(String tablename) {
		this.tablename = tablename;
		if(fieldname != null)
			fullq = tablename + "." + fieldname;
	}
	
	public DataField(Datatype type) {
		this.type = type;
	}
	
	public Datatype type() {
		return type;
	}
	
	public String name() {
		return fieldname;
	}
	
	public String table() {
		return tablename;
	}
	
	@Override
	public String toString() {
		return name();
	}
	
	public String fullq() {
		// If a name is still null this caches e.g. "null.id". A later setFieldname or setTablename
		// overwrites it once the other name exists.
		if(fullq == null)
			fullq = tablename + "." + fieldname;
		
		return fullq;
	}

	public Object getValO(DataMap map) {
		return map.getVal(this);
	}
	
	public int getVali(DataMap map) {
		// Unboxes the stored value. Throws NullPointerException if the field is not in the map,
		// and ClassCastException if the value is not an Integer.
		return (int)map.getVal(this);
	}
	
	public String getValS(DataMap map) {
		return (String)map.getVal(this);
	}

	/**
	 * -1 means no preferred input size was set.
	 */
	private int showsize = -1;
	private long lastid = -1;
	
	public void setLastID(long id) {
		lastid = id;
		
	}
	
	/**
	 * Hands out ids after the value given to setLastID: after setLastID(41), calls return 42, 43
	 * and so on. Without that call it logs and returns -1.
	 */
	public synchronized long next() {
		
		if(lastid == -1) {
			System.err.println("next() on PK df called -> but no init-val");
			return -1;
		}
		
		lastid++;
		return lastid;
	}
	
	/**
	 * define the max length of the field in the DB
	 * 
	 * @param len
	 * @return
	 */
	public DataField setLen(int len) {
		// A length of 0, the default, makes create() use 100 for VARCHAR columns.
		this.len = len;
		return this;
	}
	
	public int getLen() {
		return len;
	}
	
	/**
	 * define preferred size (by filling the size="x") for input
	 * 
	 * @param size
	 * @return 
	 */
	public DataField setSize(int size) {
		this.showsize = size;
		return this;
	}
	
	public int getSize() {
		return showsize;
	}

	public void setTabPos(int pos) {
		tabpos = pos;
	}
	
	public int getTabPos() {
		return tabpos;
	}
	
	/**
	 * entry object is primary key
	 * @return
	 */
	public DataField setPK(boolean pk) {
		this.pk = pk;
		return this;
	}
	
	public DataField setPK() {
		this.pk = true;
		return this;
	}
	
	public boolean isPK() {
		return pk;
	}
	
	public DataField setUserReadonly(boolean userreadonly) {
		this.userreadonly = userreadonly;
		return this;
	}
	
	public DataField setUserReadonly() {
		this.userreadonly = true;
		return this;
	}
	
	public boolean isUserReadonly() {
		return userreadonly;
	}
	
	public DataField setHidden(boolean hidden) {
		this.hidden = hidden;
		return this;
	}
	
	public DataField setHidden() {
		this.hidden = true;
		return this;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	/**
	 * unique entries for that field
	 * @return
	 */
	public DataField setUni(boolean unique) {
		this.unique = unique;
		return this;
	}
	
	public DataField setUni() {
		this.unique = true;
		return this;
	}
	
	public boolean isUni() {
		return unique;
	}

	/**
	 * if true, insert not possible without this field set
	 * @return
	 */
	public DataField setMand(boolean mand) {
		this.mand = mand;
		return this;
	}

	public DataField setMand() {
		this.mand = true;
		return this;
	}
	
	public boolean isMand() {
		return mand;
	}

	public DataField setForeign(DataField foreign) {
		this.foreign = foreign;
		return this;
	}
	
	public DataField setForeign(DataField foreignkey, DataField foreignshow) {
		this.foreign = foreignkey;
		this.foreignshow = foreignshow;
		return this;
	}
	
	public DataField getForeign() {
		return foreign;
	}
	
	public DataField getForeignShow() {
		return foreignshow;
	}
	
	public boolean hasForeign() {
		if(foreign != null)
			return true;
		
		return false;
	}
	
	/**
	 * adds a validator to this data-field, that will be used to validate every input
	 * @param valid
	 * @return
	 */
	public DataField setValid(Validator valid) {
		this.valid = valid;
		return this;
	}
	
	/**
	 * adds a machine to this data-field
	 * @param mf
	 * @return
	 */
	public DataField setMachine(Machinefield mf) {
		this.mf = mf;
		return this;
	}
	
	/**
	 * return linked machine
	 * @return
	 */
	public Machinefield getMachine() {
		return mf;
	}
	
	/**
	 * tests if a machine is linked to this datafield
	 * @return
	 */
	public boolean isMachine() {
		if(mf != null)
			return true;
		
		return false;
	}
	
	/**
	 * adds a retriever, that will be used every time a value of this datafield is polished
	 * @param vr RetrieverType
	 * @return
	 */
	public DataField setRetriever(ValueRetriever vr) {
		this.vr = vr;
		return this;
	}
	
	/**
	 * sets the logical datatype of this field <br/>
	 * this extends the physical datatype by a logical one - which may add special handling of data (like LINK or MAIL)
	 * @param ld LogicalDatatype
	 * @return
	 */
	public DataField setLogicalDatatype(LogicalDatatype ld) {
		this.ld = ld;
		return this;
	}
	
	public LogicalDatatype getLogicalDatatype() {
		return ld;
	}
	
	/**
	 * returns a value, that run through a linked retriever (if not linked, just returns the value as String)
	 * @param o
	 * @return returns the calculated value
	 */
	public String getValuePolished(Object o) {
		// A String argument picks the String overload at compile time. This one serves values
		// typed as Object, such as getObject results.
		if(vr == null) {
			if(o == null)
				return null;
			
			return o.toString();
		}

		return vr.value(o);
	}
	
	/**
	 * returns a value, that run through a linked retriever (if not linked, just returns the value back)
	 * @param o
	 * @return returns the calculated value
	 */
	public String getValuePolished(String o) {
		if(vr == null) {
			return o;
		}
		
		return vr.value(o);
	}
	
	private String createSpecial = "";
	/**
	 * add special create parameter to the datafield, ignored if null
	 * @param create
	 */
	public void setCreate(String create) {
		// null keeps the previous value; createSpecial starts empty.
		if(create == null)
			return;
		
		createSpecial = create;
	}
	
	/**
	 * column definition of this field for the create table statement
	 * @return
	 */
	public String create() {

		String ret = "";
		
		String tmp = this.type().get4db();
		
		if(tmp.equalsIgnoreCase("VARCHAR")) {
			if(getLen() == 0)
				ret += tmp + "(100)"; // default
			else
				ret += tmp + "(" + getLen() + ")";
		}
		else {
			ret += tmp;
		}
		
		// The space is always added, so a PK INT field with no special text gives "INTEGER
		// PRIMARY KEY" with two spaces.
		ret += " " + createSpecial;
		
		if(isPK())
			ret += " PRIMARY KEY";
		
		if(isUni())
			ret += " UNIQUE";
		
		if(isMand())
			ret += " NOT NULL";
		
		return ret;
	}
	

	/**
	 * validates the input and returns a ValidMessage, if there went something wrong
	 * if no validator is set, an empty ValidMessage is returned
	 * @param o
	 * @return ValidMessage
	 */
	public ValidMessage validate(Object o) {

		if(valid == null)
			return new ValidMessage();	// there is always a valid input (if not set)
		
		// Unlike the typed overloads, having no validator gives an empty ValidMessage, not null. A
		// null o throws here once a validator is set.
		return valid.validate(o.toString());
	}
	
	/**
	 * validates the input and returns a ValidMessage, if there went something wrong <br/>
	 * returns null if no validator is set
	 * @param o
	 * @return ValidMessage
	 */
	public ValidMessage validate(String o) {
		if(valid == null)
			return null;	// there is always a valid input
		
		return valid.validate(o);
	}
	
	/**
	 * validates the input and returns a ValidMessage, if there went something wrong <br/>
	 * returns null if no validator is set
	 * @param o
	 * @return ValidMessage
	 */
	public ValidMessage validate(int o) {
		if(valid == null)
			return null;	// there is always a valid input
		
		return valid.validate(o);
	}
	
	/**
	 * validates the input and returns a ValidMessage, if there went something wrong <br/>
	 * returns null if no validator is set
	 * @param o
	 * @return ValidMessage
	 */
	public ValidMessage validate(float o) {
		if(valid == null)
			return null;	// there is always a valid input
		
		return valid.validate(o);
	}

	/**
	 * define a field as auto-increment, which is only for insert-statements
	 * @param inc
	 * @return
	 */
	public DataField setInc(boolean inc) {
		this.autoinc = inc;
		return this;
	}
	
	public DataField setInc() {
		this.autoinc = true;
		return this;
	}
	
	public boolean isInc() {
		return autoinc;
	}
	
	public String getLabel() {
		String ret = null;
		
		// Any failure, including a missing bundle key, falls back to the field name.
		try {
			ret = DataFieldLabeling.getLabel(this);
		} catch (Exception e) {
			ret = null;
		}
		
		if(ret == null) {
			// fall-back
			String tmp = name();
			// Capitalizes only the first letter: "userName" becomes "UserName". An empty or null
			// name throws here.
			ret = tmp.substring(0, 1).toUpperCase();
			ret += tmp.substring(1, tmp.length());
		}
		
		return ret;
	}

	/**
	 * returns the value for this field from the result set
	 * @param rs
	 * @return
	 */
	public String _s(ResultSet rs) {
		try {
			// Columns are looked up by the label "table.field". Any exception yields null here,
			// and the int and byte readers return -1 instead.
			return rs.getString(fullq());
		} catch (Exception e) {
			return null;
		}
	}

	public int _i(ResultSet rs) {
		try {
			// JDBC getInt gives 0 for SQL NULL, and -1 on error cannot be told from a stored -1.
			return rs.getInt(fullq());
		} catch (Exception e) {
			return -1;
		}
	}
	
	public byte _by(ResultSet rs) {
		try {
			return rs.getByte(fullq());
		} catch (Exception e) {
			return -1;
		}
	}
	
	public byte[] _b(ResultSet rs) {
		try {
			return rs.getBytes(fullq());
		} catch (Exception e) {
			return null;
		}
	}
	
	public String _s(DbResult dbr) {
		try {
			// SQL NULL becomes "", but a read failure still returns null; _sn keeps SQL NULL as
			// null.
			String tmp = dbr.r.getString(fullq());
			if(tmp != null)
				return tmp;
			else
				return "";
		} catch (Exception e) {
			return null;
		}
	}
	
	public String _sfilt_i(DbResult dbr) {
		try {
			String tmp = dbr.r.getString(fullq());
			if(tmp == null)
				return "";

			// Strips CR, LF and NUL and escapes double quotes, so a"b followed by a newline
			// becomes a&quot;b.
			return tmp.replace("\n", "").replace("\r", "").replace("\0", "").replace("\"", "&quot;");
		} catch (Exception e) {
			return null;
		}
	}
	
	public String _sfilt_t(DbResult dbr) {
		try {
			String tmp = dbr.r.getString(fullq());
			if(tmp == null)
				return "";

			// Line breaks are kept. Only NUL is removed and angle brackets are escaped, so "<b>"
			// becomes "&lt;b&gt;".
			return tmp.replace("\0", "").replace("<", "&lt;").replace(">", "&gt;");
		} catch (Exception e) {
			return null;
		}
	}
	
	public String _sn(DbResult dbr) {
		try {
			return dbr.r.getString(fullq());
		} catch (Exception e) {
			return null;
		}
	}
	
	public int _i(DbResult dbr) {
		try {
			return dbr.r.getInt(fullq());
		} catch (Exception e) {
			return -1;
		}
	}
	
	public byte _by(DbResult dbr) {
		try {
			return dbr.r.getByte(fullq());
		} catch (Exception e) {
			return -1;
		}
	}
	
	public byte[] _b(DbResult dbr) {
		try {
			return dbr.r.getBytes(fullq());
		} catch (Exception e) {
			return null;
		}
	}
	
	// preprocess (f. e. as link and so on...) 
	
	public String _sp(ResultSet rs) {
		try {
			// Looks the column up by the bare field name, not by "table.field" as the readers
			// above do.
			return getValuePolished(rs.getObject(name()));
		} catch (Exception e) {
			return null;
		}
	}
	
	public String _sp(DbResult dbr) {
		try {
			return getValuePolished(dbr.r.getObject(name()));
		} catch (Exception e) {
			return null;
		}
	}
	
	public int reqI(HttpServletRequest req) {
		String para = req.getParameter(name());
		
		// Absent, empty and non-numeric parameters all give -1, the same as a submitted "-1".
		if(para != null && para.length() > 0) {
			try {
				return Integer.parseInt(para);
			} catch (Exception e) {
				// ok
				return -1;
			}
		}
		else {
			return -1;
		}
	}
	
	public int reqI(HttpServletRequest req, int def) {
		int i = def;
		String para = req.getParameter(name());
		
		if(para != null && para.length() > 0) {
			try {
				// A parse failure keeps def: "12x" returns def, and "12" returns 12.
				i = Integer.parseInt(para);
			} catch (Exception e) {
				// ok
			}
		}
		
		return i;
	}
	
	public String reqS(HttpServletRequest req) {
		return reqS(req, null);
	}
	
	public String reqS(HttpServletRequest req, String def) {
		String para = req.getParameter(name());
		// Only an absent parameter gives def; an empty value is returned as "".
		if(para == null)
			return def;
		
		return para;
	}
	
	public String reqSempty(HttpServletRequest req) {
		String para = req.getParameter(name());
		if(para == null)
			return "";
		
		return para;
	}
	
	public static final DataField gen(Datatype type) {
		return new DataField(type) {};
	}
		
	public static final DataField genPK() {
		// Integer key that is auto-increment, read-only for users and hidden. Name and table still
		// have to be set.
		return new DataField(Datatype.INT) {}.setPK().setInc().setUserReadonly().setHidden();
	}
	
	public static final DataField genID() {
		// Plain INT with none of the PK flags.
		return new DataField(Datatype.INT) {};
	}
}
