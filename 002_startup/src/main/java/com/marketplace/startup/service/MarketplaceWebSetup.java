/*
 * Plain holder for the eleven strings written to marketplace-web/.env.local: site name, panel and
 * captcha values, contact details, four social links and the site's own address. Setters store
 * values unchanged and getters return them; nothing is checked, and a field never set stays null.
 */
package com.marketplace.startup.service;

/**
 * Values for marketplace-web/.env.local, read from the main application.properties.
 */
public class MarketplaceWebSetup {

	private String footerWebsiteName;
	private String strapiPanelUrl;
	/**
	 * getgCaptchaSitekey keeps the field's lowercase g, so JavaBeans introspection names the
	 * property gCaptchaSitekey, like the field; a getter named getGCaptchaSitekey would yield the
	 * property GCaptchaSitekey instead.
	 */
	private String gCaptchaSitekey;
	private String whatsappNumber;
	private String webEmail;
	private String webAddress;
	/**
	 * The four social links are stored as given; for an absent link this class holds whatever text
	 * the caller sets, with no default of its own.
	 */
	private String webFacebookLink;
	private String webTwitterLink;
	private String webLinkedinLink;
	private String webInstagramLink;
	private String webSelfUrl;

	public String getFooterWebsiteName() {
		return footerWebsiteName;
	}

	public void setFooterWebsiteName(String footerWebsiteName) {
		this.footerWebsiteName = footerWebsiteName;
	}

	public String getStrapiPanelUrl() {
		return strapiPanelUrl;
	}

	public void setStrapiPanelUrl(String strapiPanelUrl) {
		this.strapiPanelUrl = strapiPanelUrl;
	}

	public String getgCaptchaSitekey() {
		return gCaptchaSitekey;
	}

	public void setgCaptchaSitekey(String gCaptchaSitekey) {
		this.gCaptchaSitekey = gCaptchaSitekey;
	}

	public String getWhatsappNumber() {
		return whatsappNumber;
	}

	public void setWhatsappNumber(String whatsappNumber) {
		this.whatsappNumber = whatsappNumber;
	}

	public String getWebEmail() {
		return webEmail;
	}

	public void setWebEmail(String webEmail) {
		this.webEmail = webEmail;
	}

	public String getWebAddress() {
		return webAddress;
	}

	public void setWebAddress(String webAddress) {
		this.webAddress = webAddress;
	}

	public String getWebFacebookLink() {
		return webFacebookLink;
	}

	public void setWebFacebookLink(String webFacebookLink) {
		this.webFacebookLink = webFacebookLink;
	}

	public String getWebTwitterLink() {
		return webTwitterLink;
	}

	public void setWebTwitterLink(String webTwitterLink) {
		this.webTwitterLink = webTwitterLink;
	}

	public String getWebLinkedinLink() {
		return webLinkedinLink;
	}

	public void setWebLinkedinLink(String webLinkedinLink) {
		this.webLinkedinLink = webLinkedinLink;
	}

	public String getWebInstagramLink() {
		return webInstagramLink;
	}

	public void setWebInstagramLink(String webInstagramLink) {
		this.webInstagramLink = webInstagramLink;
	}

	public String getWebSelfUrl() {
		return webSelfUrl;
	}

	public void setWebSelfUrl(String webSelfUrl) {
		this.webSelfUrl = webSelfUrl;
	}
}
