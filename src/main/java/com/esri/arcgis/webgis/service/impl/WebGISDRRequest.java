/*
 * Holds everything one disaster-recovery operation needs: the target component, flags for
 * including NoSQL and spatiotemporal data, the shared folder, the backup store and blob connection
 * JSON, the bucket, region and blob URL, the backup mode and the request type. Instances are built
 * through the nested Builder. Its defaults are false flags, empty strings, new empty JSON objects,
 * FULL mode and CONFIG type. updateWebGISRequestType copies every field through a new Builder and
 * replaces only the type. The JSON objects are passed by reference, so a copy and its source share
 * the same JSONObject instances.
 */
package com.esri.arcgis.webgis.service.impl;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISRequestType;
import com.esri.arcgis.webgis.component.Portal;
import com.esri.arcgis.webgis.component.Server;

import org.json.JSONObject;

public class WebGISDRRequest {
	/**
	 * May be null when the Builder got a null or unsupported component type; WebGISDRManager
	 * checks for this before each operation.
	 */
	private final WebGISComponent component;
	private final boolean includeNoSQLData;
	private final boolean includeSpatioTempData;
	private final String sharedFolder;
	private final JSONObject webGISBackupStore;
	private final String backupBucket;
	private final String portalBackupS3Region;
	private final BackupRestoreMode backupRestoreMode;
	private final WebGISRequestType webGISRequestType;
	private final JSONObject portalBlobConnectionJSON;
	private final String portalBlobUrl;

	/**
	 * A request built from only a component gets every default, so it is a CONFIG request with
	 * FULL mode and no folder or storage settings.
	 */
	public static class Builder {
		private WebGISComponent component;
		private boolean includeNoSQLData = false;
		private boolean includeSpatioTempData = false;
		private String sharedFolder = "";
		/**
		 * Each Builder creates its own empty JSONObject, so requests built from separate builders
		 * never share this default.
		 */
		private JSONObject webGISBackupStore = new JSONObject();
		private String backupBucket = "";
		private String portalBackupS3Region = "";
		private BackupRestoreMode backupRestoreMode = BackupRestoreMode.FULL;
		private WebGISRequestType webGISRequestType = WebGISRequestType.CONFIG;
		private JSONObject portalBlobConnectionJSON = new JSONObject();
		private String portalBlobUrl = "";

		public Builder(WebGISComponent component) {
			this.component = component;
		}

		/**
		 * Builds the component from connection data. PORTAL becomes a Portal and SERVER becomes a
		 * Server built with the admin user and password.
		 */
		public Builder(String adminUrl, String adminUser, String adminPassword, ComponentType componentType) {
			if (componentType != null) {
				if (componentType == ComponentType.PORTAL) {
					component = new Portal.Builder(adminUrl, adminUser, adminPassword).build();
				} else if (componentType == ComponentType.SERVER) {
					component = new Server.Builder(adminUrl, adminUrl, null).adminUser(adminUser)
							.password(adminPassword).build();
				} else {
					// Any other type gives a null component instead of an exception, and the error
					// appears only later when the manager checks the request.
					component = null;
				}

			} else {
				component = null;
			}
		}

		public Builder includeNoSQLData(boolean includeNoSQLData) {
			this.includeNoSQLData = includeNoSQLData;
			return this;
		}

		public Builder includeSpatioTempData(boolean includeSpatioTempData) {
			this.includeSpatioTempData = includeSpatioTempData;
			return this;
		}

		/**
		 * Setters overwrite the defaults with whatever is passed, including null, and return the
		 * builder for chaining.
		 */
		public Builder sharedFolder(String sharedFolder) {
			this.sharedFolder = sharedFolder;
			return this;
		}

		public Builder webGISBackupStore(JSONObject webGISBackupStore) {
			this.webGISBackupStore = webGISBackupStore;
			return this;
		}

		public Builder backupBucket(String backupBucket) {
			this.backupBucket = backupBucket;
			return this;
		}

		public Builder portalBackupS3Region(String portalBackupS3Region) {
			this.portalBackupS3Region = portalBackupS3Region;
			return this;
		}

		public Builder backupRestoreMode(BackupRestoreMode backupRestoreMode) {
			this.backupRestoreMode = backupRestoreMode;
			return this;
		}

		public Builder webGISRequestType(WebGISRequestType webGISRequestType) {
			this.webGISRequestType = webGISRequestType;
			return this;
		}

		public Builder portalBlobConnectionJSON(JSONObject portalBlobConnectionJSON) {
			this.portalBlobConnectionJSON = portalBlobConnectionJSON;
			return this;
		}

		public Builder portalBlobUrl(String portalBlobUrl) {
			this.portalBlobUrl = portalBlobUrl;
			return this;
		}

		/**
		 * Can be called more than once; each call makes a new request from the builder's current
		 * values.
		 */
		public WebGISDRRequest build() {
			return new WebGISDRRequest(this);
		}
	}

	/**
	 * Copies the builder's values into final fields, so later setter calls on the builder do not
	 * change a request already built.
	 */
	public WebGISDRRequest(Builder builder) {
		this.component = builder.component;
		this.includeNoSQLData = builder.includeNoSQLData;
		this.includeSpatioTempData = builder.includeSpatioTempData;
		this.sharedFolder = builder.sharedFolder;
		this.webGISBackupStore = builder.webGISBackupStore;
		this.backupBucket = builder.backupBucket;
		this.portalBackupS3Region = builder.portalBackupS3Region;
		this.backupRestoreMode = builder.backupRestoreMode;
		this.webGISRequestType = builder.webGISRequestType;
		this.portalBlobConnectionJSON = builder.portalBlobConnectionJSON;
		this.portalBlobUrl = builder.portalBlobUrl;
	}

	public WebGISComponent getWebGISComponent() {
		return component;
	}

	public boolean isIncludeNoSQLData() {
		return includeNoSQLData;
	}

	public boolean isIncludeSpatioTempData() {
		return includeSpatioTempData;
	}

	public String getSharedFolder() {
		return sharedFolder;
	}

	public JSONObject getWebGISBackupStore() {
		return webGISBackupStore;
	}

	public String getBackupBucket() {
		return backupBucket;
	}

	public String getPortalBackupS3Region() {
		return portalBackupS3Region;
	}

	public BackupRestoreMode getBackupRestoreMode() {
		return backupRestoreMode;
	}

	public WebGISRequestType getWebGISRequestType() {
		return webGISRequestType;
	}

	public JSONObject getPortalBlobConnectionJSON() {
		return portalBlobConnectionJSON;
	}

	public String getPortalBlobUrl() {
		return portalBlobUrl;
	}

	// Returns a copy of this request with the given request type
	public WebGISDRRequest updateWebGISRequestType(WebGISRequestType webGISRequestType) {
		// Every field except the type carries over, including the same component reference. For
		// example, a CONFIG request with folder "f" and bucket "b" becomes an EXPORT request that
		// still has folder "f" and bucket "b".
		return new WebGISDRRequest.Builder(component).sharedFolder(sharedFolder)
				.webGISBackupStore(webGISBackupStore).includeNoSQLData(includeNoSQLData)
				.includeSpatioTempData(includeSpatioTempData).backupRestoreMode(backupRestoreMode)
				.backupBucket(backupBucket).portalBackupS3Region(portalBackupS3Region)
				.portalBlobConnectionJSON(portalBlobConnectionJSON).portalBlobUrl(portalBlobUrl)
				.webGISRequestType(webGISRequestType).build();
	}
}
