package com.esri.arcgis.webgis;

/**
 * The deployment that is running now, and the one that a backup brings in.
 */
public enum WebGISConfigType {
	CURRENT("current"), INCOMING("incoming");

	private final String name;

	WebGISConfigType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
