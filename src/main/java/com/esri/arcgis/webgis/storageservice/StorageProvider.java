package com.esri.arcgis.webgis.storageservice;

import org.json.JSONObject;

/**
 * Every storage provider implements this interface.
 *
 * @see ProviderType
 */
public interface StorageProvider {
    /**
     * Every storage provider must implement this method to construct a connection
     * to its storage
     * @param connInfo connection info
     * @return a StorageService for the connection
     */
    public StorageService connect(JSONObject connInfo);
}
