/*
 * Plugs local file storage into the provider lookup by building a new FileStorageService from the
 * given storage JSON on each connect call.
 */
package com.esri.arcgis.webgis.storageservice.file;

import com.esri.arcgis.webgis.storageservice.StorageProvider;
import com.esri.arcgis.webgis.storageservice.StorageService;

import org.json.JSONObject;

public class FileStorageProvider implements StorageProvider {
  @Override
  public StorageService connect(JSONObject storageJSON) {
    return new FileStorageService(storageJSON);
  }
}
