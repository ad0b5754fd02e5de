package com.esri.arcgis.webgis.util;

import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebGISUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(WebGISUtil.class);

	private WebGISUtil() {
	}

	/**
	 * @return the path itself when it is a file, else the newest file in that folder whose name ends
	 *         with the extension
	 */
	public static String getBackupFilePath(String path, String extension) {
		File file = new File(path);
		// A path that is neither a file nor a folder lists as null and ends in the not-found
		// failure.
		if (file.isFile()) {
			return file.getPath();
		}
		File newest = null;
		File[] files = file.listFiles();
		if (files != null) {
			for (File candidate : files) {
				// The extension match is case-sensitive; of files with equal times, the first one
				// listed wins.
				if (candidate.isFile() && candidate.getName().endsWith(extension)
						&& (newest == null || candidate.lastModified() > newest.lastModified())) {
					newest = candidate;
				}
			}
		}
		if (newest == null) {
			throw new WebGISException(Messages.BACKUP_NOT_FOUND.getMessage(path));
		}
		return newest.getPath();
	}

	/**
	 * Logs the time since start with the message and the name, and answers it in seconds.
	 */
	public static String getExecutionTime(long startTime, Messages message, String name) {
		// 1500 ms gives "1.5 s".
		String time = (System.currentTimeMillis() - startTime) / 1000.0 + " s";
		LOGGER.info(message.getMessage(name, time));
		return time;
	}

	/**
	 * @return the date as a text that sorts in time order and may stand in a file name
	 */
	public static String normalizeDate(Date date) {
		// Fields run from year to millisecond, zero-padded, so within one time zone text order is
		// time order. A new formatter is made on each call, as SimpleDateFormat is not
		// thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(date);
	}

	public static String getlocalizedDate(Date date) {
		return DateFormat.getDateTimeInstance().format(date);
	}

	/**
	 * Writes the WebGIS configuration, with the backup's name and time, into the folder.
	 *
	 * @return the path of the configuration file
	 */
	public static String storeWebGISConfig(String folder, String backupName, JSONObject webgisConfigJSON,
			long startTime) throws IOException {
		// These keys are written into the caller's JSON object, which keeps them after the call.
		webgisConfigJSON.put(WebGISConstants.BACKUP_NAME, backupName);
		webgisConfigJSON.put(WebGISConstants.BACKUP_TIMESTAMP, startTime);
		File configFile = new File(folder, WebGISConstants.WEBGIS_CONFIG_FILE);
		// Overwrites any earlier config file in the folder, indented by two spaces.
		FileUtils.writeStringToFile(configFile, webgisConfigJSON.toString(2), StandardCharsets.UTF_8);
		return configFile.getPath();
	}
}
