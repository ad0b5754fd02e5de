/*
 * Names the three backup store providers, each with a text value that fromValue matches ignoring
 * case, so "amazons3" gives AmazonS3.
 */
package com.esri.arcgis.webgis.storageservice;

public enum ProviderType {
	FileSystem("FileSystem"), AmazonS3("AmazonS3"), AzureBlob("AzureBlob");

	private final String value;

	ProviderType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @throws IllegalArgumentException if no provider type has the value
	 */
	public static ProviderType fromValue(String value) {
		for (ProviderType type : values()) {
			if (type.value.equalsIgnoreCase(value)) {
				return type;
			}
		}
		// Reached for null or any text that matches no constant, because equalsIgnoreCase(null) is
		// false for each one.
		throw new IllegalArgumentException("Unknown storage provider type: " + value);
	}
}
