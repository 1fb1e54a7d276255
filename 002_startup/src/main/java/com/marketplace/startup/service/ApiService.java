/*
 * Fetches the cloud marketplace record for an email with one GET request carrying an apikey
 * header. It returns the response body as text, or null when building or sending the request
 * throws.
 */
package com.marketplace.startup.service;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ApiService {

	/**
	 * The system property cloud.service.url, by default the same host and port as the policy
	 * maker URL written into the generated properties.
	 */
	String baseUrl = System.getProperty("cloud.service.url", "https://cloud-service.example:8003");

	Logger logger = LoggerFactory.getLogger(ApiService.class);

	public String getCloudMarketplaceDetails(String email) {
		try {
			// The email is URL-encoded as UTF-8 so characters such as '+' or '@' reach the server
			// intact in the query string.
			String url = baseUrl + "/getCloudMarketplaceByEmail?marketplaceEmailId="
					+ URLEncoder.encode(email, StandardCharsets.UTF_8);
			logger.info("URL : " + url);
			HttpRequest request = HttpRequest.newBuilder().GET().uri(URI.create(url)).setHeader("apikey", // add request
																										// header
					"YOUR_API_KEY").build();
			HttpClient client = HttpClient.newBuilder().build();
			HttpResponse<String> res = client.send(request, HttpResponse.BodyHandlers.ofString());
			// The body is returned whatever the HTTP status, so an error response reaches the
			// caller as ordinary text.
			return res.body();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
