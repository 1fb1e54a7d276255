/*
 * Plain mutable holder for five strings: the database address and login, and two admin account
 * values. Each field has a getter and setter that store and return the value unchanged, with no
 * checks, so a field never set stays null.
 */
package com.marketplace.startup.service;

/**
 * Database login and admin account values read from the main application.properties.
 */
public class DbSetup {

	private String username;
	private String dbuserName;
	/**
	 * Kept as one string, so a query part such as ?useSSL=false stays attached.
	 */
	private String dbUrl;
	private String dbuserPassword;
	private String marketplaceAccEmail;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDbuserName() {
		return dbuserName;
	}

	public void setDbuserName(String dbuserName) {
		this.dbuserName = dbuserName;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getDbuserPassword() {
		return dbuserPassword;
	}

	public void setDbuserPassword(String dbuserPassword) {
		this.dbuserPassword = dbuserPassword;
	}

	public String getMarketplaceAccEmail() {
		return marketplaceAccEmail;
	}

	public void setMarketplaceAccEmail(String marketplaceAccEmail) {
		this.marketplaceAccEmail = marketplaceAccEmail;
	}
}
