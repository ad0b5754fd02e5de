/*
 * Builds WebGISDRRequest objects either from explicit values or from a properties file.
 * createFromConfigFile reads the portal admin settings, backup options, backup store description
 * and the portal's own backup settings, decrypting protected values through PropertyUtil. It
 * assembles the store and blob-connection JSON objects and passes everything to the full create
 * overload. Whether a property is required is passed to PropertyUtil, which does the enforcing.
 */
package com.esri.arcgis.webgis.service.impl;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.storageservice.ProviderType;
import com.esri.arcgis.webgis.util.PropertyUtil;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class WebGISDRRequestFactory {

	/**
	 * Only the static methods are meant to be used.
	 */
	private WebGISDRRequestFactory() {
	}

	public static WebGISDRRequest create(String sharedFolder, JSONObject webGISBackUpStorageJSON, String adminURL,
			String adminUser, String adminPassword, boolean includeNoSQLData, boolean includeSpatioTempData,
			ComponentType type, BackupRestoreMode backupRestoreMode, String backupBucketName,
			String portalBackupS3Region, JSONObject portalBlobConnectionJSON, String portalBackupBlobUrl) {
		return new WebGISDRRequest.Builder(adminURL, adminUser, adminPassword, type).sharedFolder(sharedFolder)
				.webGISBackupStore(webGISBackUpStorageJSON).includeNoSQLData(includeNoSQLData)
				.includeSpatioTempData(includeSpatioTempData).backupRestoreMode(backupRestoreMode)
				.backupBucket(backupBucketName).portalBackupS3Region(portalBackupS3Region)
				.portalBlobConnectionJSON(portalBlobConnectionJSON).portalBlobUrl(portalBackupBlobUrl).build();
	}

	/**
	 * Sets only the URL, credentials and type; every other field keeps the Builder's default.
	 */
	public static WebGISDRRequest create(String adminURL, String adminUser, String adminPassword, ComponentType type) {
		return new WebGISDRRequest.Builder(adminURL, adminUser, adminPassword, type).build();
	}

	/**
	 * Builds a request for the portal, the backup store and the portal's own backup settings that the
	 * properties file names. Plain passwords and account keys are encrypted in the file.
	 */
	public static WebGISDRRequest createFromConfigFile(String configFilePath, String regionsJsonPath) {
		String sharedFolder = PropertyUtil.getProperty(configFilePath, WebGISConstants.SHARED_FOLDER, true);
		String adminUrl = PropertyUtil.getProperty(configFilePath, WebGISConstants.PORTAL_ADMIN_URL, true);
		String adminUser = PropertyUtil.getProperty(configFilePath, WebGISConstants.PORTAL_ADMIN_USERNAME, true);
		String adminPassword = PropertyUtil.getDecryptedProperty(configFilePath, WebGISConstants.PORTAL_ADMIN_PASSWORD,
				WebGISConstants.PORTAL_ADMIN_PASSWORD_ENCRYPTED, true);
		// parseBoolean treats null, empty and any text other than "true" (in any case) as false,
		// so a missing flag means false.
		boolean includeNoSQLData = Boolean
				.parseBoolean(PropertyUtil.getProperty(configFilePath, WebGISConstants.INCLUDE_NOSQL_DATA, false));
		boolean includeSpatioTempData = Boolean.parseBoolean(
				PropertyUtil.getProperty(configFilePath, WebGISConstants.INCLUDE_SPATIOTEMPORAL_DATA, false));
		String mode = PropertyUtil.getProperty(configFilePath, WebGISConstants.BACKUP_RESTORE_MODE, false);
		// An absent or empty mode means FULL. Otherwise the text is upper-cased, so "incremental"
		// works, and any other value makes valueOf throw IllegalArgumentException.
		BackupRestoreMode backupRestoreMode = StringUtils.isEmpty(mode) ? BackupRestoreMode.FULL
				: BackupRestoreMode.valueOf(mode.toUpperCase());

		JSONObject store = new JSONObject();
		// The provider decides which keys the store JSON gets, and the resolved provider's value
		// is stored rather than the raw property text.
		ProviderType provider = ProviderType
				.fromValue(PropertyUtil.getProperty(configFilePath, WebGISConstants.BACKUP_STORE_PROVIDER, true));
		store.put(WebGISConstants.PROVIDER, provider.getValue());
		if (provider == ProviderType.FileSystem) {
			put(store, WebGISConstants.WEBGIS_LOCATION, configFilePath, WebGISConstants.BACKUP_LOCATION, true);
		} else if (provider == ProviderType.AmazonS3) {
			put(store, WebGISConstants.BUCKET_NAME, configFilePath, WebGISConstants.S3_BUCKET, true);
			put(store, WebGISConstants.AWS_REGION, configFilePath, WebGISConstants.S3_REGION, false);
			put(store, WebGISConstants.CREDENTIAL_TYPE_KEY, configFilePath, WebGISConstants.S3_CREDENTIALTYPE, true);
			// Only the access-key credential type (matched ignoring case) reads the key pair; for
			// any other type no key fields are added.
			if (WebGISConstants.S3_CREDENTIAL_TYPE_ACCESSKEY
					.equalsIgnoreCase(store.getString(WebGISConstants.CREDENTIAL_TYPE_KEY))) {
				put(store, WebGISConstants.AWS_ACCESS_KEY_ID, configFilePath, WebGISConstants.S3_ACCESSKEY, true);
				store.put(WebGISConstants.AWS_SECRET_KEY, PropertyUtil.getDecryptedProperty(configFilePath,
						WebGISConstants.S3_SECRETKEY, WebGISConstants.S3_ENCRYPTED, true));
			}
			put(store, WebGISConstants.BACKUP_NAME, configFilePath, WebGISConstants.S3_BACKUP_NAME, false);
			// putOpt skips null, so the regions key appears only when a regions file path was
			// given.
			store.putOpt(WebGISConstants.REGIONS_FILE, regionsJsonPath);
		} else {
			put(store, WebGISConstants.AZURE_ACCOUNT_NAME, configFilePath, WebGISConstants.AZURE_BLOB_ACCOUNT_NAME, true);
			store.put(WebGISConstants.AZURE_ACCOUNT_KEY, PropertyUtil.getDecryptedProperty(configFilePath,
					WebGISConstants.AZURE_BLOB_ACCOUNT_KEY, WebGISConstants.AZURE_BLOB_ACCOUNT_KEY_ENCRYPTED, true));
			put(store, WebGISConstants.AZURE_ACCOUNT_ENDPOINT, configFilePath,
					WebGISConstants.AZURE_BLOB_ACCOUNT_ENDPOINT_SUFFIX, false);
			put(store, WebGISConstants.AZURE_CONTAINER_NAME, configFilePath, WebGISConstants.AZURE_BLOB_CONTAINER_NAME,
					true);
			put(store, WebGISConstants.AZURE_BLOB_ENDPOINT, configFilePath, WebGISConstants.AZURE_BLOB_ENDPOINT_URL, false);
			put(store, WebGISConstants.BACKUP_NAME, configFilePath, WebGISConstants.AZURE_BLOB_BACKUP_NAME, false);
		}

		// Built even when no portal blob property is set; in that case it stays an empty object.
		JSONObject portalBlobConnection = new JSONObject();
		put(portalBlobConnection, WebGISConstants.PORTAL_BLOB_ACCOUNT_NAME, configFilePath,
				WebGISConstants.PORTAL_BACKUP_BLOB_ACCOUNT_NAME, false);
		// All portal blob settings are optional; a key that is absent adds nothing here.
		portalBlobConnection.putOpt(WebGISConstants.PORTAL_BLOB_ACCOUNT_KEY,
				PropertyUtil.getDecryptedProperty(configFilePath, WebGISConstants.PORTAL_BACKUP_BLOB_ACCOUNT_KEY,
						WebGISConstants.PORTAL_BACKUP_BLOB_ACCOUNT_KEY_ENCRYPTED, false));
		put(portalBlobConnection, WebGISConstants.PORTAL_BLOB_ACCOUNT_ENDPOINT, configFilePath,
				WebGISConstants.PORTAL_BACKUP_BLOB_ACCOUNT_ENDPOINT_SUFFIX, false);
		put(portalBlobConnection, WebGISConstants.AZURE_CONTAINER_NAME, configFilePath,
				WebGISConstants.PORTAL_BACKUP_BLOB_CONTAINER_NAME, false);

		// The request type is always PORTAL, so discovery starts from the portal named in the
		// file.
		return create(sharedFolder, store, adminUrl, adminUser, adminPassword, includeNoSQLData,
				includeSpatioTempData, ComponentType.PORTAL, backupRestoreMode,
				PropertyUtil.getProperty(configFilePath, WebGISConstants.PORTAL_BACKUP_S3_BUCKET, false),
				PropertyUtil.getProperty(configFilePath, WebGISConstants.PORTAL_BACKUP_S3_REGION, false),
				portalBlobConnection,
				PropertyUtil.getProperty(configFilePath, WebGISConstants.PORTAL_BACKUP_BLOB_ENDPOINT_URL, false));
	}

	// puts the value of the property, if it has one, under the key
	private static void put(JSONObject json, String key, String configFilePath, String property, boolean required) {
		// putOpt skips a null value, so a property that PropertyUtil returns as null adds no key
		// instead of storing null.
		json.putOpt(key, PropertyUtil.getProperty(configFilePath, property, required));
	}
}
