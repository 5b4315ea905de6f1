/*
 * Tests each view and form of the main window over HTTP, using ServerTest's get and post helpers,
 * on a database in a fresh temporary folder named pages. All tests share that database, so each
 * one adds rows under its own distinctive names and checks only the part of the page between the
 * content and foot divs. person posts an add form as the pages do, content cuts out that part of
 * the page, and inOrder checks where texts first occur. Tests that switch to read-only or change
 * the open database restore both in finally.
 */
package com.peltetix.masterdata;

import static com.peltetix.masterdata.ServerTest.get;
import static com.peltetix.masterdata.ServerTest.post;
import static org.junit.jupiter.api.Assertions.*;

import com.melnezo.DataMap;
import com.melnezo.Database;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dbschema.HIT_TABLE_FILEREF;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.masterdata.ui.resources.ResourceCenter;
import com.peltetix.templating.general.helpers.HtmlWriter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each job of the main window, through the server on a database of its own.
 */
public class PagesTest {

	@BeforeAll
	static void open() throws Exception {
		// Called directly because it is ServerTest's own setup: it starts the server, and this
		// class then swaps in its own database.
		ServerTest.start();
		CentralData.GLOBAL_DB_READONLY = false;
		// The folder's last name, pages, is what the main page later shows as the database title.
		CentralData.closeNreset(Files.createTempDirectory("hitmd").resolve("pages").toString());
	}

	/** Adds a person as the form does and answers its id. */
	static String person(String... fields) throws Exception {
		// The table name pair goes first, then the caller's name/value pairs. For example,
		// person("HIT_LASTNAME", "X") posts TABLE, HIT_TABLE_IDENTITY, HIT_LASTNAME, X.
		String[] all = new String[fields.length + 2];
		all[0] = "TABLE";
		all[1] = "HIT_TABLE_IDENTITY";
		System.arraycopy(fields, 0, all, 2, fields.length);
		String id = post("hitmd_db?mode=add", all).trim();
		// The answer is passed as the message so the server's error text shows if the add fails.
		assertEquals(200, ServerTest.status, id);
		return id;
	}

	static String content(String op) throws Exception {
		String page = get("hitmd?op=" + op);
		// If either marker is missing, indexOf gives -1 and substring throws, so a page without
		// these divs fails loudly.
		return page.substring(page.indexOf("<div id=\"content\">"), page.indexOf("<div id=\"foot\">"));
	}

	/**
	 * Starts below any index, so the first text may be found anywhere, including at 0.
	 */
	static void inOrder(String page, String... texts) {
		int at = -1;
		for (String t : texts) {
			int i = page.indexOf(t);
			// A missing text gives -1, which is never greater than at, so it fails too. Only the
			// first occurrence counts, so a text that also appears earlier in the page can fail
			// this check.
			assertTrue(i > at, t + " out of order");
			at = i;
		}
	}

	@Test
	void mainPageShowsMenuAndFirstView() throws Exception {
		String page = get("hitmd");
		assertTrue(page.contains("<a class=\"menuentry menuactive\" href=\"?op=name\">By name</a>"), page);
		// Both menu levels point to op=name and are active, because the page opened with no op
		// shows the by-name view.
		assertTrue(page.contains("<a class=\"menuentry menuactive\" href=\"?op=name\">Persons</a>"));
		assertTrue(page.contains("href=\"?op=salutations\">Lists</a>"));
		assertTrue(page.contains("addreq('HIT_TABLE_IDENTITY')"));
		assertTrue(page.contains("<script src=\"../texts\"></script>"));
		assertTrue(get("hitmd?op=nothing").contains("Operation not supported: nothing"));
		// The unknown op is echoed back HTML-escaped, so <b> arrives as &lt;b&gt;.
		assertTrue(get("hitmd?op=%3Cb%3E").contains("Operation not supported: &lt;b&gt;</p>"));
	}

