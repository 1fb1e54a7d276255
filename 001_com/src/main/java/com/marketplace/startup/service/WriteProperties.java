/*
 * Builds configuration files for three marketplace applications (admin, API and web) from settings
 * held by a StartupProperties object. readAllData must run first: it has StartupProperties reload
 * its settings and caches the four setup objects in fields that every save method reads. Each save
 * method deletes any existing target file, creates it again and writes key=value lines through a
 * BufferedWriter. Each prints a ready message on success and only a stack trace on any exception.
 * The API step also stores an admin user through StartupProperties and writes the returned id into
 * its file.
 */
package com.marketplace.startup.service;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;

public class WriteProperties {

	/**
	 * Set once by the constructor; readAllData reads from it, and the API step uses it for the
	 * admin-user save and the cloud flag.
	 */
	StartupProperties startupProperties = null ;
	/**
	 * These four setup fields stay null until readAllData fills them, so calling a save method
	 * earlier throws a NullPointerException that its catch block only prints.
	 */
	DbSetup db = null ;
	MarketplaceAdminSetup admin = null ;
	MarketplaceApiSetup api = null ;
	MarketplaceWebSetup web = null ;
	
	public WriteProperties(StartupProperties startupProperties) {
		this.startupProperties = startupProperties ;
	}
	
	/**
	 * Settings are reloaded before the getters are read, so the cached objects match the current
	 * main properties; when startupProperties is null the fields keep their previous values.
	 */
	public void readAllData() {
		if(startupProperties != null) {
			startupProperties.readFromMainApplicationProps();
			this.db = startupProperties.getDbSetup();
			this.admin = startupProperties.getMarketplaceAdminSetup();
			this.api = startupProperties.getMarketplaceApiSetup();
			this.web = startupProperties.getMarketplaceWebSetup();
		} else {
			System.err.println("StartupProperties object is null.");
		}
	}
	
