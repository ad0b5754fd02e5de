package com.esri.arcgis.webgis;

/**
 * The display name goes into messages; the JSON name keys the arrays of a configuration.
 */
public enum ComponentType {
	PORTAL("Portal", WebGISConstants.WEBGIS_PORTAL_JSON_NAME),
	SERVER("Server", WebGISConstants.WEBGIS_SERVER_JSON_NAME),
	DATASTORE("Data Store", WebGISConstants.WEBGIS_DATASTORE_JSON_NAME);

	private final String name;
	private final String jsonName;

	ComponentType(String name, String jsonName) {
		this.name = name;
		this.jsonName = jsonName;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the key under which a WebGIS configuration lists components of this type
	 */
	public String getJSONName() {
		return jsonName;
	}
}
