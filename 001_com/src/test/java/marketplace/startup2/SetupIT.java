/*
 * Runs the two packaged startup programs, whose jar paths come from system properties, as child
 * processes in a fresh folder per test, then checks what they left in the local database and in
 * the three output files. A class-wide setup starts CloudService from stubs/cloud-service on a
 * free port over a temporary copy of marketplaces.tsv, and start hands its address to every child
 * as cloud.service.url. Each test keeps the same order: prepare writes the main
 * application.properties, run or start launches a jar, and read and adminRow inspect the results.
 * Runs without an argument take the admin from the main file, while runs with an email argument
 * take it from the cloud record.
 */
package marketplace.startup2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the packaged programs as child processes in a temporary working folder against the local
 * MariaDB, with the database user that the README creates, and the cloud service stand-in of
 * stubs/cloud-service started beside them.
 */
class SetupIT {

	/**
	 * adminRow connects here directly, without the useSSL option that the main file's address
	 * carries.
	 */
	static final String DB_URL = "jdbc:mysql://127.0.0.1:3306/test";
	/** The main file's address carries a query option, whose '=' the tool must keep. */
	static final String MAIN_FILE_DB_URL = DB_URL + "?useSSL=false";
	static final String DB_USER = "marketplace";
	static final String DB_PASSWORD = "marketplace-pass";
	/**
	 * Both jar paths must be set by the build: start puts the jar into List.of, which throws
	 * NullPointerException on null.
	 */
	static final String STARTUP_JAR = System.getProperty("startup.jar");
	static final String APP_JAR = System.getProperty("app.jar");
	/**
	 * Paths relative to the working folder; prepare creates their folders up front, and
	 * assertNoOutputFile checks only the files, so those empty folders never count as output.
	 */
	static final List<String> OUTPUT_FILES = List.of("marketplace-admin/application.properties",
			"marketplace-api/application.properties", "marketplace-web/.env.local");

	/**
	 * Shared by all tests in the class: one service process and one data file, started once before
	 * the first test and removed once after the last.
	 */
	static Process cloudService;
	static String cloudServiceUrl;
	static Path marketplaces;

	/**
	 * An instance field, so JUnit gives each test method a new empty folder, which becomes the
	 * working folder of every child that test starts.
	 */
	@TempDir
	Path dir;

	/** The exit status of the last run. */
	int exitValue;

	@BeforeAll
	static void startCloudService() throws Exception {
		// Binding to port 0 lets the system pick a free port; the socket closes before the service
		// binds it, so another process could take it in between.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Path root = Path.of(System.getProperty("root.dir"));
		// A temporary copy, so the test that appends and edits a record never changes the
		// repository file; the service reads the file again for each request, so an edit shows on
		// the next fetch.
		marketplaces = Files.copy(root.resolve("stubs/cloud-service/marketplaces.tsv"),
				Files.createTempFile("marketplaces", ".tsv"), StandardCopyOption.REPLACE_EXISTING);
		// Runs the source file with the java launcher from the repository root; merging stderr
		// into stdout gives one stream to read.
		cloudService = new ProcessBuilder("java", "stubs/cloud-service/CloudService.java", String.valueOf(port),
				marketplaces.toString()).directory(root.toFile()).redirectErrorStream(true).start();
		// Its first line tells that it listens.
		new BufferedReader(new InputStreamReader(cloudService.getInputStream())).readLine();
		// Built only after that first line has arrived, so no test can reach the service before it
		// listens.
		cloudServiceUrl = "http://localhost:" + port;
	}

	@AfterAll
	static void stopCloudService() {
		// destroy only asks the process to end; nothing here waits for it to exit.
		cloudService.destroy();
		marketplaces.toFile().delete();
	}

	@Test
	void springBootStartSavesAdminAndWritesTheThreeFiles() throws Exception {
		prepare("boot-local@shop.example");
		String out = run(STARTUP_JAR);
		// Passing out as the message prints the tool's whole output when the expected text is
		// missing.
		assertTrue(out.contains("Startup Successfully Done."), out);

		List<String> row = adminRow("boot-local@shop.example");
		// Columns 1 and 2 of the row are name and role; column 0, the generated id, must reappear
		// as marketplaceId.
		assertEquals(List.of("shopowner", "ROLE_MARKETPLACE"), row.subList(1, 3));
		assertEquals(row.get(0), read("marketplace-api/application.properties").getProperty("marketplaceId"));
		assertEquals(DB_USER, read("marketplace-admin/application.properties").getProperty("spring.datasource.username"));
		assertEquals(MAIN_FILE_DB_URL, read("marketplace-admin/application.properties").getProperty("spring.datasource.url"));
		assertEquals("Corner Shop", read("marketplace-web/.env.local").getProperty("NEXT_PUBLIC_FOOTER_WEBSITE_NAME"));
	}

