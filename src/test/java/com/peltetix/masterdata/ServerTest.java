package com.peltetix.masterdata;

import static org.junit.jupiter.api.Assertions.*;

import com.melnezo.Database;
import com.melnezo.DbResult;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITYSALUTATION;
import com.peltetix.masterdata.server.HITServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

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
		if (dir == null) dir = Files.createTempDirectory("hitmd");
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
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			sb.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n")
					.append(fields[i + 1]).append("\r\n");
		}
		sb.append("--XyZ--\r\n");
		c.getOutputStream().write(sb.toString().getBytes(StandardCharsets.UTF_8));
		return answer(c);
	}

	private static String answer(HttpURLConnection c) throws Exception {
		status = c.getResponseCode();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			if (in != null) in.transferTo(out);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void routesByFirstPathSegment() throws Exception {
		String test = get("test/more?a=1");
		assertTrue(test.startsWith("ME = TEST\nTest\n/test/more\na"), test);
		assertTrue(get("login").startsWith("ME = login\nLogin\n/login"));
		assertEquals("CODE 1422", get("nothing").trim());
	}

	@Test
	void textsAreScript() throws Exception {
		String js = get("texts");
		assertTrue(js.contains("tSave=\"Save\";\n"), js);
		assertTrue(js.contains("tDbErr_Empty_One=\"The field {0} must not be empty.\";"));
	}

	@Test
	void newDatabaseHoldsSchemaDefaultsAndVersionAndReopensReadonly() throws Exception {
		Database db = CentralData.singleAppDb();
		assertNotNull(db);
		assertTrue(CentralData.testDbExists(dir.resolve("test").toFile()));
		DbResult r = db.getAll(HIT_TABLE_IDENTITYSALUTATION.class, Database.NOLIMIT, HIT_TABLE_IDENTITYSALUTATION.HIT_ID);
		assertTrue(r.r.next());
		assertEquals(1, HIT_TABLE_IDENTITYSALUTATION.HIT_ID._i(r));
		assertEquals("", HIT_TABLE_IDENTITYSALUTATION.HIT_SALUTE._s(r));
		r.close();
		assertEquals(4, db.getCount(HIT_TABLE_IDENTITYSALUTATION.class));
		assertEquals(3, db.getCount("HIT_TABLE_ADDRESSCOMMENT"));
		String folder = CentralData.chosenDbFolder;
		CentralData.closeNreset();
		assertEquals(1, Database.dbver(dir.resolve("test").resolve("db").toString()));
		try {
			CentralData.GLOBAL_DB_READONLY = true;
			CentralData.closeNreset(folder);
			assertTrue(CentralData.singleAppDb().isReadonly());
			assertEquals(4, CentralData.singleAppDb().getCount(HIT_TABLE_IDENTITYSALUTATION.class));
		} finally {
			CentralData.GLOBAL_DB_READONLY = false;
			CentralData.closeNreset(folder);
		}
	}
}
