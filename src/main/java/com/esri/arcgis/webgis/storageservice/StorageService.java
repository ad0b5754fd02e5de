package com.esri.arcgis.webgis.storageservice;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.WebGISException;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * This is util interface for WebGIS file backup operations
 *
 */
public interface StorageService {

    /**
     * Puts the file at path.
     * 
     * @param from
     * @param wherePut
     * @throws WebGISException 
     */
    public void put(String from, File wherePut) throws WebGISException;

    /**
     * Gets the file at path as InputStream.
     * 
     * @param from
     * @return
     * @throws WebGISException 
     */
    public InputStream getAsInputStream(String from) throws WebGISException;
    
    /**
     * This API is to get details of existing backup from job report. 
     * 
     * @param path backup path
     * @param option
     * @return
     * @throws Exception
     */
    public JSONObject getBackup(String path, BackupRestoreMode option) throws Exception;
    
    /**
     * This API is to write details of existing backup from job report. 
     * 
     * @param wherePut backup path
     * @param jsonObject report
     * @param option
     * @return
     * @throws Exception
     */
    public JSONObject putBackup(String wherePut, JSONObject jsonObject, BackupRestoreMode option) throws Exception;
    
    public boolean canPut() throws WebGISException;
}