	@Test
	void appStartSavesAdminOverJdbcAndReplacesTheRowOnTheNextRun() throws Exception {
		prepare("app-local@shop.example");
		String out = run(APP_JAR);
		assertTrue(out.contains("STATUS : DONE"), out);
		// Kept to compare with the id after the second run.
		String firstId = adminRow("app-local@shop.example").get(0);

		run(APP_JAR);
		List<String> row = adminRow("app-local@shop.example");
		// adminRow already fails on more than one row, so one row with a new id means the first
		// run's row was removed and a new one inserted with a fresh identity value.
		assertNotEquals(firstId, row.get(0));
		assertEquals(List.of("shopowner", "ROLE_MARKETPLACE"), row.subList(1, 3));
		assertEquals(row.get(0), read("marketplace-api/application.properties").getProperty("marketplaceId"));
		assertEquals("Corner Shop", read("marketplace-admin/application.properties").getProperty("marketplace.name"));
		assertEquals("Corner Shop", read("marketplace-web/.env.local").getProperty("NEXT_PUBLIC_FOOTER_WEBSITE_NAME"));
	}

	@Test
	void appWithoutMainFileSaysSoAndWritesNothing() throws Exception {
		prepare("app-missing@shop.example");
		// The output folders from prepare stay, so the tool has somewhere to write; the check is
		// that it writes nothing there.
		Files.delete(dir.resolve("application.properties"));
		String out = run(APP_JAR);
		assertTrue(out.contains("main application.properties file reading problem!!"), out);
		assertNoOutputFile();
	}

	@Test
	void springBootCloudStartRewritesMainFileFromTheRecord() throws Exception {
		prepare("before-cloud@shop.example");
		// The extra argument is the email to fetch from the cloud service; it differs from the
		// main file's before-cloud address, so every checked value must come from the record.
		String out = run(STARTUP_JAR, "corner@shop.example");
		assertTrue(out.contains("Startup Successfully Done."), out);
		assertCloudRecordWritten("corner@shop.example", "cornerowner", "Corner Market", "+15550100",
				"support@marketplace.example");
		assertEquals("NA", read("application.properties").getProperty("marketplace.web.facebook.link"));
	}

	@Test
	void appCloudStartRewritesMainFileFromTheRecord() throws Exception {
		prepare("before-cloud@shop.example");
		String out = run(APP_JAR, "harbor@shop.example");
		assertTrue(out.contains("STATUS : DONE"), out);
		assertCloudRecordWritten("harbor@shop.example", "harborowner", "Harbor Goods", "+15550200",
				"support@acme.example");
		// marketplace.name in the admin file follows the record's website name, not the Corner
		// Shop that prepare wrote into the main file.
		assertEquals("Harbor Goods", read("marketplace-admin/application.properties").getProperty("marketplace.name"));
	}

	@Test
	void cloudStartWithUnknownEmailKeepsMainFileAndWritesNothing() throws Exception {
		prepare("before-cloud@shop.example");
		String before = Files.readString(dir.resolve("application.properties"));
		String out = run(APP_JAR, "nobody@shop.example");
		// For an unknown email the service answers 404 with only an error object, so the tool's
		// output must name JSONException and its exit status must be 1.
		assertTrue(out.contains("JSONException"), out);
		assertEquals(1, exitValue);
		// Compared as whole text, so the file must be untouched, not just equal in value.
		assertEquals(before, Files.readString(dir.resolve("application.properties")));
		assertNoOutputFile();
	}

	@Test
	void cloudStartFetchesTheRecordAgainUntilItHasAnExternalIp() throws Exception {
		prepare("before-cloud@shop.example");
		String record = "later@shop.example\tlaterowner\t%s\tLater Shop\t+15550400\t9 Hill Road\tnull\tnull\tnull\n";
		// Appended to the shared copy, so the service serves it from the next request.
		Files.writeString(marketplaces, record.formatted(""), StandardOpenOption.APPEND);
		Process process = start(APP_JAR, "later@shop.example");
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		// Reads the tool's lines until it prints the waiting message; a null line means it ended
		// without waiting, and the assertion fails.
		while (!"waiting for ip...".equals(line = out.readLine())) {
			assertTrue(line != null, "the tool did not wait for the address");
		}
		// The instance has got its address while the tool waits.
		Files.writeString(marketplaces, Files.readString(marketplaces).replace(record.formatted(""), record.formatted("192.0.2.40")));
		// Draining the rest of the output keeps the child from blocking on a full pipe, and
		// returns once the child closes its output.
		out.transferTo(Writer.nullWriter());
		assertTrue(process.waitFor(2, TimeUnit.MINUTES));
		assertEquals("http://192.0.2.40:3003", read("application.properties").getProperty("marketplace.web.self.url"));
	}

