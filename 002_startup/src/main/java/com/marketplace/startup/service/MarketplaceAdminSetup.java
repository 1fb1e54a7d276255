/*
 * Plain holder for nine strings that fill marketplace-admin/application.properties. Every field
 * has a matching getter and setter that store and return the value unchanged; nothing is checked
 * or converted, and a field never set stays null.
 */
package com.marketplace.startup.service;

/**
 * Values for marketplace-admin/application.properties, read from the main application.properties.
 */
public class MarketplaceAdminSetup {

	/**
	 * Kept as text: nothing here checks that it is a number or a port in range.
	 */
	private String adminPort;
	private String adminApiKey;
	private String adminSelfWebsiteUrl;
	/**
	 * This and the other addresses are stored as given, with no check of their form or of a
	 * trailing slash.
	 */
	private String policyMakerUrl;
	private String adminGverificationCaptcha;
	private String adminEmail;
	private String adminEmailPassword;
	private String manageecomApiUrl;
	private String marketplaceName;

	public String getAdminPort() {
		return adminPort;
	}

	public void setAdminPort(String adminPort) {
		this.adminPort = adminPort;
	}

	public String getAdminApiKey() {
		return adminApiKey;
	}

	public void setAdminApiKey(String adminApiKey) {
		this.adminApiKey = adminApiKey;
	}

	public String getAdminSelfWebsiteUrl() {
		return adminSelfWebsiteUrl;
	}

	public void setAdminSelfWebsiteUrl(String adminSelfWebsiteUrl) {
		this.adminSelfWebsiteUrl = adminSelfWebsiteUrl;
	}

	public String getPolicyMakerUrl() {
		return policyMakerUrl;
	}

	public void setPolicyMakerUrl(String policyMakerUrl) {
		this.policyMakerUrl = policyMakerUrl;
	}

	public String getAdminGverificationCaptcha() {
		return adminGverificationCaptcha;
	}

	public void setAdminGverificationCaptcha(String adminGverificationCaptcha) {
		this.adminGverificationCaptcha = adminGverificationCaptcha;
	}

	public String getAdminEmail() {
		return adminEmail;
	}

	public void setAdminEmail(String adminEmail) {
		this.adminEmail = adminEmail;
	}

	public String getAdminEmailPassword() {
		return adminEmailPassword;
	}

	public void setAdminEmailPassword(String adminEmailPassword) {
		this.adminEmailPassword = adminEmailPassword;
	}

	public String getManageecomApiUrl() {
		return manageecomApiUrl;
	}

	public void setManageecomApiUrl(String manageecomApiUrl) {
		this.manageecomApiUrl = manageecomApiUrl;
	}

	public String getMarketplaceName() {
		return marketplaceName;
	}

	public void setMarketplaceName(String marketplaceName) {
		this.marketplaceName = marketplaceName;
	}
}
