/*
 * Spring Data repository for MarketplaceAdmin rows keyed by Integer, with a lookup by email.
 */
package com.marketplace.startup.repo;

import com.marketplace.startup.entitys.MarketplaceAdmin;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MarketplaceAdminRepo extends JpaRepository<MarketplaceAdmin, Integer> 
{	
	public MarketplaceAdmin findByEmail(String email);
}
