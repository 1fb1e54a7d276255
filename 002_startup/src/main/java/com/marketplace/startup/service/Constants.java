/*
 * Holds the file locations the startup steps read and write, each built once from user.dir, so all
 * paths depend on the directory the process is started in.
 */
package com.marketplace.startup.service;

public class Constants {

	static String MAIN_PROPERTIES_FILE_PATH = System.getProperty("user.dir") + "/application.properties";// file location
	static String MARKETPLACE_ADMIN_PATH = System.getProperty("user.dir") + "/marketplace-admin/application.properties";
	static String MARKETPLACE_API_PATH = System.getProperty("user.dir") + "/marketplace-api/application.properties";
	static String MARKETPLACE_WEB_PATH = System.getProperty("user.dir") + "/marketplace-web";
	static String BASE_PATH = System.getProperty("user.dir");
}
