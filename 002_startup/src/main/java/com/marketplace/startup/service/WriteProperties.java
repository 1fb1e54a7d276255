/*
 * Generates the startup configuration for three marketplace parts from values held in
 * StartupProperties: a Spring properties file for the admin app, another for the API app, and a
 * .env.local file for the web front end. It can also copy a logo image into the web app as PNG.
 * readAllData must run first, because it caches the db, admin, api and web setup objects in fields
 * that every save method reads. Each save method deletes any existing target file, recreates it
 * and writes key=value lines. Any exception is printed and swallowed, so callers get no failure
 * signal.
 */
package com.marketplace.startup.service;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class WriteProperties {

    /**
     * These stay null until readAllData succeeds. A save method called earlier throws
     * NullPointerException on its first getter, and its own catch block prints and swallows it.
     */
    StartupProperties startupProperties = null;
    DbSetup db = null;
    MarketplaceAdminSetup admin = null;
    MarketplaceApiSetup api = null;
    MarketplaceWebSetup web = null;

    Logger logger = LoggerFactory.getLogger(WriteProperties.class);

    public WriteProperties(StartupProperties startupProperties){
        this.startupProperties = startupProperties;
    }

    /**
     * When startupProperties is null this only logs, so the four setup fields keep their null
     * values.
     */
    public void readAllData(){
        if (startupProperties != null){
            // The load runs before the four getters, so they are called only after the main
            // application properties have been read.
            startupProperties.readFromMainApplicationProps();
            db = startupProperties.getDbSetup();
            admin = startupProperties.getMarketplaceAdminSetup();
            api = startupProperties.getMarketplaceApiSetup();
            web = startupProperties.getMarketplaceWebSetup();
        } else {
            logger.error("StartupProperties object is null.");
        }
    }

    /**
     * The admin and API files share the same database URL, user and password lines, so both apps
     * point at one database.
     */
    public void saveMarketplaceAdminPropValues() {
        try{
            File file = new File(Constants.MARKETPLACE_ADMIN_PATH);
            // The old file is removed first so the result holds only the lines written below.
            if(file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileWriter fw = new FileWriter(file);
            BufferedWriter WriteFileBuffer = new BufferedWriter(fw);
            WriteFileBuffer.write("server.port="+admin.getAdminPort());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("spring.datasource.url="+db.getDbUrl());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("spring.datasource.username="+db.getDbuserName());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("spring.datasource.password="+db.getDbuserPassword());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("apiKey="+admin.getAdminApiKey());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("#Self website url");
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("website.url="+admin.getAdminSelfWebsiteUrl());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("policyMaker.url="+admin.getPolicyMakerUrl());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("g.verification.captcha="+admin.getAdminGverificationCaptcha());
            WriteFileBuffer.newLine();
            // Cloud installs use the shared support mailbox instead of the configured one
            if (startupProperties.isOnCloud()) {
                WriteFileBuffer.write("mail.email.Id=support@marketplace.example");
            } else {
                WriteFileBuffer.write("mail.email.Id="+admin.getAdminEmail());
            }
            WriteFileBuffer.newLine();
            // This is the same cloud check as for the mailbox: on cloud the password line gets a
            // fixed value, otherwise it gets the admin's configured password.
            if (startupProperties.isOnCloud()) {
                WriteFileBuffer.write("mail.email.password=<MAIL_PASSWORD>");
            } else {
                WriteFileBuffer.write("mail.email.password="+admin.getAdminEmailPassword());
            }
            WriteFileBuffer.newLine();
            // This is the same API URL that the web env file writes as
            // NEXT_PUBLIC_MARKETPLACE_API_BASE_URL.
            WriteFileBuffer.write("marketplace.api.url="+api.getMarketplaceApiUrl());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("manageEcom.api.url="+admin.getManageecomApiUrl());
            WriteFileBuffer.newLine();
            // The JPA, driver and multipart lines from here on are fixed and not taken from any
            // setup object.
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
            // Closing flushes the buffered lines into the file.
            WriteFileBuffer.close();
        } catch (Exception e) {
            // The stack trace goes to standard error and the method returns normally.
            e.printStackTrace();
        }
    }

    /**
     * The existing file is deleted before the admin user is saved. If that save returns id 0, the
     * thrown exception is caught below, so the old file is gone and no new one is written.
     */
    public void saveMarketplaceApiPropValues() {
        try{
            File file = new File(Constants.MARKETPLACE_API_PATH);
            if(file.exists()) {
                file.delete();
            }
            // The id returned for the saved admin user becomes the marketplaceId line further
            // down, for example 7 gives marketplaceId=7.
            int id = startupProperties.saveMarketplaceAdminUser();
            if (id == 0){
                throw new Exception("User data not save in database.");
            }
            file.createNewFile();
            FileWriter fw = new FileWriter(file);
            BufferedWriter WriteFileBuffer = new BufferedWriter(fw);
            WriteFileBuffer.write("server.port="+ api.getApiPort());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("spring.datasource.url="+db.getDbUrl());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("spring.datasource.username="+db.getDbuserName());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("spring.datasource.password="+db.getDbuserPassword());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("marketplaceId="+id);
            WriteFileBuffer.newLine();
            // The API receives the web app's own URL here, while its port comes from the API
            // setup.
            WriteFileBuffer.write("marketplace.web.base.url="+web.getWebSelfUrl());
            WriteFileBuffer.newLine();
            if (startupProperties.isOnCloud()) {
                WriteFileBuffer.write("mail.email.id=support@marketplace.example");
            } else {
                WriteFileBuffer.write("mail.email.id="+api.getApiEmail());
            }
            WriteFileBuffer.newLine();
            if (startupProperties.isOnCloud()) {
                WriteFileBuffer.write("mail.email.password=<MAIL_PASSWORD>");
            } else {
                WriteFileBuffer.write("mail.email.password="+api.getApiEmailPassword());
            }
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("spring.datasource.driver-class-name=com.mysql.cj.jdbc.Driver");
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("spring.jpa.hibernate.ddl-auto=update");
            WriteFileBuffer.newLine();
            // Unlike the other lines, this last one gets no newline, so the file ends without a
            // line break.
            WriteFileBuffer.write("management.security.enabled=false");
            WriteFileBuffer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The target is MARKETPLACE_WEB_PATH plus "/.env.local". All keys carry the NEXT_PUBLIC_
     * prefix, and apart from the API base URL every value comes from the web setup object.
     */
    public void saveMarketplaceWebEnvValues() {
        try{
            File file = new File(Constants.MARKETPLACE_WEB_PATH+"/.env.local");
            if(file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileWriter fw = new FileWriter(file);
            BufferedWriter WriteFileBuffer = new BufferedWriter(fw);
            WriteFileBuffer.write("NEXT_PUBLIC_FOOTER_WEBSITE_NAME="+web.getFooterWebsiteName());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("NEXT_PUBLIC_STRAPI_PANEL_URL="+web.getStrapiPanelUrl());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("NEXT_PUBLIC_MARKETPLACE_API_BASE_URL="+api.getMarketplaceApiUrl());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("NEXT_PUBLIC_GOOGLE_CAPTCHA_SITEKEY="+web.getgCaptchaSitekey());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("NEXT_PUBLIC_WHATSAPP_NUMBER="+web.getWhatsappNumber());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("NEXT_PUBLIC_EMAIL="+web.getWebEmail());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("NEXT_PUBLIC_ADDRESS="+web.getWebAddress());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("NEXT_PUBLIC_FACEBOOK_LINK="+web.getWebFacebookLink());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("NEXT_PUBLIC_TWITTER_LINK="+web.getWebTwitterLink());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("NEXT_PUBLIC_LINKEDIN_LINK=" + web.getWebLinkedinLink());
            WriteFileBuffer.newLine();
            WriteFileBuffer.write("NEXT_PUBLIC_INSTAGRAM_LINK=" + web.getWebInstagramLink());
            WriteFileBuffer.newLine();
            WriteFileBuffer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns 0 when the logo was copied, 1 when BASE_PATH/web-logo.png does not exist (after
     * printing its absolute path), and -1 when reading or writing throws.
     */
    private int saveWebLogo(){
        try{
            File file = new File(Constants.BASE_PATH+"/web-logo.png");
            if (file.exists()){
                BufferedImage image = ImageIO.read(file);
                // The image is read from the base folder and rewritten as PNG under the web app's
                // public/static/img folder, replacing any file already there.
                ImageIO.write(convertToBufferedImage(image), "png", new File(Constants.MARKETPLACE_WEB_PATH+"/public/static/img/nuvioseller.png"));
            }else {
                System.out.println("logo path : " + file.getAbsolutePath());
                System.out.println("web logo is not exist!!");
                return 1;
            }
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * An image that is already a BufferedImage is returned as is. Any other image is drawn onto a
     * new ARGB canvas of the same width and height.
     */
    public static BufferedImage convertToBufferedImage(final Image img) {
        if (img instanceof BufferedImage) {
            return (BufferedImage) img;
        }
        final BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null),
                BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics2D = bi.createGraphics();
        // Drawing at 0,0 on a canvas of identical size copies every pixel. Disposing frees the
        // graphics context once drawing is done.
        graphics2D.drawImage(img, 0, 0, null);
        graphics2D.dispose();
        return bi;
    }
}