	@Test
	void personListsSortAndPage() throws Exception {
		person("HIT_LASTNAME", "Zorn", "HIT_FIRSTNAME", "Lists", "HIT_BIRTHDAY_YEAR", "1980", "HIT_QUALIFIER", "a");
		person("HIT_LASTNAME", "\u00c4rger", "HIT_FIRSTNAME", "Lists", "HIT_BIRTHDAY_YEAR", "1990", "HIT_QUALIFIER", "c");
		person("HIT_LASTNAME", "Bauer", "HIT_FIRSTNAME", "Lists", "HIT_BIRTHDAY_YEAR", "1970", "HIT_QUALIFIER", "b");
		// Sorting by name places Ärger before Bauer, so the umlaut sorts with A rather than after
		// Z.
		inOrder(content("name"), "\u00c4rger", "Bauer", "Zorn");
		inOrder(content("qualifier"), "Zorn", "Bauer", "\u00c4rger");
		// birthday1 expects rising years (1970 Bauer, 1980 Zorn, 1990 Ärger); birthday2 expects
		// the reverse.
		inOrder(content("birthday1"), "Bauer", "Zorn", "\u00c4rger");
		inOrder(content("birthday2"), "\u00c4rger", "Zorn", "Bauer");
		// With fewer rows than a page holds, no paging link is written.
		assertFalse(content("name").contains("offset="));

		Database db = CentralData.singleAppDb();
		// The 100 rows go in as one transaction that is committed once; autocommit is turned back
		// on afterwards for the other tests.
		db.setAutocommit(false);
		for (int i = 0; i < 100; i++) {
			db.insert(DataMap.gen().set(HIT_TABLE_IDENTITY.HIT_LASTNAME, "Many" + i));
		}
		db.commitWcheckpoint();
		db.setAutocommit(true);
		String first = content("name");
		// Splitting on openrow( gives one more piece than there are occurrences. A page therefore
		// shows 100 rows, and the next page starts at offset 100.
		assertEquals(100, first.split("openrow\\(").length - 1);
		assertTrue(first.contains("offset=100"));
		String second = get("hitmd?op=name&offset=100");
		// Only the three Lists persons remain beyond the first 100, so the second page shows 3
		// rows.
		assertEquals(3, second.split("openrow\\(").length - 1);
		// Tops the table up to exactly 200 rows. For example, a count of 103 adds Many103 to
		// Many199.
		for (long i = db.getCount(HIT_TABLE_IDENTITY.class); i < 200; i++) {
			db.insert(DataMap.gen().set(HIT_TABLE_IDENTITY.HIT_LASTNAME, "Many" + i));
		}
		// 200 rows fill exactly two pages, so there is a link to offset 100 but none to an empty
		// third page at 200.
		assertTrue(content("name").contains("offset=100") && !content("name").contains("offset=200"));
		// Removes only the Many rows through raw SQL, so the other tests' persons remain.
		db.getS().executeUpdate("DELETE FROM HIT_TABLE_IDENTITY WHERE HIT_LASTNAME LIKE 'Many%'");
	}

	@Test
	void totalViewsJoinAddressesAndNumbers() throws Exception {
		String a = person("HIT_LASTNAME", "Total", "HIT_FIRSTNAME", "A");
		String b = person("HIT_LASTNAME", "Total", "HIT_FIRSTNAME", "B");
		post("hitmd_db?mode=add", "TABLE", "HIT_TABLE_ADDRESS", "HIT_ID_IDENTITY", a, "HIT_ZIP", "99999", "HIT_CITY", "Zett", "HIT_COMMENT", "2");
		post("hitmd_db?mode=add", "TABLE", "HIT_TABLE_ADDRESS", "HIT_ID_IDENTITY", b, "HIT_ZIP", "00001", "HIT_CITY", "Ahh");
		post("hitmd_db?mode=add", "TABLE", "HIT_TABLE_PHONE", "HIT_ID_IDENTITY", b, "HIT_NUMBER", "555-77", "HIT_COMMENT", "4");
		String all = content("everything_by_name");
		// Ordered by person: A's address comes first, then B's address and number.
		inOrder(all, "Zett", "Ahh", "555-77");
		assertTrue(all.contains(">Home</td>") && all.contains(">Mobile</td>"));
		inOrder(content("everything_by_city"), "Ahh", "Zett");
		String cities = content("cities_only");
		// Persons without an address, such as Bauer from the sorting test, do not appear in the
		// cities view.
		assertTrue(cities.contains("Zett") && !cities.contains("Bauer"));
		String numbers = content("numbers_only");
		assertTrue(numbers.contains("555-77") && !numbers.contains("Zett"));
		// A number row opens its owning person, b, not the phone row.
		assertTrue(numbers.contains("openrow('" + b + "')"));
	}

	@Test
	void supplementTablesListTheirRows() throws Exception {
		String s = content("salutations");
		// The add button comes first, then the salutations in alphabetical order. Each row carries
		// edit and delete calls with its id.
		inOrder(s, "addreq('HIT_TABLE_IDENTITYSALUTATION')", ">Dr.</td>", ">Mr.</td>", ">Ms.</td>");
		assertTrue(s.contains("editrow('HIT_TABLE_IDENTITYSALUTATION', '1')"));
		assertTrue(s.contains("delrow('HIT_TABLE_IDENTITYSALUTATION', '1')"));
		assertTrue(content("address_comments").contains(">Work</td>"));
		assertTrue(content("number_comments").contains(">Fax</td>"));
	}

