/*
 * Entry point that loads startup settings and writes the API, admin and web configuration in that
 * order.
 */
package marketplace.startup2;

import com.marketplace.startup.service.StartupProperties;
import com.marketplace.startup.service.WriteProperties;

public class App {
	public static void main(String[] args) {

		System.out.println("Startup loadding...");

		StartupProperties sp = new StartupProperties();
		String email = "";
		// Any argument turns cloud mode on and is treated as an email.
		if (args.length > 0) {
			email = args[0];
			sp.setOnCloud(true);
		}

		sp.readFromMainApplicationProps();

		// A one-character argument skips cloud creation. Settings are reread so the newly created
		// values are picked up.
		if (email.length() > 1) {
			sp.createStartupPropertiesByCloud(email);
			sp.readFromMainApplicationProps();
		}

		WriteProperties wp = new WriteProperties(sp);
		wp.readAllData();
		wp.saveMarketplaceApiPropValues();
		wp.saveMarketplaceAdminPropValues();
		wp.saveMarketplaceWebEnvValues();

		System.out.println("STATUS : DONE");
	}

}
