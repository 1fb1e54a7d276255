/*
 * Stand-in for the marketplace cloud service, which cannot be reached from here. It answers
 * GET /getCloudMarketplaceByEmail?marketplaceEmailId=EMAIL with the JSON record of the marketplace
 * registered with that email, read from a tab-separated data file (first row: the field names,
 * first column: the email, read again for each request), and a 404 with no record for an email it
 * does not hold.
 *
 * From the repository root: java stubs/cloud-service/CloudService.java [port] [data file]
 * (port 8003 and stubs/cloud-service/marketplaces.tsv by default).
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class CloudService {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8003;
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/cloud-service/marketplaces.tsv");

		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/getCloudMarketplaceByEmail", exchange -> {
			List<String> rows = Files.readAllLines(data);
			String[] fields = rows.get(0).split("\t");
			String email = "";
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("marketplaceEmailId=")) {
					email = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8);
				}
			}
			int status = 404;
			String body = "{\"error\":" + quote("no marketplace is registered with " + email) + "}";
			for (String row : rows.subList(1, rows.size())) {
				String[] values = row.split("\t", -1);
				if (values[0].equalsIgnoreCase(email)) {
					StringBuilder json = new StringBuilder("{");
					for (int i = 0; i < fields.length; i++) {
						json.append(i == 0 ? "" : ",").append(quote(fields[i])).append(':').append(quote(values[i]));
					}
					status = 200;
					body = json.append('}').toString();
				}
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.out.println("Cloud service stand-in listening on port " + port);
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
