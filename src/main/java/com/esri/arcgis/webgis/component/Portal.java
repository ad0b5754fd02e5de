/*
 * Represents a portal's admin endpoint, built through a Builder that holds its URL and
 * credentials. It pairs with its counterpart by its own admin URL. It finds its federated servers
 * through the federation/servers operation with its own token, and hands its credentials on to
 * each server it returns.
 */
package com.esri.arcgis.webgis.component;

import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Portal extends WebGISComponent {

	public static class Builder {
		private final String adminUrl;
		private final String adminUser;
		private final String password;

		public Builder(String adminUrl, String adminUser, String password) {
			this.adminUrl = adminUrl;
			this.adminUser = adminUser;
			this.password = password;
		}

		public Portal build() {
			return new Portal(this);
		}
	}

	private Portal(Builder builder) {
		super(builder.adminUrl, builder.adminUser, builder.password);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.PORTAL;
	}

	@Override
	public String getMappingUrl() {
		// Unlike Server and DataStore, a portal maps by its admin URL.
		return getAdminUrl();
	}

	/**
	 * @return the servers federated with the portal, reached with the portal's admin user
	 */
	public List<Server> getServers() {
		// request puts the token into the given map, so a fresh map is passed each time;
		// getJSONArray throws if the response lacks the servers key.
		JSONArray servers = request("federation/servers", new HashMap<String, String>())
				.getJSONArray(ComponentType.SERVER.getJSONName());
		List<Server> result = new ArrayList<Server>();
		for (int i = 0; i < servers.length(); i++) {
			JSONObject server = servers.getJSONObject(i);
			// The public and admin URLs are required, since getString throws when either is
			// absent, while a missing id becomes an empty string.
			result.add(new Server.Builder(server.getString(WebGISConstants.PUBLIC_SERVER_URL_NAME),
					server.getString(WebGISConstants.SERVER_ADMIN_URL_NAME), server.optString(WebGISConstants.SERVER_ID))
					.adminUser(getAdminUser()).password(getPassword()).build());
		}
		return result;
	}
}
