/*
 * Boots the Spring context, after which Action, as a CommandLineRunner, performs the startup steps
 * and exits.
 */
package com.marketplace.startup;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class StartupApplication 
{
	public static void main(String[] args) {
		SpringApplication.run(StartupApplication.class, args);
	}
}
