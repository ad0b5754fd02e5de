package com.esri.arcgis.webgis.component;

import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConstants;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataStore extends WebGISComponent {

	private final String serverUrl;
	private final Set<String> storeTypes;

	public DataStore(String adminUrl, String adminUser, String password, String serverUrl, Set<String> storeTypes) {
		super(adminUrl, adminUser, password);
		this.serverUrl = serverUrl;
		this.storeTypes = storeTypes;
	}

	/**
	 * @return the store types of the array, such as relational and tileCache; none for null
	 */
	public static Set<String> fromJSONStoreTypes(JSONArray storeTypes) {
		// LinkedHashSet keeps first-seen order and drops repeats:
		// ["relational","tileCache","relational"] gives [relational, tileCache].
		Set<String> result = new LinkedHashSet<String>();
		for (int i = 0; storeTypes != null && i < storeTypes.length(); i++) {
			result.add(storeTypes.getString(i));
		}
		return result;
	}

	/**
	 * Returns the set held, not a copy.
	 */
	public Set<String> getStoreTypes() {
		return storeTypes;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.DATASTORE;
	}

	/**
	 * @return the URL of the server that the data store is registered with
	 */
	@Override
	public String getMappingUrl() {
		return serverUrl;
	}

	@Override
	public JSONObject toJSON() {
		// Server URL and store types go over the base JSON, so they replace the same keys from
		// details.
		return super.toJSON().put(WebGISConstants.DATASTORE_REGISTERED_SERVER_URL_NAME, serverUrl)
				.put(WebGISConstants.DATASTORE_STORE_TYPES, new JSONArray(storeTypes));
	}
}