	@Test
	void addFormsOfferChoicesAndSave() throws Exception {
		String form = get("formmaster?mode=add&tab=HIT_TABLE_IDENTITY");
		assertTrue(form.contains("<option value=\"2\">Mr.</option>"), form);
		assertTrue(form.contains("addwopen(this)"));
		// Salutation id 4 must appear as Dr. in the detail view, so the form stores the id and the
		// view looks up the text.
		String id = person("HIT_LASTNAME", "Added", "HIT_SALUTE", "4");
		assertTrue(get("formmaster?mode=detailview&id=" + id).contains("Dr."));
		String addr = get("formmaster?mode=add&tab=HIT_TABLE_ADDRESS&f=HIT_ID_IDENTITY&v=" + id);
		// The f and v parameters prefill the foreign key field with the person's id.
		assertTrue(addr.contains("name=\"HIT_ID_IDENTITY\" id=\"HIT_ID_IDENTITY\" value=\"" + id + "\""));
		assertTrue(addr.contains(">Work</option>") && addr.contains("add(this)"));
		post("hitmd_db?mode=add", "TABLE", "HIT_TABLE_PHONECOMMENT", "HIT_COMMENT", "Pager");
		// A comment added a moment earlier is offered at once in the phone form.
		assertTrue(get("formmaster?mode=add&tab=HIT_TABLE_PHONE&f=HIT_ID_IDENTITY&v=" + id).contains(">Pager</option>"));
	}

	@Test
	void editAnyRowAndTheComment() throws Exception {
		String id = person("HIT_LASTNAME", "Before", "HIT_COMMENT", "old note");
		String form = get("formmaster?mode=upd&tab=HIT_TABLE_IDENTITY&v=" + id);
		// The update form leaves out the comment, which has its own edit form.
		assertTrue(form.contains("value=\"Before\"") && form.contains("upd(this)") && !form.contains("old note"));
		assertEquals("1", post("hitmd_db?mode=upd", "TABLE", "HIT_TABLE_IDENTITY", "HIT_ID", id, "HIT_LASTNAME", "After").trim());
		String edit = get("formmaster?mode=comment_edit&id=" + id);
		assertTrue(edit.contains("\"After, \"") && edit.contains("name=\"HIT_ID\" value=\"" + id + "\""), edit);
		post("hitmd_db?mode=upd", "TABLE", "HIT_TABLE_IDENTITY", "HIT_ID", id, "HIT_COMMENT", "new note");
		String detail = get("formmaster?mode=detailview&id=" + id);
		assertTrue(detail.contains("After") && detail.contains("new note"));
	}

	@Test
	void deletePersonWithAllItsRowsAndRepointUsersOfASalutation() throws Exception {
		String sal = post("hitmd_db?mode=add", "TABLE", "HIT_TABLE_IDENTITYSALUTATION", "HIT_SALUTE", "Prof.").trim();
		String id = person("HIT_LASTNAME", "Gone", "HIT_SALUTE", sal);
		String keep = person("HIT_LASTNAME", "Kept", "HIT_SALUTE", sal);
		post("hitmd_db?mode=add", "TABLE", "HIT_TABLE_ADDRESS", "HIT_ID_IDENTITY", id, "HIT_CITY", "Gonetown");
		post("hitmd_db?mode=add", "TABLE", "HIT_TABLE_PHONE", "HIT_ID_IDENTITY", id, "HIT_NUMBER", "000-gone");
		Database db = CentralData.singleAppDb();
		// File references are inserted directly into the database because the page test adds none
		// through a form.
		db.insert(DataMap.gen().set(HIT_TABLE_FILEREF.HIT_ID_IDENTITY, id).set(HIT_TABLE_FILEREF.HIT_FILEPATH, "/gone.txt"));
		get("hitmd_db?mode=del&table=HIT_TABLE_IDENTITY&id=" + id);
		for (String t : new String[] { "HIT_TABLE_ADDRESS", "HIT_TABLE_PHONE", "HIT_TABLE_FILEREF" }) {
			// Each dependent table must be empty for the deleted person. The id is bound as an
			// Integer to match the column.
			assertEquals(0, db.sqlcount("SELECT * FROM " + t + " WHERE HIT_ID_IDENTITY = ?", Integer.valueOf(id)));
		}
		assertFalse(content("name").contains("Gone"));
		get("hitmd_db?mode=del&table=HIT_TABLE_IDENTITYSALUTATION&id=" + sal);
		assertFalse(content("salutations").contains("Prof."));
		// After its salutation is deleted, the remaining user points at salutation 1, the empty
		// default row.
		assertEquals(1, db.sqlcount("SELECT * FROM HIT_TABLE_IDENTITY WHERE HIT_ID = ? AND HIT_SALUTE = 1", Integer.valueOf(keep)));
	}

