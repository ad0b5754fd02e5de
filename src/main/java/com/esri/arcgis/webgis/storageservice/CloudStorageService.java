/*
 * Holds the backup logic shared by cloud stores, while listing, uploading and downloading objects
 * come from the concrete store. putBackup writes the configuration into the source folder, zips it
 * to a temporary file and uploads it under a key built from the time and mode. getBackup downloads
 * either the configured backup name or the most recently modified object under the prefix, then
 * unzips it into the destination. The temporary zip is deleted in both directions, even on
 * failure.
 */
package com.esri.arcgis.webgis.storageservice;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.util.Args;
import com.esri.arcgis.webgis.util.WebGISUtil;
import com.esri.arcgis.webgis.util.ZipUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A backup store in the cloud: backups are zip archives under CLOUD_BACKUP_FOLDER_NAME.
 */
public abstract class CloudStorageService implements StorageService {

	private static final Logger LOGGER = LoggerFactory.getLogger(CloudStorageService.class);
	/**
	 * Every key this class writes or looks up starts with this prefix.
	 */
	private static final String PREFIX = WebGISConstants.CLOUD_BACKUP_FOLDER_NAME + WebGISConstants.CLOUD_DELIMITER;

	// the backup that getBackup takes; the newest where empty
	private final String backupName;

	protected CloudStorageService(JSONObject storageJSON) {
		// optString gives an empty string when the key is absent, which getBackup reads as "take
		// the newest".
		backupName = storageJSON.optString(WebGISConstants.BACKUP_NAME);
	}

	/**
	 * For concrete stores: an absent or empty value throws with the key's name.
	 */
	protected static String required(JSONObject storageJSON, String key) {
		String value = storageJSON.optString(key);
		if (StringUtils.isEmpty(value)) {
			throw new WebGISException(Messages.EMPTY_PARAMETER.getMessage(key));
		}
		return value;
	}

	/**
	 * @return the time each object whose key starts with the prefix was last modified, by its key
	 */
	protected abstract Map<String, Date> list(String prefix) throws WebGISException;

	// the key of the newest object whose key starts with the prefix, or null if there is none
	private String newestKey(String prefix) {
		String newest = null;
		Date newestModified = null;
		for (Map.Entry<String, Date> object : list(prefix).entrySet()) {
			// The first entry always wins because newer is 1. A later entry wins if it was
			// modified later, or at an equal time if its key sorts higher, so ties resolve the
			// same way whatever order the map gives; keys a and b both modified at time T give b.
			int newer = newest == null ? 1 : object.getValue().compareTo(newestModified);
			if (newer > 0 || (newer == 0 && object.getKey().compareTo(newest) > 0)) {
				newest = object.getKey();
				newestModified = object.getValue();
			}
		}
		return newest;
	}

	@Override
	public JSONObject putBackup(String source, JSONObject webgisConfigJSON, BackupRestoreMode backupRestoreMode)
			throws Exception {
		Args.checkForNull(backupRestoreMode);
		long startTime = System.currentTimeMillis();
		// The name is the normalized start time, the delimiter, the mode name and the backup
		// extension, so an incremental backup's name carries INCREMENTAL.
		String backupFileName = WebGISUtil.normalizeDate(new Date(startTime)) + WebGISConstants.FILE_NAME_DELIMITER
				+ backupRestoreMode.name() + WebGISConstants.WEBGIS_BACKUP_EXTENSION;
		// The configuration is written before zipping so that the archive contains the file that
		// import reads back.
		WebGISUtil.storeWebGISConfig(source, backupFileName, webgisConfigJSON, startTime);
		LOGGER.info(Messages.ZIP_BACKUP_FILE.getMessage());
		File zip = File.createTempFile(backupFileName, null);
		try {
			ZipUtil.zip(source, zip.getPath());
			String key = PREFIX + backupFileName;
			put(key, zip);
			LOGGER.info(Messages.BACKUP_FILE_CREATE_SUCCESS.getMessage(key));
			return result(startTime, Messages.ZIP_TIME_TAKEN, key);
		} finally {
			// Runs whether or not the upload succeeded, so no temporary zip is left behind.
			zip.delete();
		}
	}

	@Override
	public JSONObject getBackup(String destination, BackupRestoreMode backupRestoreMode) throws Exception {
		long startTime = System.currentTimeMillis();
		// A configured name is joined to the prefix without checking that it exists; only an empty
		// name triggers the search for the newest object.
		String key = StringUtils.isEmpty(backupName) ? newestKey(PREFIX) : PREFIX + backupName;
		if (key == null) {
			throw new WebGISException(Messages.BACKUP_NOT_FOUND.getMessage(PREFIX));
		}
		LOGGER.info(Messages.UNZIP_BACKUP_FILE.getMessage(key));
		File zip = File.createTempFile(WebGISConstants.CLOUD_BACKUP_FOLDER_NAME, null);
		try {
			// try-with-resources closes the download stream before unzipping starts.
			try (InputStream in = getAsInputStream(key)) {
				FileUtils.copyInputStreamToFile(in, zip);
			}
			ZipUtil.unzip(zip.getPath(), destination);
		} finally {
			zip.delete();
		}
		return result(startTime, Messages.UNZIP_TIME_TAKEN, destination);
	}

	private static JSONObject result(long startTime, Messages timeTaken, String location) {
		// The elapsed-time message gets an empty string as its first argument.
		return new JSONObject().put(WebGISConstants.WEBGIS_TOTAL_TIME, WebGISUtil.getExecutionTime(startTime, timeTaken, ""))
				.put(WebGISConstants.WEBGIS_STATUS, WebGISConstants.WEBGIS_SUCCESS)
				.put(WebGISConstants.WEBGIS_LOCATION, location);
	}
}
