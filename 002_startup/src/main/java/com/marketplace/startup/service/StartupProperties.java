/*
 * Holds the settings that drive the startup run in four setup objects, filled by parsing the main
 * application.properties file line by line. When an account email is given, the cloud record for
 * that email is fetched. The main file is then rewritten from that record together with the values
 * parsed earlier, and the caller reads it again so the setup objects match the new file. The admin
 * user row is replaced by email, either through the injected repository or over plain JDBC. Any
 * failure in these methods prints a trace and ends the process with status 1.
 */
package com.marketplace.startup.service;

import com.marketplace.startup.entitys.MarketplaceAdmin;
import com.marketplace.startup.repo.MarketplaceAdminRepo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StartupProperties {

	@Autowired
	MarketplaceAdminRepo marketplaceAdminRepo;

	/**
	 * The setup objects are created once per bean. Repeated reads overwrite their fields but never
	 * clear them, so a key absent from a later file keeps its earlier value.
	 */
	private MarketplaceAdminSetup admin = new MarketplaceAdminSetup();
	private MarketplaceApiSetup api = new MarketplaceApiSetup();
	private MarketplaceWebSetup web = new MarketplaceWebSetup();
	private DbSetup db = new DbSetup();

	String username = "";
	/**
	 * Within this class it is read only by createStartupPropertiesByCloud, where it chooses how
	 * the admin and web URLs are written.
	 */
	boolean isOnCloud = false;

	/**
	 * Maps each recognised key to a field on a setup object. Unknown keys and lines without '='
	 * are ignored, and that includes the '#' comment lines the cloud path writes. Keys are
	 * compared exactly, so spaces around '=' stop a match. Example:
	 * 'marketplace.admin.server.port=8081' stores the text 8081 as the admin port.
	 */
	public void readFromMainApplicationProps() {
		try {
			String strCurrentLine = null;
			// A missing file throws here and takes the catch path, ending the process.
			FileReader fr = new FileReader(Constants.MAIN_PROPERTIES_FILE_PATH);
			BufferedReader bufferedReader = new BufferedReader(fr);
			while ((strCurrentLine = bufferedReader.readLine()) != null) {
				// Splits on the first '=' only, so a value may itself contain '='.
				String[] keyValueArray = strCurrentLine.split("=", 2);
				// A line such as 'spring.datasource.password=' splits into a key and an empty
				// value and is skipped, leaving any earlier value in place.
				if (keyValueArray.length < 2 || keyValueArray[1].isEmpty()) {
					continue;
				}
				String key = keyValueArray[0];// first element is key
				String value = keyValueArray[1];// second element is value

				// "username" is the admin user's name; "spring.datasource.username" is the
				// database login.
				if (key.equals("username")) {
					db.setUsername(value);
				} else if (key.equals("marketplace.account.registered.email")) {
					db.setMarketplaceAccEmail(value);
				}

				// MarketplaceApi and database properties
				else if (key.equals("marketplace.api.server.port")) {
					api.setApiPort(value);
				} else if (key.equals("spring.datasource.url")) {
					db.setDbUrl(value);
				} else if (key.equals("spring.datasource.username")) {
					db.setDbuserName(value);
				} else if (key.equals("spring.datasource.password")) {
					db.setDbuserPassword(value);
				} else if (key.equals("marketplace.api.marketplaceId")) {
					api.setApiMarketplaceId(value);
				} else if (key.equals("marketplace.api.email.id")) {
					api.setApiEmail(value);
				} else if (key.equals("marketplace.api.email.password")) {
					api.setApiEmailPassword(value);
				}

				// MarketplaceAdmin properties
				else if (key.equals("marketplace.admin.server.port")) {
					admin.setAdminPort(value);
				} else if (key.equals("marketplace.admin.apiKey")) {
					admin.setAdminApiKey(value);
				} else if (key.equals("marketplace.admin.website.url")) {
					admin.setAdminSelfWebsiteUrl(value);
				} else if (key.equals("marketplace.admin.policyMaker.url")) {
					admin.setPolicyMakerUrl(value);
				} else if (key.equals("marketplace.admin.g.captcha.sitekey")) {
					admin.setAdminGverificationCaptcha(value);
				} else if (key.equals("marketplace.admin.email.id")) {
					admin.setAdminEmail(value);
				} else if (key.equals("marketplace.admin.email.password")) {
					admin.setAdminEmailPassword(value);
				} else if (key.equals("marketplace.admin.manageEcom.api.url")) {
					admin.setManageecomApiUrl(value);
				}

				// MarketplaceWeb properties
				else if (key.equals("marketplace.web.footer.name")) {
					// The footer name feeds two places: the web footer and the admin's marketplace
					// name.
					web.setFooterWebsiteName(value);
					admin.setMarketplaceName(value);
				} else if (key.equals("marketplace.web.strapiPanel.url")) {
					web.setStrapiPanelUrl(value);
				} else if (key.equals("marketplace.web.marketplaceApi.url")) {
					// Stored on the API setup even though the key sits under marketplace.web.
					api.setMarketplaceApiUrl(value);
				} else if (key.equals("marketplace.web.captcha.sitekey")) {
					web.setgCaptchaSitekey(value);
				} else if (key.equals("marketplace.web.whatsapp.number")) {
					web.setWhatsappNumber(value);
				} else if (key.equals("marketplace.web.support.email")) {
					web.setWebEmail(value);
				} else if (key.equals("marketplace.web.company.address")) {
					web.setWebAddress(value);
				} else if (key.equals("marketplace.web.facebook.link")) {
					web.setWebFacebookLink(value);
				} else if (key.equals("marketplace.web.twitter.link")) {
					web.setWebTwitterLink(value);
				} else if (key.equals("marketplace.web.linkedin.link")) {
					web.setWebLinkedinLink(value);
				} else if (key.equals("marketplace.web.instagram.link")) {
					web.setWebInstagramLink(value);
				} else if (key.equals("marketplace.web.self.url")) {
					web.setWebSelfUrl(value);
				}
			}
			// Closing the buffered reader also closes the FileReader beneath it.
			bufferedReader.close();
		} catch (Exception e) {
			System.err.println("main application.properties file reading problem!!"); // because some problem in
																						// file
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Replaces the admin row for the registered email with a new one that has role
	 * ROLE_MARKETPLACE and the configured username, and returns its id. The previous row for that
	 * email is deleted first, so a rerun gives a fresh row with a new id rather than a second row.
	 * The email, name and datasource must already have been read from the main file.
	 */
	public int saveMarketplaceAdminUser() {
		try {
			String email = db.getMarketplaceAccEmail();
			String name = db.getUsername();
			int id;
			// Started by App (no Spring), no repository is injected: the row goes over plain JDBC.
			if (marketplaceAdminRepo == null) {
				id = saveMarketplaceAdminUserByJdbc(email, name);
			} else {
				MarketplaceAdmin marketplaceAdmin = marketplaceAdminRepo.findByEmail(email);
				if (marketplaceAdmin != null) {
					marketplaceAdminRepo.delete(marketplaceAdmin);
				}
				MarketplaceAdmin ma = new MarketplaceAdmin();
				ma.setEmail(email);
				ma.setRole("ROLE_MARKETPLACE");
				ma.setName(name);
				marketplaceAdminRepo.save(ma);
				id = ma.getId();
			}

			System.out.println("########################################");
			System.out.println("Email : " + email);
			System.out.println("ID : " + id);
			System.out.println("Date : " + new Date());
			System.out.println("User save in database.");
			return id;
		} catch (Exception e) {
			System.err.println("User not created!!");
			System.err.println("ERROR : " + e.getMessage());
			e.printStackTrace();
			// exit ends the process here, so after a failure the return 0 below is not reached.
			System.exit(1);
		}
		return 0;
	}

	/**
	 * The same row as the repository path, in the table marketplace_admin as the entity maps it,
	 * with the main file's datasource; returns the new row's id.
	 */
	private int saveMarketplaceAdminUserByJdbc(String email, String name) throws SQLException {
		// try-with-resources closes the statements and the connection even on failure, and the key
		// result set closes with its statement. With auto-commit at its default, each statement
		// commits on its own.
		try (Connection con = DriverManager.getConnection(db.getDbUrl(), db.getDbuserName(), db.getDbuserPassword());
				Statement create = con.createStatement();
				PreparedStatement delete = con.prepareStatement("DELETE FROM marketplace_admin WHERE email = ?");
				PreparedStatement insert = con.prepareStatement(
						"INSERT INTO marketplace_admin (email, name, role) VALUES (?, ?, ?)",
						Statement.RETURN_GENERATED_KEYS)) {
			// Creating the table when it is absent lets the delete and insert run against a
			// database where it does not yet exist.
			create.execute("CREATE TABLE IF NOT EXISTS marketplace_admin (id INT NOT NULL AUTO_INCREMENT, "
					+ "email VARCHAR(255), name VARCHAR(255), role VARCHAR(255), PRIMARY KEY (id))");
			delete.setString(1, email);
			// Every row with this email is removed, not just the first.
			delete.executeUpdate();
			insert.setString(1, email);
			insert.setString(2, name);
			insert.setString(3, "ROLE_MARKETPLACE");
			insert.executeUpdate();
			// Keys are available because the insert was prepared with RETURN_GENERATED_KEYS, and
			// the single new id is in column 1.
			ResultSet keys = insert.getGeneratedKeys();
			keys.next();
			return keys.getInt(1);
		}
	}

	/**
	 * Rebuilds the main properties file from the cloud record for the email. Database, API and
	 * admin settings, plus some web settings, come from the values already parsed into the setup
	 * objects, so the main file must have been read first. The username, website name, contact
	 * number, address, social links and external IP come from the record.
	 */
	public void createStartupPropertiesByCloud(String email) {
		try {
			ApiService apiService = new ApiService();
			// Any failure below, including a missing or unparseable response, lands in the catch
			// and exits with status 1.
			String cloudMarketplaceData = apiService.getCloudMarketplaceDetails(email);
			JSONObject jsonObject = new JSONObject(cloudMarketplaceData);

			// NA is kept when a link is absent; LinkedIn has no record field read here, so it is
			// always written as NA.
			String fb = "NA";
			String lin = "NA";
			String twit = "NA";
			String insta = "NA";

			// Allows up to 21 checks one second apart, fetching the record again before each
			// further check.
			int n = 20;
			while (jsonObject.get("externalIp") != null && jsonObject.getString("externalIp").length()==0 && n >= 0) {
				Thread.sleep(1000);
				jsonObject = new JSONObject(apiService.getCloudMarketplaceDetails(email));
				System.out.println("waiting for ip...");
				n--;
			}
			// The wait ends once externalIp is non-empty or the checks run out, and in the latter
			// case the empty value is used in the URLs below.
			System.out.println("External ip : " + jsonObject.get("externalIp"));
			// JSON null and the string "null" both read as "null"; a missing key makes get throw and
			// exits the process.
			if (!(jsonObject.get("facebookLink") + "").equals("null")) {
				fb = jsonObject.get("facebookLink") + "";
			}
			if (!(jsonObject.get("twitterLink") + "").equals("null")) {
				twit = jsonObject.get("twitterLink") + "";
			}
			if (!(jsonObject.get("instagramLink") + "").equals("null")) {
				insta = jsonObject.get("instagramLink") + "";
			}

			// The file is deleted and written from scratch, so only the keys written below remain;
			// for example, marketplace.api.marketplaceId is no longer in it.
			File file = new File(Constants.MAIN_PROPERTIES_FILE_PATH);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			FileWriter fw = new FileWriter(file);
			BufferedWriter WriteFileBuffer = new BufferedWriter(fw);
			WriteFileBuffer.write("#Self info");
			WriteFileBuffer.newLine();
			// getString throws when username is missing, which ends the process through the catch.
			WriteFileBuffer.write("username=" + jsonObject.getString("username"));
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.account.registered.email=" + email);
			WriteFileBuffer.newLine();

			WriteFileBuffer.write("#Database setup");
			WriteFileBuffer.newLine();
			// Database values are carried over from the earlier read of this same file.
			WriteFileBuffer.write("spring.datasource.url=" + db.getDbUrl());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.datasource.driver-class-name=com.mysql.cj.jdbc.Driver");
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.jpa.hibernate.ddl-auto=update");
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.datasource.username=" + db.getDbuserName());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.datasource.password=" + db.getDbuserPassword());
			WriteFileBuffer.newLine();
			WriteFileBuffer.newLine();

			WriteFileBuffer.write("#Marketplace api");
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.api.server.port=" + api.getApiPort());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.api.email.id=" + api.getApiEmail());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.api.email.password=" + api.getApiEmailPassword());
			WriteFileBuffer.newLine();
			WriteFileBuffer.newLine();

			WriteFileBuffer.write("#Marketplace admin");
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.admin.server.port=" + admin.getAdminPort());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.admin.apiKey=" + admin.getAdminApiKey());
			WriteFileBuffer.newLine();
			if (isOnCloud) {
				WriteFileBuffer.write("marketplace.admin.website.url=http://" + jsonObject.get("externalIp") + ":"
						+ admin.getAdminPort());
			} else {
				WriteFileBuffer.write("marketplace.admin.website.url=" + admin.getAdminSelfWebsiteUrl());
			}

			WriteFileBuffer.newLine();
			// Written as a fixed value, not the policy maker URL parsed from the file.
			WriteFileBuffer.write("marketplace.admin.policyMaker.url=https://cloud-service.example:8003");
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.admin.g.captcha.sitekey=" + admin.getAdminGverificationCaptcha());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.admin.email.id=" + admin.getAdminEmail());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.admin.email.password=" + admin.getAdminEmailPassword());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.admin.manageEcom.api.url=" + admin.getManageecomApiUrl());
			WriteFileBuffer.newLine();

			WriteFileBuffer.write("#Marketplace web");
			WriteFileBuffer.newLine();
			// get writes the JSON value's text form, so a JSON null here, or for the contact
			// number and address below, becomes the literal text null.
			WriteFileBuffer.write("marketplace.web.footer.name=" + jsonObject.get("websiteName"));
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.web.strapiPanel.url=" + web.getStrapiPanelUrl());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.web.marketplaceApi.url=" + api.getMarketplaceApiUrl());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.web.captcha.sitekey=" + web.getgCaptchaSitekey());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.web.whatsapp.number=" + jsonObject.get("contactNo"));
			WriteFileBuffer.newLine();
			// The support email is set to the account email, not the value read earlier.
			WriteFileBuffer.write("marketplace.web.support.email=" + email);
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("#NOTE :Not use equal to sign in address");
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.web.company.address=" + jsonObject.get("address"));
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("#NOTE : If social link is not present then type NA");
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.web.facebook.link=" + fb);
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.web.twitter.link=" + twit);
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.web.linkedin.link=" + lin);
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.web.instagram.link=" + insta);
			WriteFileBuffer.newLine();

			if (isOnCloud) {
				WriteFileBuffer.write("marketplace.web.self.url=http://" + jsonObject.get("externalIp") + ":3003");
			} else {
				WriteFileBuffer.write("marketplace.web.self.url=" + web.getWebSelfUrl());
			}

			WriteFileBuffer.newLine();
			// Closing flushes the buffer; skipping it could leave the file empty or cut short.
			WriteFileBuffer.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

	}

	/**
	 * The getters return the bean's own setup objects, so changes made through them show up in
	 * every later use of this bean.
	 */
	public DbSetup getDbSetup() {
		return db;
	}

	public MarketplaceAdminSetup getMarketplaceAdminSetup() {
		return admin;
	}

	public MarketplaceApiSetup getMarketplaceApiSetup() {
		return api;
	}

	public MarketplaceWebSetup getMarketplaceWebSetup() {
		return web;
	}

	public boolean isOnCloud() {
		return isOnCloud;
	}

	/**
	 * This must be set before createStartupPropertiesByCloud runs for it to change the URLs that
	 * method writes.
	 */
	public void setOnCloud(boolean isOnCloud) {
		this.isOnCloud = isOnCloud;
	}

}