	@Test
	void errorsAreAnsweredAndReadonlyRefusesToSave() throws Exception {
		// A field holding only blanks counts as empty, so the add is refused with status 400.
		assertEquals("Please fill in at least one field.", post("hitmd_db?mode=add", "TABLE", "HIT_TABLE_IDENTITY", "HIT_LASTNAME", " ").trim());
		assertEquals(400, ServerTest.status);
		assertEquals("The field Birthday (year) takes a number only.",
				post("hitmd_db?mode=add", "TABLE", "HIT_TABLE_IDENTITY", "HIT_LASTNAME", "x", "HIT_BIRTHDAY_YEAR", "19a0").trim());
		assertEquals(400, ServerTest.status);
		String id = person("HIT_LASTNAME", "Kept when read-only");
		String folder = CentralData.chosenDbFolder;
		try {
			CentralData.GLOBAL_DB_READONLY = true;
			// The same folder is reopened with the flag set, which makes the database read-only.
			CentralData.closeNreset(folder);
			assertTrue(get("hitmd").contains("<span id=\"dbtitle\">pages (read-only)</span>"));
			assertEquals("Database is readonly", post("hitmd_db?mode=add", "TABLE", "HIT_TABLE_IDENTITY", "HIT_LASTNAME", "No").trim());
			// A refused delete answers with the general save error and status 400.
			assertEquals("The entry could not be saved.", get("hitmd_db?mode=del&table=HIT_TABLE_IDENTITY&id=" + id).trim());
			assertEquals(400, ServerTest.status);
		} finally {
			// The database is restored to writable even on failure, so later tests and the checks
			// below run against a writable database.
			CentralData.GLOBAL_DB_READONLY = false;
			CentralData.closeNreset(folder);
		}
		assertFalse(content("name").contains(">No<"));
		assertTrue(content("name").contains("Kept when read-only"));
	}

	@Test
	void detailsShowAllOfAPerson() throws Exception {
		String id = person("HIT_LASTNAME", "Detail", "HIT_FIRSTNAME", "Dora", "HIT_QUALIFIER", "aunt", "HIT_SALUTE", "3",
				"HIT_EMAIL", "dora@example.org", "HIT_BIRTHDAY_DAY", "5", "HIT_BIRTHDAY_MONTH", "3", "HIT_COMMENT", "a <b> note");
		post("hitmd_db?mode=add", "TABLE", "HIT_TABLE_ADDRESS", "HIT_ID_IDENTITY", id, "HIT_STREET", "Lane 1");
		post("hitmd_db?mode=add", "TABLE", "HIT_TABLE_PHONE", "HIT_ID_IDENTITY", id, "HIT_NUMBER", "123");
		CentralData.singleAppDb().insert(DataMap.gen().set(HIT_TABLE_FILEREF.HIT_ID_IDENTITY, id)
				.set(HIT_TABLE_FILEREF.HIT_FILEPATH, "/nowhere/x.pdf").set(HIT_TABLE_FILEREF.HIT_FILENAME, "x.pdf"));
		String d = get("formmaster?mode=detailview&id=" + id);
		// The email becomes a call on the page's myjava object. A birthday with day 5, month 3 and
		// no year prints as 3/5/----. The comment's HTML is escaped.
		inOrder(d, "Salutation:", "Ms.", "Detail", "Dora", "aunt", "myjava.mail('dora@example.org')", "3/5/----",
				"addreq('HIT_TABLE_ADDRESS','" + id + "')", "Lane 1", "addreq('HIT_TABLE_PHONE','" + id + "')", "123",
				"addfile('" + id + "')", "openfile(", "/nowhere/x.pdf", "commentedit(" + id + ")", "a &lt;b&gt; note");
		assertEquals("OK", get("fileref?mode=open&id=1").trim());
		// An unknown person id answers with an error paragraph inside the page rather than an
		// error status.
		assertTrue(get("formmaster?mode=detailview&id=99999").contains("<p class=\"comment\">Error opening person record set"));
		StringWriter w = new StringWriter();
		new HtmlWriter(new PrintWriter(w)).tse("tr").tse("td").cl(3);
		// The writer's output must end with the closing td and then tr tags, each followed by a
		// newline.
		assertTrue(w.toString().endsWith("</td>\n</tr>\n"), w.toString());
	}

