/*
 * Runs one disaster-recovery request from start to finish. service first finds the components
 * reachable from the request's starting component: a portal's federated servers, then each
 * server's data stores. Export checks every component, has each one export its site into a fresh
 * shared folder, and uploads that folder with a configuration JSON to the backup store. Import
 * downloads a backup into a fresh folder, validates its configuration against the live components,
 * and imports each matched component's site. Any other request type returns the discovered
 * components as configuration JSON.
 */
package com.esri.arcgis.webgis.service.impl;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConfig;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.WebGISRequestType;
import com.esri.arcgis.webgis.component.DataStore;
import com.esri.arcgis.webgis.component.Portal;
import com.esri.arcgis.webgis.component.Server;
import com.esri.arcgis.webgis.storageservice.StorageManager;
import com.esri.arcgis.webgis.storageservice.StorageService;
import com.esri.arcgis.webgis.util.ValidationUtil;
import com.esri.arcgis.webgis.util.WebGISUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carries out a request by its type: reads the configuration of the deployment, exports it to the
 * backup store or imports it from there.
 */
public class WebGISDRFrontController {

	private static final Logger LOGGER = LoggerFactory.getLogger(WebGISDRFrontController.class);
	// how long a component may take to give a token
	private static final long WAIT_MILLIS = 60 * 1000;

	public JSONObject service(WebGISDRRequest request) throws Exception {
		// Discovery runs before dispatch for every request type, so even a configuration request
		// calls the portal and each server.
		List<WebGISComponent> components = collectComponents(request.getWebGISComponent());
		if (request.getWebGISRequestType() == WebGISRequestType.EXPORT) {
			return exportWebGIS(request, components);
		} else if (request.getWebGISRequestType() == WebGISRequestType.IMPORT) {
			return importWebGIS(request, components);
		}
		return toConfig(components);
	}

	// the component, its servers and their data stores
	private List<WebGISComponent> collectComponents(WebGISComponent component) {
		List<WebGISComponent> components = new ArrayList<WebGISComponent>();
		// The start comes first, so the order is start, servers, then data stores; export and the
		// returned configuration follow it. A server start goes into servers only to reach its
		// data stores, and a data store start gets no children.
		components.add(component);
		List<Server> servers = new ArrayList<Server>();
		if (component instanceof Portal) {
			servers.addAll(((Portal) component).getServers());
			components.addAll(servers);
		} else if (component instanceof Server) {
			servers.add((Server) component);
		}
		for (Server server : servers) {
			components.addAll(server.getDataStores());
		}
		return components;
	}

	private JSONObject toConfig(List<WebGISComponent> components) {
		JSONObject config = new JSONObject();
		for (ComponentType type : ComponentType.values()) {
			// Seeding every type with an empty array makes all three keys appear even when a type
			// has no components; append adds to an existing array.
			config.put(type.getJSONName(), new JSONArray());
		}
		for (WebGISComponent component : components) {
			config.append(component.getComponentType().getJSONName(), component.toJSON());
		}
		return config;
	}

	private StorageService connect(WebGISDRRequest request) {
		StorageService storageService = StorageManager.getConnection(request.getWebGISBackupStore());
		// The store is checked before any folder is made or any component is contacted.
		storageService.canPut();
		return storageService;
	}

	// a new folder under the shared folder, named for the request and its time
	private File newFolder(WebGISDRRequest request) {
		// For example, an export makes "export" + FILE_NAME_DELIMITER + the normalized time under
		// the shared folder. mkdirs also returns false when the folder already exists, so two
		// requests with the same normalized time fail here.
		File folder = new File(request.getSharedFolder(), request.getWebGISRequestType().name().toLowerCase()
				+ WebGISConstants.FILE_NAME_DELIMITER + WebGISUtil.normalizeDate(new Date()));
		if (!folder.mkdirs()) {
			throw new WebGISException(Messages.FOLDER_HAS_NO_WRITE_ACCESS.getMessage(folder));
		}
		return folder.getAbsoluteFile();
	}

	private void validateComponentBackupRestore(WebGISDRRequest request, WebGISComponent component) {
		// Only incremental requests are checked; the timestamp comes from the component's details
		// and is 0 when that key is absent.
		if (request.getBackupRestoreMode() == BackupRestoreMode.INCREMENTAL) {
			ValidationUtil.validateComponentBackupRestore(request.getWebGISRequestType(), component.getProductName(),
					request.getBackupRestoreMode(), component.toJSON().optLong(WebGISConstants.WEBGIS_TIMESTAMP));
		}
	}

