/*
 * Starts the program's server over a database in a temporary folder. It also supplies open, get
 * and post, which PagesTest reuses. status holds the code of the last response, so a test reads it
 * right after the call it checks. The tests cover routing, the texts script, finding the install
 * folder, the seeded schema, read-only reopening, and a freshly created database.
 */
package com.peltetix.masterdata;

import static org.junit.jupiter.api.Assertions.*;

import com.melnezo.DataField;
import com.melnezo.DataMap;
import com.melnezo.Database;
import com.melnezo.Datatype;
import com.melnezo.DbResult;
import com.melnezo.StatementFactory;
import com.melnezo.U;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITYSALUTATION;
import com.peltetix.masterdata.server.HITServer;
import com.peltetix.masterdata.ui.resources.ResourceCenter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server as the program starts it, over a database in a temporary folder.
 */
public class ServerTest {

	static Path dir;
	static int status;

	@BeforeAll
	static void start() throws Exception {
		// Created only once, so when PagesTest calls start again the same folder is reused. Its
		// test subfolder is also where the database switch test moves to.
		if (dir == null) dir = Files.createTempDirectory("hitmd");
		// Clears any read-only flag first, so the database is opened writable whatever an earlier
		// test left.
		CentralData.GLOBAL_DB_READONLY = false;
		CentralData.closeNreset(dir.resolve("test").toString());
		HITServer.getInstance();
	}

	static HttpURLConnection open(String path) throws Exception {
		return (HttpURLConnection) new URL("http://localhost:" + HITServer.CURPORT + "/" + path).openConnection();
	}

	static String get(String path) throws Exception {
		return answer(open(path));
	}

