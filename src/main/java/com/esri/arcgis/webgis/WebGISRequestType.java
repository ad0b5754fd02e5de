/*
 * Selects the work the front controller does: export, import, or configuration.
 */
package com.esri.arcgis.webgis;

public enum WebGISRequestType {
	CONFIG, EXPORT, IMPORT
}
