/*
 * Represents a server component. Its Builder fixes the public URL, admin URL and id, and takes
 * credentials through optional setters; without them the credentials stay null, as in
 * WebGISConfig. A server pairs with its counterpart by its public URL. It lists its registered
 * data stores through the dataStores operation, passing its own credentials and URL down to each.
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

public class Server extends WebGISComponent {

	public static class Builder {
		private final String serverUrl;
		private final String adminUrl;
		private final String id;
		/**
		 * Stays null unless adminUser is called before build; password behaves the same way.
		 */
		private String adminUser;
		private String password;

		public Builder(String serverUrl, String adminUrl, String id) {
			this.serverUrl = serverUrl;
			this.adminUrl = adminUrl;
			this.id = id;
		}

		public Builder adminUser(String adminUser) {
			this.adminUser = adminUser;
			return this;
		}

		public Builder password(String password) {
			this.password = password;
			return this;
		}

		public Server build() {
			return new Server(this);
		}
	}

	private final String serverUrl;
	private final String id;

	private Server(Builder builder) {
		super(builder.adminUrl, builder.adminUser, builder.password);
		this.serverUrl = builder.serverUrl;
		this.id = builder.id;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SERVER;
	}

	@Override
	public String getMappingUrl() {
		// Pairing uses the public URL, not the admin URL.
		return serverUrl;
	}

	@Override
	public JSONObject toJSON() {
		// A null id is written as an empty string so the key is always present; org.json's put
		// with a null value would remove the key instead.
		return super.toJSON().put(WebGISConstants.PUBLIC_SERVER_URL_NAME, serverUrl).put(WebGISConstants.SERVER_ID,
				id == null ? "" : id);
	}

	/**
	 * @return the data stores registered with the server, reached with the server's admin user
	 */
	public List<DataStore> getDataStores() {
		JSONArray dataStores = request("dataStores", new HashMap<String, String>())
				.getJSONArray(ComponentType.DATASTORE.getJSONName());
		List<DataStore> result = new ArrayList<DataStore>();
		for (int i = 0; i < dataStores.length(); i++) {
			JSONObject dataStore = dataStores.getJSONObject(i);
			// Each data store gets this server's credentials and public URL; that URL becomes the
			// data store's mapping URL.
			result.add(new DataStore(dataStore.getString(WebGISConstants.DATASTORE_ADMIN_URL_NAME), getAdminUser(),
					getPassword(), serverUrl,
					DataStore.fromJSONStoreTypes(dataStore.optJSONArray(WebGISConstants.DATASTORE_STORE_TYPES))));
		}
		return result;
	}
}