	private JSONObject exportWebGIS(WebGISDRRequest request, List<WebGISComponent> components) throws Exception {
		long startTime = System.currentTimeMillis();
		StorageService storageService = connect(request);
		for (WebGISComponent component : components) {
			// Every component is checked before any is exported, so an unreachable one stops the
			// export before any file is written.
			if (!ValidationUtil.isComponentReachable(component, startTime + WAIT_MILLIS)) {
				throw new WebGISException(Messages.NOT_RUN.getMessage(component.getProductName(), component.getAdminUrl()));
			}
			validateComponentBackupRestore(request, component);
		}
		File folder = newFolder(request);
		// Starts with all three keys empty; a component's entry is added only after its export
		// returns, carrying the backup file name, time and mode.
		JSONObject config = toConfig(new ArrayList<WebGISComponent>());
		for (WebGISComponent component : components) {
			Map<String, String> options = new HashMap<String, String>();
			options.put(WebGISConstants.WEBGIS_BACKUP_RESTORE_MODE, request.getBackupRestoreMode().name());
			if (component instanceof DataStore) {
				// Option values are strings, so the flags are sent as "true" or "false".
				options.put(WebGISConstants.DATASTORE_INCLUDE_NOSQLDATA_NAME, String.valueOf(request.isIncludeNoSQLData()));
				options.put(WebGISConstants.DATASTORE_SPATIOTEMPORAL_DATA_NAME,
						String.valueOf(request.isIncludeSpatioTempData()));
			} else if (component instanceof Portal) {
				options.put(WebGISConstants.PORTAL_BACKUP_BUCKET_NAME, request.getBackupBucket());
				options.put(WebGISConstants.PORTAL_BACKUP_REGION_NAME, request.getPortalBackupS3Region());
				// The blob connection is sent as serialized JSON text.
				options.put(WebGISConstants.PORTAL_BACKUP_BLOB_CONNECTION, request.getPortalBlobConnectionJSON().toString());
				options.put(WebGISConstants.PORTAL_BACKUP_BLOB_URL, request.getPortalBlobUrl());
			}
			LOGGER.info(component.getProductName() + " " + component.getAdminUrl());
			// Only the file name of the returned path is kept, because import looks the file up
			// inside its own download folder.
			String siteFile = component.exportSite(folder.getPath(), options);
			JSONObject json = component.toJSON();
			json.put(WebGISConstants.BACKUP_NAME, new File(siteFile).getName());
			// The time is taken after each component's export, so entries within one backup carry
			// different times.
			json.put(WebGISConstants.BACKUP_TIMESTAMP, System.currentTimeMillis());
			json.put(WebGISConstants.WEBGIS_BACKUP_RESTORE_MODE, request.getBackupRestoreMode().name());
			config.append(component.getComponentType().getJSONName(), json);
		}
		// Upload happens only after every component has exported; an earlier exception leaves the
		// store untouched.
		JSONObject backup = storageService.putBackup(folder.getPath(), config, request.getBackupRestoreMode());
		return result(WebGISRequestType.EXPORT, startTime).put(WebGISConstants.WEBGIS_DETAILS, backup);
	}

	private JSONObject importWebGIS(WebGISDRRequest request, List<WebGISComponent> components) throws Exception {
		long startTime = System.currentTimeMillis();
		StorageService storageService = connect(request);
		File folder = newFolder(request);
		// The unzipped backup must contain the configuration file that the next step reads.
		storageService.getBackup(folder.getPath(), request.getBackupRestoreMode());
		WebGISConfig incomingConfig = WebGISConfig.fromJSONString(FileUtils.readFileToString(
				new File(folder, WebGISConstants.WEBGIS_CONFIG_FILE), StandardCharsets.UTF_8));
		JSONObject incoming = incomingConfig.toJSON();
		JSONObject current = toConfig(components);

		ValidationUtil.validateWebGISInfo(incoming);
		// Portals are compared as JSON arrays, while servers and data stores are compared as
		// component lists together with the mode.
		JSONArray validated = ValidationUtil.getValidatedPortals(
				current.getJSONArray(ComponentType.PORTAL.getJSONName()),
				incoming.getJSONArray(ComponentType.PORTAL.getJSONName()));
		checkValidated(validated, ComponentType.PORTAL);
		for (ComponentType type : new ComponentType[] { ComponentType.SERVER, ComponentType.DATASTORE }) {
			List<WebGISComponent> currentOfType = new ArrayList<WebGISComponent>();
			for (WebGISComponent component : components) {
				if (component.getComponentType() == type) {
					currentOfType.add(component);
				}
			}
			JSONArray validatedOfType = ValidationUtil.getValidatedComponents(currentOfType,
					incomingConfig.getComponents(type), type, request.getBackupRestoreMode());
			checkValidated(validatedOfType, type);
			// putAll appends, so validated holds portals, then servers, then data stores, and
			// sites are imported in that order.
			validated.putAll(validatedOfType);
		}

		for (int i = 0; i < validated.length(); i++) {
			JSONObject json = validated.getJSONObject(i);
			for (WebGISComponent component : components) {
				// Matching uses the admin URL, ignoring case. A validated entry with no live match
				// is skipped, and a component is imported once for each entry that matches it.
				if (component.getAdminUrl().equalsIgnoreCase(json.optString(WebGISConstants.WEBGIS_ADMINURL))) {
					validateComponentBackupRestore(request, component);
					component.importSite(new File(folder, json.optString(WebGISConstants.BACKUP_NAME)).getPath());
				}
			}
		}
		// Unlike export, the import result carries no details.
		return result(WebGISRequestType.IMPORT, startTime);
	}

	private void checkValidated(JSONArray validated, ComponentType type) {
		if (validated == null) {
			// A null result from validation means the backup and the current site did not match
			// for this type.
			throw new WebGISException(Messages.IMPORT_VALIDATION_FAIL.getMessage(type.getJSONName()));
		}
	}

	private JSONObject result(WebGISRequestType type, long startTime) {
		String totalTime = WebGISUtil.getExecutionTime(startTime, Messages.OPERATION_TIME_TAKEN, type.name());
		JSONObject result = new JSONObject();
		result.put(WebGISConstants.WEBGIS_STATUS, WebGISConstants.WEBGIS_SUCCESS);
		result.put(WebGISConstants.WEBGIS_TOTAL_TIME, totalTime);
		return result;
	}
}
