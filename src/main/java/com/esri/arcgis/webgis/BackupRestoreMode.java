package com.esri.arcgis.webgis;

/**
 * A FULL backup holds the whole site; an INCREMENTAL one builds on the last full backup.
 */
public enum BackupRestoreMode {
	/**
	 * The constant names go into export options and backup file names, and the properties file is
	 * read back with valueOf.
	 */
	FULL, INCREMENTAL
}