	/** A multipart post with the fields in their order, as the pages send forms. */
	static String post(String path, String... fields) throws Exception {
		HttpURLConnection c = open(path);
		c.setDoOutput(true);
		// Fields are name/value pairs in order; an odd count runs past the array. For example,
		// ("TABLE", "X") becomes --XyZ, a form-data header naming TABLE, a blank line, X, and
		// finally the closing --XyZ--.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			sb.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n")
					.append(fields[i + 1]).append("\r\n");
		}
		sb.append("--XyZ--\r\n");
		// Writing to the output stream with doOutput set sends the request as a POST, before
		// getResponseCode reads the answer.
		c.getOutputStream().write(sb.toString().getBytes(StandardCharsets.UTF_8));
		return answer(c);
	}

	private static String answer(HttpURLConnection c) throws Exception {
		status = c.getResponseCode();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// For codes of 400 and up, getInputStream throws, so the error stream is read instead. If
		// that stream is null, the answer is an empty string.
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			if (in != null) in.transferTo(out);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void routesByFirstPathSegment() throws Exception {
		String test = get("test/more?a=1");
		// The first path segment picks the handler, which echoes its name, title, full path and
		// parameter names.
		assertTrue(test.startsWith("ME = TEST\nTest\n/test/more\na"), test);
		assertTrue(get("login").startsWith("ME = login\nLogin\n/login"));
		// A path that no handler claims answers CODE 1422.
		assertEquals("CODE 1422", get("nothing").trim());
	}

	@Test
	void textsAreScript() throws Exception {
		String js = get("texts");
		// Texts are served as script assignments with quoted values, one per line.
		assertTrue(js.startsWith("tAddresses=\"Addresses\";\n"), js);
		assertTrue(js.contains("tSave=\"Save\";\n"), js);
		assertTrue(js.contains("tDbErr_Empty_One=\"The field {0} must not be empty.\";"));
	}

	@Test
	void findsItsFoldersInstalledUnderAPlus() throws Exception {
		Path classes = Path.of(ResourceCenter.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// toRealPath makes the expected path match the resolved location the copied classes
		// report.
		Path copy = Files.createDirectories(dir.toRealPath().resolve("a+b")).resolve("classes");
		try (Stream<Path> all = Files.walk(classes)) {
			for (Path p : (Iterable<Path>) all::iterator) Files.copy(p, copy.resolve(classes.relativize(p).toString()));
		}
		// With the platform loader as parent, the application classes are not visible to it, so
		// ResourceCenter loads from the copy under a+b.
		try (URLClassLoader l = new URLClassLoader(new URL[] { copy.toUri().toURL() }, ClassLoader.getPlatformClassLoader())) {
			// The answer must be the copy's parent folder with a trailing slash, with the plus in
			// the path kept as it is.
			assertEquals(copy.getParent() + "/", l.loadClass(ResourceCenter.class.getName()).getMethod("getWhereiamString").invoke(null));
		}
	}

	@Test
	void newDatabaseHoldsSchemaDefaultsAndVersionAndReopensReadonly() throws Exception {
		Database db = CentralData.singleAppDb();
		assertNotNull(db);
		assertTrue(CentralData.testDbExists(dir.resolve("test").toFile()));
		DbResult r = db.getAll(HIT_TABLE_IDENTITYSALUTATION.class, Database.NOLIMIT, HIT_TABLE_IDENTITYSALUTATION.HIT_ID);
		assertTrue(r.r.next());
		// A new database holds the salutation row with id 1 and an empty text, plus three more
		// salutations and three address comments.
		assertEquals(1, HIT_TABLE_IDENTITYSALUTATION.HIT_ID._i(r));
		assertEquals("", HIT_TABLE_IDENTITYSALUTATION.HIT_SALUTE._s(r));
		r.close();
		assertEquals(4, db.getCount(HIT_TABLE_IDENTITYSALUTATION.class));
		assertEquals(3, db.getCount("HIT_TABLE_ADDRESSCOMMENT"));
		String folder = CentralData.chosenDbFolder;
		// The database is closed before its version is read from the files.
		CentralData.closeNreset();
		assertEquals(1, Database.dbver(dir.resolve("test").resolve("db").toString()));
		try {
			CentralData.GLOBAL_DB_READONLY = true;
			CentralData.closeNreset(folder);
			// Reopening with the flag set gives a read-only database that still reads the same
			// rows.
			assertTrue(CentralData.singleAppDb().isReadonly());
			assertEquals(4, CentralData.singleAppDb().getCount(HIT_TABLE_IDENTITYSALUTATION.class));
		} finally {
			CentralData.GLOBAL_DB_READONLY = false;
			CentralData.closeNreset(folder);
		}
	}

	@Test
	void freshDatabaseRegistersOnceListsRowsAndBindsValues() throws Exception {
		String folder = CentralData.chosenDbFolder;
		Path fresh = Files.createTempDirectory("hitmd").resolve("fresh");
		try {
			CentralData.closeNreset(fresh.toString());
			Database db = CentralData.singleAppDb();
			assertEquals(1, db.getMaschineFields("HIT_TABLE_IDENTITYSALUTATION").size());
			ArrayList<DataMap> rows = db.getAllMap("HIT_TABLE_IDENTITYSALUTATION");
			assertEquals(4, rows.size());
			ArrayList<Object> salutes = new ArrayList<Object>();
			for (DataMap m : rows) salutes.add(m.getVal(HIT_TABLE_IDENTITYSALUTATION.HIT_SALUTE));
			assertEquals(4, salutes.size());
			assertTrue(salutes.contains("Dr."), salutes.toString());
			// The version entry APPVERC=1 must be stored exactly once. where builds the clause for
			// both keys, and the two values are bound in that order.
			assertEquals(1, db.sqlcount("SELECT * FROM HIT_TABLE_APPINFO WHERE "
					+ StatementFactory.where(new String[] { "HIT_KEY", "HIT_VALUE" }), "APPVERC", "1"));
			PreparedStatement ps = db.getPS("VALUES (CAST(? AS DOUBLE))");
			// Binding null to a FLOAT field reports no errors and reads back as SQL NULL.
			assertFalse(U.setVal(ps, DataField.gen(Datatype.FLOAT), null, 1).hasErrors());
			ResultSet r = ps.executeQuery();
			assertTrue(r.next());
			assertNull(r.getObject(1));
			ps.close();

			CentralData.closeNreset();
			assertTrue(Database.testWriteConnectionToExistingDb(fresh.resolve("db").toString()));
			// After closing, the database accepts a write connection and no lock file is left
			// behind.
			assertFalse(Files.exists(fresh.resolve("db.lck")));

			Database plain = new Database();
			plain.INITDB(false, fresh.resolveSibling("plain").resolve("db").toString(), true, CentralData.DB_SCHEMA);
			// A database set up directly with the schema has no user fields on the identity table.
			assertTrue(plain.getUserFields(HIT_TABLE_IDENTITY.class).isEmpty());
			plain.OUTITDB();
		} finally {
			CentralData.closeNreset(folder);
		}
	}
}
