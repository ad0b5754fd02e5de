/*
 * Starts a separate JVM serving the admin endpoints on a free loopback port. It waits until that
 * port accepts connections, builds component URLs on it, and stops the process on close.
 */
package com.esri.arcgis.webgis;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Runs stubs/AdminService.java, the stand-in for the portal, server and data store admin services, on
 * a free loopback port.
 */
public class AdminStandIn implements AutoCloseable {

	public static final String USER = "admin";
	public static final String PASSWORD = "secret";

	private final Process process;
	private final int port;

	public AdminStandIn(File stateFolder) throws Exception {
		// Port 0 lets the operating system pick a free port. The socket is closed before the child
		// process binds the port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdminService.java",
				String.valueOf(port), stateFolder.getPath(), USER, PASSWORD).inheritIO().start();
		// Up to 100 connection attempts 200 ms apart, about 20 seconds, before giving up.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(200);
			}
		}
		throw new IllegalStateException("the admin service stand-in did not start");
	}

	public String url(String component) {
		return "http://127.0.0.1:" + port + "/" + component;
	}

	@Override
	public void close() throws Exception {
		process.destroy();
		// waitFor makes sure the process has ended and the port is released before the next test
		// starts.
		process.waitFor();
	}
}
