/*
 * Tests that WebGISDRManager discovers a deployment's components from an AdminStandIn, whether
 * entered through the portal or through a server, and that a wrong password fails. It also tests
 * that ValidationUtil's reachability check follows whether an admin service is running. Each test
 * starts its own AdminStandIn in the temporary folder and closes it with try-with-resources.
 */
package com.esri.arcgis.webgis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.arcgis.webgis.component.DataStore;
import com.esri.arcgis.webgis.component.Portal;
import com.esri.arcgis.webgis.service.impl.WebGISDRManager;
import com.esri.arcgis.webgis.util.ValidationUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComponentsTest {

	@TempDir
	File temp;

	@Test
	void configOfAPortalAndOfAServer() throws Exception {
		try (AdminStandIn admin = new AdminStandIn(temp)) {
			WebGISConfig config = WebGISDRManager.newInstance(admin.url("portal"), AdminStandIn.USER,
					AdminStandIn.PASSWORD, ComponentType.PORTAL).getWebGISConfig();
			assertEquals(admin.url("portal"), config.getComponents(ComponentType.PORTAL).get(0).getAdminUrl());
			// Entering through the portal also yields the server, compared by its mapping URL, and
			// the data store with its two store types.
			assertEquals(admin.url("server"), config.getComponents(ComponentType.SERVER).get(0).getMappingUrl());
			List<WebGISComponent> dataStores = config.getComponents(ComponentType.DATASTORE);
			assertEquals(admin.url("datastore"), dataStores.get(0).getAdminUrl());
			assertEquals(Set.of("relational", "tileCache"), ((DataStore) dataStores.get(0)).getStoreTypes());

			config = WebGISDRManager.newInstance(admin.url("server"), AdminStandIn.USER, AdminStandIn.PASSWORD,
					ComponentType.SERVER).getWebGISConfig();
			// Entering through the server finds no portal, but it still finds the server and its
			// data store.
			assertEquals(0, config.getComponents(ComponentType.PORTAL).size());
			assertEquals(admin.url("server"), config.getComponents(ComponentType.SERVER).get(0).getAdminUrl());
			assertEquals(admin.url("datastore"), config.getComponents(ComponentType.DATASTORE).get(0).getAdminUrl());
		}
	}

	@Test
	void wrongPasswordGetsNoToken() throws Exception {
		try (AdminStandIn admin = new AdminStandIn(temp)) {
			WebGISException e = assertThrows(WebGISException.class, () -> WebGISDRManager
					.newInstance(admin.url("portal"), AdminStandIn.USER, "wrong", ComponentType.PORTAL).getWebGISConfig());
			// Only the word token must appear in the message, not any exact wording.
			assertTrue(e.getMessage().contains("token"));
		}
	}

	@Test
	void componentIsReachableOnlyWhileItsServiceRuns() throws Exception {
		Portal portal;
		try (AdminStandIn admin = new AdminStandIn(temp)) {
			portal = new Portal.Builder(admin.url("portal"), AdminStandIn.USER, AdminStandIn.PASSWORD).build();
			assertTrue(ValidationUtil.isComponentReachable(portal, System.currentTimeMillis() + 10000));
		}
		// After close the process is gone, so the same portal must now be unreachable within the
		// deadline.
		assertEquals(false, ValidationUtil.isComponentReachable(portal, System.currentTimeMillis() + 10000));

		// an admin service on the protocol's default port, whose URL names no port
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		// Every path answers 200 with a token JSON, which is all the reachability check needs
		// here.
		server.createContext("/", exchange -> {
			byte[] token = "{\"token\":\"t\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, token.length);
			exchange.getResponseBody().write(token);
			exchange.close();
		});
		server.start();
		try {
			// This URL names no port, so the reachability check must resolve it to port 80 for
			// http.
			portal = new Portal.Builder("http://127.0.0.1/portal", AdminStandIn.USER, AdminStandIn.PASSWORD).build();
			assertTrue(ValidationUtil.isComponentReachable(portal, System.currentTimeMillis() + 10000));
		} finally {
			// Stopped in finally so that port 80 is freed even when the assertion fails.
			server.stop(0);
		}
	}
}