	/**
	 * Writes the admin properties file from the admin, db and api setups.
	 */
	public void saveMarketplaceAdminPropValues() {
		try {

			File file = new File(Constants.MARKETPLACE_ADMIN_PATH);
			// Removing the old file means the output holds only the lines written below.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileWriter fw = new FileWriter(file);
			BufferedWriter WriteFileBuffer = new BufferedWriter(fw);

			WriteFileBuffer.write("server.port=" + admin.getAdminPort());

			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.datasource.url=" + db.getDbUrl());

			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.datasource.username=" + db.getDbuserName());

			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.datasource.password=" + db.getDbuserPassword());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("apiKey=" + admin.getAdminApiKey());

			WriteFileBuffer.newLine();
			WriteFileBuffer.write("#Self website url");
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("website.url=" + admin.getAdminSelfWebsiteUrl());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("policyMaker.url=" + admin.getPolicyMakerUrl());

			WriteFileBuffer.newLine();
			WriteFileBuffer.write("g.verification.captcha=" + admin.getAdminGverificationCaptcha());

			WriteFileBuffer.newLine();
			// The second newLine leaves a blank line before the API URL entry.
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.api.url=" + api.getMarketplaceApiUrl());			
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("manageEcom.api.url=" + admin.getManageecomApiUrl());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.name=" + admin.getMarketplaceName());

			WriteFileBuffer.newLine();

			// The lines from here on are fixed values, not taken from any setup object.
			WriteFileBuffer.write("spring.jpa.hibernate.ddl-auto=update");
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.datasource.driver-class-name=com.mysql.cj.jdbc.Driver");

			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.servlet.multipart-enabled=true");
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.servlet.multipart.max-file-size=10MB");
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.servlet.multipart.max-request-size=25MB");

			WriteFileBuffer.newLine();
			// Closing flushes the buffered lines to disk; until then the file may be empty or
			// partial.
			WriteFileBuffer.close();

			System.out.println(
					"marketplace admin application.properties file is ready.");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the API properties file, which needs the id of an admin user saved to the database.
	 */
	public void saveMarketplaceApiPropValues() {
		// Application properties file creation.
		try {

			File file = new File(Constants.MARKETPLACE_API_PATH);
			if (file.exists()) {
				file.delete();
			}
			
			// The user is saved after the old file is deleted but before the new one is created. A
			// returned id of 0 throws, so the catch prints the error and no API file is left.
			int id = this.startupProperties.saveMarketplaceAdminUser();
			if(id == 0) throw new Exception("User data not save in database.");
			
			

			file.createNewFile();
			FileWriter fw = new FileWriter(file);
			BufferedWriter WriteFileBuffer = new BufferedWriter(fw);
			WriteFileBuffer.write("server.port="+api.getApiPort());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.datasource.url=" + db.getDbUrl());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.datasource.username=" + db.getDbuserName());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.datasource.password=" + db.getDbuserPassword());

			WriteFileBuffer.newLine();
			// The saved user's id is written as-is, e.g. id 7 gives marketplaceId=7.
			WriteFileBuffer.write("marketplaceId="+id);
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("marketplace.web.base.url="+web.getWebSelfUrl());

			WriteFileBuffer.newLine();
			// In cloud mode fixed mail settings are written instead of the values from the api
			// setup; App turns cloud mode on when it is given an argument.
			if(this.startupProperties.isOnCloud()) {
				WriteFileBuffer.write("mail.email.id=support@acme.example");
			} else {
				WriteFileBuffer.write("mail.email.id="+api.getApiEmail());
			}
			
			WriteFileBuffer.newLine();
			if(this.startupProperties.isOnCloud()) {
				WriteFileBuffer.write("mail.email.password=<MAIL_PASSWORD>");
			} else {
				WriteFileBuffer.write("mail.email.password="+api.getApiEmailPassword());
			}
			
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.datasource.driver-class-name=com.mysql.cj.jdbc.Driver");

			WriteFileBuffer.newLine();
			WriteFileBuffer.write("spring.jpa.hibernate.ddl-auto=update");

			WriteFileBuffer.newLine();
			WriteFileBuffer.write("management.security.enabled=false");			
			// The last entry has no trailing newline.
			WriteFileBuffer.close();

			System.out.println("marketplace api application.properties file is ready.");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the web app's .env.local file inside the web project directory.
	 */
	public void saveMarketplaceWebEnvValues() {
		// .env.local file creation.
		try {

			File file = new File(Constants.MARKETPLACE_WEB_PATH + "/.env.local");
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileWriter fw = new FileWriter(file);
			BufferedWriter WriteFileBuffer = new BufferedWriter(fw);
			WriteFileBuffer.write("NEXT_PUBLIC_FOOTER_WEBSITE_NAME=" + web.getFooterWebsiteName());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("NEXT_PUBLIC_STRAPI_PANEL_URL=" + web.getStrapiPanelUrl());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("NEXT_PUBLIC_MARKETPLACE_API_BASE_URL=" + api.getMarketplaceApiUrl());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("NEXT_PUBLIC_GOOGLE_CAPTCHA_SITEKEY=" + web.getgCaptchaSitekey());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("NEXT_PUBLIC_WHATSAPP_NUMBER=" + web.getWhatsappNumber());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("NEXT_PUBLIC_EMAIL=" + web.getWebEmail());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("NEXT_PUBLIC_ADDRESS=" + web.getWebAddress());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("NEXT_PUBLIC_FACEBOOK_LINK=" + web.getWebFacebookLink());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("NEXT_PUBLIC_TWITTER_LINK=" + web.getWebTwitterLink());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("NEXT_PUBLIC_LINKEDIN_LINK=" + web.getWebLinkedinLink());
			WriteFileBuffer.newLine();
			WriteFileBuffer.write("NEXT_PUBLIC_INSTAGRAM_LINK=" + web.getWebInstagramLink());
			WriteFileBuffer.newLine();
			WriteFileBuffer.close();

			System.out.println("marketplace web .env file is ready.");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the web logo into the web app's public image folder. It returns 1 when the source
	 * file is absent, -1 on any read or write error and 0 on success.
	 */
	private int saveWebLogo() {
		try {
			File file = new File(Constants.BASE_PATH + "/web-logo.png");
			if (!file.exists()) {
				System.out.println("logo path : " + file.getAbsolutePath());
				System.out.println("web logo is not exist!!");
				return 1;
			}
			// ImageIO.read returns null when no reader handles the file; the conversion then fails
			// on getWidth and the method returns -1.
			BufferedImage image = ImageIO.read(file);
			ImageIO.write(convertToBufferedImage(image), "png",
					new File(Constants.MARKETPLACE_WEB_PATH + "/public/static/img/acmeseller.png"));
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	/**
	 * An image that is already a BufferedImage is returned unchanged. Any other image is drawn at
	 * the origin onto a new ARGB image of the same width and height.
	 */
	public static BufferedImage convertToBufferedImage(Image img) {
		if (img instanceof BufferedImage) {
			return (BufferedImage) img;
		}
		
		BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics2D = bi.createGraphics();
		graphics2D.drawImage(img, 0, 0, null);
		// Releases the graphics context once drawing is done.
		graphics2D.dispose();
		
		return bi;
	}
	
}
