/*
 * Wraps a parsed deployment configuration and rebuilds component objects from it. fromJSONString
 * parses the text, toJSON hands back the same wrapped object rather than a copy, and getComponents
 * turns one type's array into portals, servers or data stores.
 */
package com.esri.arcgis.webgis;

import com.esri.arcgis.webgis.component.DataStore;
import com.esri.arcgis.webgis.component.Portal;
import com.esri.arcgis.webgis.component.Server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The portals, servers and data stores of a deployment, each listed under its ComponentType's JSON
 * name.
 */
public class WebGISConfig {

	private final JSONObject json;

	private WebGISConfig(JSONObject json) {
		this.json = json;
	}

	public static WebGISConfig fromJSONString(String jsonString) {
		return new WebGISConfig(new JSONObject(jsonString));
	}

	public JSONObject toJSON() {
		return json;
	}

	/**
	 * @return the components of the type, as the configuration describes them (with no admin user)
	 */
	public List<WebGISComponent> getComponents(ComponentType type) {
		List<WebGISComponent> components = new ArrayList<WebGISComponent>();
		// A missing key gives null, which the loop condition turns into an empty list rather than
		// an error.
		JSONArray array = json.optJSONArray(type.getJSONName());
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject component = array.getJSONObject(i);
			String adminUrl = component.optString(WebGISConstants.WEBGIS_ADMINURL);
			WebGISComponent result;
			if (type == ComponentType.PORTAL) {
				result = new Portal.Builder(adminUrl, null, null).build();
			} else if (type == ComponentType.SERVER) {
				result = new Server.Builder(component.optString(WebGISConstants.PUBLIC_SERVER_URL_NAME), adminUrl,
						component.optString(WebGISConstants.SERVER_ID)).build();
			} else {
				result = new DataStore(adminUrl, null, null,
						component.optString(WebGISConstants.DATASTORE_REGISTERED_SERVER_URL_NAME),
						DataStore.fromJSONStoreTypes(component.optJSONArray(WebGISConstants.DATASTORE_STORE_TYPES)));
			}
			// details keeps the raw entry, so the result's toJSON starts from every key of the
			// entry and then overwrites the admin URL and the type's own keys.
			components.add(result.details(component));
		}
		return components;
	}

	@Override
	public String toString() {
		// Indents the output by two spaces per level.
		return json.toString(2);
	}
}
