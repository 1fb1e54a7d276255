/*
 * Runs once after Spring starts. An optional first argument is taken as the account email and
 * switches on cloud mode. Six fixed steps then read the main properties, regenerate them from the
 * cloud record when an email was given, and have WriteProperties write the admin, API and web
 * settings. The process then exits with status 0.
 */
package com.marketplace.startup.service;

import com.marketplace.startup.repo.MarketplaceAdminRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Controller;

@Controller
public class Action implements CommandLineRunner {

	@Autowired
	MarketplaceAdminRepo marketplaceAdminRepo;

	@Autowired
	StartupProperties startupProperties;

	int totalSteps = 6;
	String email = "";

	@Override
	public void run(String... args) throws Exception {
		if (args.length > 0) {
			email = args[0];
			startupProperties.setOnCloud(true);
		}
		startup();
	}

	public void startup() {
		// A one-character argument still sets cloud mode but skips the cloud fetch.
		if (email.length() > 1) {
			runSteps(true);
		} else {
			runSteps(false);
		}
	}

	private void runSteps(boolean fetchFromCloud) {
		WriteProperties wp = null;

		for (int i = 0; i < totalSteps; i++) {
			if (i == 0) {
				startupProperties.readFromMainApplicationProps();
			} else if (i == 1) {
				if (fetchFromCloud) {
					startupProperties.createStartupPropertiesByCloud(email);
					startupProperties.readFromMainApplicationProps();
				}
			} else if (i == 2) {
				// wp exists only from this step on, so steps 3 to 5 rely on the loop running in
				// index order.
				wp = new WriteProperties(startupProperties);
				// read text from all component
				wp.readAllData();
			} else if (i == 3) {
				wp.saveMarketplaceAdminPropValues();
			} else if (i == 4) {
				wp.saveMarketplaceApiPropValues();
			} else if (i == 5) {
				wp.saveMarketplaceWebEnvValues();
			}
		}

		System.out.println("\nStartup Successfully Done.\n\n");
		System.exit(0);
	}
	
	
}