	@Test
	void schemaEditorAddsAndDeletesUserFields() throws Exception {
		assertTrue(content("schema_editor").contains("Street*"));
		String id = person("HIT_LASTNAME", "Schema");
		get("schemaeditor?mode=add&tab=HIT_TABLE_ADDRESS&field=floor%20no");
		// The name floor no becomes the column HITU_FLOOR_NO: upper-cased, the blank turned into
		// an underscore, and HITU_ prefixed.
		post("hitmd_db?mode=add", "TABLE", "HIT_TABLE_ADDRESS", "HIT_ID_IDENTITY", id, "HITU_FLOOR_NO", "3rd");
		assertTrue(content("schema_editor").contains("field=HITU_FLOOR_NO"));
		assertTrue(get("formmaster?mode=add&tab=HIT_TABLE_ADDRESS").contains("name=\"HITU_FLOOR_NO\""));
		// The column header shows the name without the HITU_ prefix, ahead of the row's value.
		inOrder(content("cities_only"), "FLOOR_NO</th>", "3rd</td>");
		assertTrue(content("everything_by_name").contains("3rd</td>"));
		assertTrue(get("formmaster?mode=detailview&id=" + id).contains("3rd"));
		get("schemaeditor?mode=del&tab=HIT_TABLE_ADDRESS&field=HITU_FLOOR_NO");
		// After the field is deleted, the views no longer show its column.
		assertFalse(content("cities_only").contains("FLOOR_NO"));
	}

	@Test
	void switchDatabaseOpensFromTheListAndClearsIt() throws Exception {
		String folder = CentralData.chosenDbFolder;
		String last = ResourceCenter.getSettings().get("lastopen");
		java.util.List<String> known = new java.util.ArrayList<String>();
		// The known list and the lastopen setting are kept so that finally can put them back.
		for (int i = 0; i < CentralData.dbList().length(); i++) known.add(CentralData.dbList().get(i));
		try {
			CentralData.dbList().clear();
			// With only this folder in the list, option value 0 refers to it.
			CentralData.dbList().add(folder);
			String page = content("switch_database");
			inOrder(page, "Open database:", folder, "Other folder...", "<option value=\"0\">", "Open read-only");
			// Switches away first, so the open request below really changes the chosen folder.
			CentralData.closeNreset(ServerTest.dir.resolve("test").toString());
			// Opening read-only with alwaysopen true stores the folder as lastopen and lastopen_ro
			// as true.
			post("setupinit?mode=open", "initselector", "0", "openro", "true", "alwaysopen", "true");
			assertEquals(folder, CentralData.chosenDbFolder);
			assertTrue(get("hitmd").contains("pages (read-only)"));
			assertEquals(folder, ResourceCenter.getSettings().get("lastopen"));
			assertEquals("true", ResourceCenter.getSettings().get("lastopen_ro"));
			post("setupinit?mode=open", "initselector", "0", "openro", "false", "alwaysopen", "false");
			// Opening with alwaysopen false clears lastopen to an empty string instead of removing
			// it.
			assertEquals("", ResourceCenter.getSettings().get("lastopen"));
			assertFalse(get("hitmd").contains("read-only"));
			get("setupinit?mode=clear");
			assertTrue(CentralData.dbList().empty());
			// With the list cleared, Other folder... is the only option and is selected.
			assertTrue(get("setupinit").contains("<option selected=\"selected\" value=\"nothing\" >Other folder...</option></select>"));
		} finally {
			CentralData.GLOBAL_DB_READONLY = false;
			CentralData.closeNreset(folder);
			// Properties rejects a null value, so a setting that was missing is written back as an
			// empty string.
			ResourceCenter.getSettings().set("lastopen", last == null ? "" : last);
			ResourceCenter.getSettings().save();
			CentralData.dbList().clear();
			for (String k : known) CentralData.dbList().add(k);
			CentralData.dbList().save();
		}
	}

	@Test
	void resourcesAndTheTemplateServlet() throws Exception {
		for (String[] f : new String[][] { { "hitmd.js", "text/javascript" }, { "hitmd.css", "text/css" }, { "add.png", "image/png" } }) {
			java.net.HttpURLConnection c = ServerTest.open("db_res/" + f[0]);
			// Each resource must arrive with its content type and a body that is not empty.
			assertTrue(c.getContentType().startsWith(f[1]), f[0]);
			assertTrue(c.getInputStream().readAllBytes().length > 0);
		}
		String v2 = get("v2_servlet");
		inOrder(v2, "<title>FIX: ", "custom val", "freier wert", "I am new 2");
	}
}
