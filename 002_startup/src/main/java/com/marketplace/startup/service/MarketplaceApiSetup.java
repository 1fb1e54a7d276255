/*
 * Plain holder for the five strings written to marketplace-api/application.properties. Fields
 * start null, and setters store values unchanged, with no checks.
 */
package com.marketplace.startup.service;

/**
 * Values for marketplace-api/application.properties, read from the main application.properties.
 */
public class MarketplaceApiSetup {

	/**
	 * Kept as text: nothing here checks that it is a number or a port in range.
	 */
	private String apiPort;
	private String apiMarketplaceId;
	private String apiEmail;
	private String apiEmailPassword;
	private String marketplaceApiUrl;

	public String getApiPort() {
		return apiPort;
	}

	public void setApiPort(String apiPort) {
		this.apiPort = apiPort;
	}

	public void setApiMarketplaceId(String apiMarketplaceId) {
		this.apiMarketplaceId = apiMarketplaceId;
	}

	public String getApiEmail() {
		return apiEmail;
	}

	public void setApiEmail(String apiEmail) {
		this.apiEmail = apiEmail;
	}

	public String getApiEmailPassword() {
		return apiEmailPassword;
	}

	public void setApiEmailPassword(String apiEmailPassword) {
		this.apiEmailPassword = apiEmailPassword;
	}

	public String getMarketplaceApiUrl() {
		return marketplaceApiUrl;
	}

	public void setMarketplaceApiUrl(String marketplaceApiUrl) {
		this.marketplaceApiUrl = marketplaceApiUrl;
	}
}
