/*
 * Plugs Azure blob storage into the provider lookup by building an AzureBlobStorageService from
 * the given storage JSON on each connect call.
 */
package com.esri.arcgis.webgis.storageservice.azureblob;

import com.esri.arcgis.webgis.storageservice.StorageProvider;
import com.esri.arcgis.webgis.storageservice.StorageService;

import org.json.JSONObject;

public class AzureBlobStorageProvider implements StorageProvider {
  @Override
  public StorageService connect(JSONObject storageJSON) {
    return new AzureBlobStorageService(storageJSON);
  }
}