	/**
	 * Checks one cloud run across all four places: the rewritten main file, the admin row, the api
	 * file and the web file. The record's email is both the support email and the row's lookup
	 * key, while supportMailbox is checked on its own as mail.email.id.
	 */
	void assertCloudRecordWritten(String email, String username, String websiteName, String contactNo,
			String supportMailbox) throws Exception {
		Properties main = read("application.properties");
		assertEquals(username, main.getProperty("username"));
		assertEquals(websiteName, main.getProperty("marketplace.web.footer.name"));
		assertEquals(contactNo, main.getProperty("marketplace.web.whatsapp.number"));
		assertEquals(email, main.getProperty("marketplace.web.support.email"));
		assertEquals("NA", main.getProperty("marketplace.web.linkedin.link"));
		// The database login written by prepare must survive the rewrite.
		assertEquals(DB_USER, main.getProperty("spring.datasource.username"));

		List<String> row = adminRow(email);
		assertEquals(username, row.get(1));
		Properties api = read("marketplace-api/application.properties");
		assertEquals(row.get(0), api.getProperty("marketplaceId"));
		assertEquals(supportMailbox, api.getProperty("mail.email.id"));
		Properties web = read("marketplace-web/.env.local");
		assertEquals(websiteName, web.getProperty("NEXT_PUBLIC_FOOTER_WEBSITE_NAME"));
		assertEquals(email, web.getProperty("NEXT_PUBLIC_EMAIL"));
	}

	void assertNoOutputFile() {
		for (String file : OUTPUT_FILES) {
			assertFalse(Files.exists(dir.resolve(file)), file);
		}
	}

	/**
	 * Creates the output folders and writes a minimal main file; the email given is the admin
	 * email that runs without an argument save and that adminRow looks up. The final empty string
	 * ends the file with a newline.
	 */
	void prepare(String email) throws IOException {
		for (String file : OUTPUT_FILES) {
			Files.createDirectories(dir.resolve(file).getParent());
		}
		Files.writeString(dir.resolve("application.properties"), String.join("\n", "username=shopowner",
				"marketplace.account.registered.email=" + email, "spring.datasource.url=" + MAIN_FILE_DB_URL,
				"spring.datasource.username=" + DB_USER, "spring.datasource.password=" + DB_PASSWORD,
				"spring.jpa.hibernate.ddl-auto=update", "marketplace.web.footer.name=Corner Shop", ""));
	}

	/**
	 * The cloud address goes before -jar so the child reads it as a system property; merged stderr
	 * lets callers read one stream.
	 */
	Process start(String jar, String... args) throws IOException {
		List<String> command = new ArrayList<>(List.of("java", "-Dcloud.service.url=" + cloudServiceUrl, "-jar", jar));
		command.addAll(List.of(args));
		return new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
	}

	/**
	 * readAllBytes blocks until the child closes its output; waitFor then bounds the wait for it
	 * to end, and exitValue is recorded only here, never by start.
	 */
	String run(String jar, String... args) throws Exception {
		Process process = start(jar, args);
		String out = new String(process.getInputStream().readAllBytes());
		assertTrue(process.waitFor(2, TimeUnit.MINUTES), out);
		exitValue = process.exitValue();
		return out;
	}

	/**
	 * Properties.load also parses the KEY=VALUE lines of .env.local, so one reader serves all four
	 * files.
	 */
	Properties read(String file) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(dir.resolve(file))) {
			properties.load(reader);
		}
		return properties;
	}

	/** The only row with this email: id, name, role. */
	List<String> adminRow(String email) throws Exception {
		// Opens a new connection for each call, on the plain DB_URL.
		try (Connection con = DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD);
				PreparedStatement select = con.prepareStatement("SELECT id, name, role FROM marketplace_admin WHERE email = ?")) {
			select.setString(1, email);
			ResultSet rs = select.executeQuery();
			// Fails if the tool saved no row for this email.
			assertTrue(rs.next(), "no row for " + email);
			List<String> row = List.of(rs.getString(1), rs.getString(2), rs.getString(3));
			// Fails on a second row, so a run that inserts without removing the old row is caught.
			assertTrue(!rs.next(), "more than one row for " + email);
			return row;
		}
	}
}
