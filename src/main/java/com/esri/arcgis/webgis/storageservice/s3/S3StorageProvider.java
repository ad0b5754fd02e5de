/*
 * Creates an S3StorageService from the storage JSON passed to connect, building a new service
 * instance on each call.
 */
package com.esri.arcgis.webgis.storageservice.s3;

import com.esri.arcgis.webgis.storageservice.StorageProvider;
import com.esri.arcgis.webgis.storageservice.StorageService;

import org.json.JSONObject;

public class S3StorageProvider implements StorageProvider {

    @Override
    public StorageService connect(JSONObject storageJSON) {
        return new S3StorageService(storageJSON);
    }

}
