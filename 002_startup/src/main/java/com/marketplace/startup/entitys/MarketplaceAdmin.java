/*
 * Holds one admin account as a JPA entity: email, role and name are set before saving, and id is
 * read back afterward.
 */
package com.marketplace.startup.entitys;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

/**
 * The marketplace admin account, stored in the table marketplace_admin.
 */
@Entity
public class MarketplaceAdmin {

	/**
	 * IDENTITY leaves the value to the database on insert, so getId returns null until the entity
	 * has been saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String email;
	private String role;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setName(String name) {
		this.name = name;
	}
}
