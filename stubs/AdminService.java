/*
 * Stand-in for the admin services of a portal, a server and a data store, which can't be had here:
 * one small HTTP program with only the JDK, on loopback.
 *
 *   java stubs/AdminService.java <port> <folder> <user> <password>
 *
 * http://127.0.0.1:<port>/portal, /server and /datastore each answer generateToken (checks the user
 * and password), exportSite (copies that component's site file into the folder it is given and
 * answers its path) and importSite (copies such a file back). /portal/federation/servers lists the
 * server, and /server/dataStores the data store, both on this program. Each component's state is the
 * plain file <folder>/<component>.site.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AdminService {

	private static final List<String> COMPONENTS = List.of("portal", "server", "datastore");

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		Path folder = Paths.get(args[1]);
		String user = args[2];
		String password = args[3];
		String base = "http://127.0.0.1:" + port;
		Set<String> tokens = ConcurrentHashMap.newKeySet();
		Files.createDirectories(folder);
		for (String component : COMPONENTS) {
			Path site = folder.resolve(component + ".site");
			if (!Files.exists(site)) {
				Files.writeString(site, component + " site\n");
			}
		}

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String[] path = exchange.getRequestURI().getPath().replaceFirst("^/", "").split("/", 2);
			String component = path[0];
			String operation = path.length > 1 ? path[1] : "";
			Map<String, String> params = params(exchange);
			Path site = folder.resolve(component + ".site");
			int status = 200;
			String body;
			try {
				if (!COMPONENTS.contains(component)) {
					status = 404;
					body = error("no such component");
				} else if (operation.isEmpty()) {
					body = "{\"status\":\"success\"}";
				} else if (operation.equals("generateToken")) {
					if (user.equals(params.get("username")) && password.equals(params.get("password"))) {
						String token = UUID.randomUUID().toString();
						tokens.add(token);
						body = "{\"token\":" + quote(token) + "}";
					} else {
						status = 401;
						body = error("invalid username or password");
					}
				} else if (!tokens.contains(params.get("token"))) {
					status = 403;
					body = error("invalid token");
				} else if (operation.equals("exportSite")) {
					Path file = Paths.get(params.get("location"))
							.resolve(component + "-" + System.currentTimeMillis() + ".webgissite");
					Files.copy(site, file);
					body = "{\"location\":" + quote(file.toString()) + "}";
				} else if (operation.equals("importSite")) {
					Files.copy(Paths.get(params.get("location")), site, StandardCopyOption.REPLACE_EXISTING);
					body = "{\"status\":\"success\"}";
				} else if (component.equals("portal") && operation.equals("federation/servers")) {
					body = "{\"servers\":[{\"serverURL\":" + quote(base + "/server") + ",\"adminURL\":"
							+ quote(base + "/server") + ",\"id\":\"server1\"}]}";
				} else if (component.equals("server") && operation.equals("dataStores")) {
					body = "{\"dataStores\":[{\"adminURL\":" + quote(base + "/datastore")
							+ ",\"storeTypes\":[\"relational\",\"tileCache\"]}]}";
				} else {
					status = 404;
					body = error("no such operation");
				}
			} catch (Exception e) {
				status = 500;
				body = error(String.valueOf(e));
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.out.println("Admin service stand-in on " + base);
	}

	// the parameters of the query and of a form body
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static String error(String message) {
		return "{\"error\":{\"message\":" + quote(message) + "}}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
