/*
 * Turns one stored DR request into three operations: reading the WebGIS configuration, exporting
 * to storage and importing from storage. The constructor is private, so instances come only from
 * the static factories, which build the request through WebGISDRRequestFactory. Each public
 * operation hands the stored request to a private helper. The helper rejects a request without a
 * component, checks the shared folder for export and import, makes a copy stamped with the
 * operation's request type and passes that copy to the front controller. The stored request is
 * never changed, so the operations can be called in any order and repeated.
 */
package com.esri.arcgis.webgis.service.impl;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConfig;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.WebGISRequestType;
import com.esri.arcgis.webgis.service.WebGISDRService;
import com.esri.arcgis.webgis.util.ValidationUtil;

import org.json.JSONObject;

public class WebGISDRManager implements WebGISDRService {
	/**
	 * Set once by the constructor and never reassigned; each operation works on a retyped copy, so
	 * this keeps its original request type.
	 */
	private WebGISDRRequest request;
	private WebGISDRFrontController frontController;

	private WebGISDRManager(WebGISDRRequest request) {
		this.request = request;
		// Each manager creates its own front controller; controllers are not shared between
		// instances.
		this.frontController = new WebGISDRFrontController();
	}

	/**
	 * @param sharedFolder
	 * @param webGISBackUpStorageJSON
	 * @param adminURL
	 * @param adminUser
	 * @param adminPassword
	 * @param includeNoSQLData
	 * @param includeSpatioTempData
	 * @param type
	 * @param backupRestoreMode
	 * @param backupBucketName
	 * @param portalBackupS3Region
	 * @param portalBlobConnectionJSON
	 * @param portalBackupBlobUrl
	 * @return WebGISDRService class reference
	 */
	public static WebGISDRService newInstance(String sharedFolder, JSONObject webGISBackUpStorageJSON, String adminURL,
			String adminUser, String adminPassword, boolean includeNoSQLData, boolean includeSpatioTempData,
			ComponentType type, BackupRestoreMode backupRestoreMode, String backupBucketName,
			String portalBackupS3Region, JSONObject portalBlobConnectionJSON, String portalBackupBlobUrl) {
		// All thirteen arguments go to the factory in the same order, and the manager only wraps
		// the resulting request.
		WebGISDRRequest request = WebGISDRRequestFactory.create(sharedFolder, webGISBackUpStorageJSON, adminURL,
				adminUser, adminPassword, includeNoSQLData, includeSpatioTempData, type, backupRestoreMode,
				backupBucketName, portalBackupS3Region, portalBlobConnectionJSON, portalBackupBlobUrl);
		return new WebGISDRManager(request);
	}

	/**
	 * @param configFilePath
	 * @param regionsJsonPath
	 * @return WebGISDRService instance
	 * @throws Exception
	 */
	public static WebGISDRService getInstanceFromConfigFile(String configFilePath, String regionsJsonPath)
			throws Exception {
		WebGISDRRequest request = WebGISDRRequestFactory.createFromConfigFile(configFilePath, regionsJsonPath);
		return new WebGISDRManager(request);
	}

	/**
	 * @param adminURL
	 * @param adminUser
	 * @param adminPassword
	 * @param type
	 * @return WebGISDRService instance
	 * @throws Exception
	 */
	public static WebGISDRService newInstance(String adminURL, String adminUser, String adminPassword, ComponentType type)
			throws Exception {
		WebGISDRRequest request = WebGISDRRequestFactory.create(adminURL, adminUser, adminPassword, type);
		return new WebGISDRManager(request);
	}

	@Override
	public WebGISConfig getWebGISConfig() throws Exception {
		return this.fetchConfig(request);
	}

	/**
	 * Takes the request as a parameter so the retyped copy can replace it locally without touching
	 * the field.
	 */
	private WebGISConfig fetchConfig(WebGISDRRequest request) throws Exception {
		WebGISComponent webGISComponent = request.getWebGISComponent();
		try {
		// A null component means no Portal or Server could be built for the request, so the call
		// fails here before anything reaches the controller.
		if (webGISComponent == null) {
			throw new WebGISException(Messages.CREATE_DR_REQUEST_FAIL.getMessage());
		} } catch (Exception e) {
			 // Rethrows the same exception unchanged, so the caller receives the WebGISException
			 // itself.
			 throw e;
		}
		request = request.updateWebGISRequestType(WebGISRequestType.CONFIG);
		// The controller's JSON result is turned into a string and parsed again into a
		// WebGISConfig.
		return WebGISConfig.fromJSONString(frontController.service(request).toString());
	}
	
	@Override
	public JSONObject exportWebGIS() throws Exception {
		return this.exportRequest(request);
	}

	private JSONObject exportRequest(WebGISDRRequest request) throws Exception {
		WebGISComponent webGISComponent = request.getWebGISComponent();
		try {
			if (webGISComponent == null) {
				throw new WebGISException(Messages.CREATE_DR_REQUEST_FAIL.getMessage());
			}
		}catch(Exception e) {
			throw e;
		}
		// Export requires a valid shared folder; a configuration request skips this check.
		ValidationUtil.validateDirectory(request.getSharedFolder());
		request = request.updateWebGISRequestType(WebGISRequestType.EXPORT);
		// The controller's JSON status is returned to the caller as it is.
		return frontController.service(request);
	}
	
	@Override
	public JSONObject importWebGIS() throws Exception {
		return this.importRequest(request);
	}
	
	private JSONObject importRequest(WebGISDRRequest request) throws Exception {
		WebGISComponent webGISComponent = request.getWebGISComponent();
		try {
			if (webGISComponent == null) {
				throw new WebGISException(Messages.CREATE_DR_REQUEST_FAIL.getMessage());
			}
		}catch(Exception e) {
			throw e;
		}
		// Import checks the shared folder the same way before the request type is set to IMPORT.
		ValidationUtil.validateDirectory(request.getSharedFolder());
		request = request.updateWebGISRequestType(WebGISRequestType.IMPORT);
		return frontController.service(request);
	}

}
