/*
 * Holds message patterns as enum constants. A caller picks a constant and passes values for its
 * numbered placeholders in order through getMessage, which fills them with
 * java.text.MessageFormat.
 */
package com.esri.arcgis.webgis;

import java.text.MessageFormat;

/**
 * The texts that the program logs, prints and puts into its exceptions; {0}, {1}, ... stand for the
 * arguments of getMessage.
 */
public enum Messages {
	BACKUP_DATASTORE_NO_ANCESTORS("The {0} data store {1} has no backup history to restore an incremental backup on."),
	BACKUP_FILE_CREATE_SUCCESS("The backup file {0} was created."),
	BACKUP_NOT_FOUND("No backup was found in {0}."),
	COMPONENT_TOKEN_EMPTY("Could not get a token from the {0}."),
	COMPONENT_REQUEST_FAIL("The request {0} failed: {1}"),
	/**
	 * The pattern ends in a colon and a space and has no slot for a cause, so any detail has to be
	 * joined on after getMessage returns; the same holds for the encrypt and get-property texts.
	 */
	CONFIG_UNABLE_TO_DECRYPT_PASSWD("Unable to decrypt the value of {0} (encrypted flag {1}): "),
	CONFIG_UNABLE_TO_ENCRYPT_PASSWD("Unable to encrypt the value of {0} (encrypted flag {1}): "),
	CREATE_DR_REQUEST_FAIL("Failed to create the request: no portal or server was given."),
	DATASTORE_BACKUP_NOT_MATCH("The {0} data store backup ({1}) does not match: {2} in the backup, {3} in the current site."),
	EMPTY_PARAMETER("The parameter {0} is empty."),
	EMPTY_PROPERTY_VALUE("The property {0} has no value."),
	FAIL_GET_COMPONENT_INFO("Failed to get the {0} information."),
	FAIL_GET_INFO("Failed to get the {0} information of the {1} site."),
	FILESYSTEM_NO_WRITE_PERMISSION("There is no permission to write to {0}."),
	FILE_EMPTY("The file path is empty."),
	FILE_NOT_EXISTS("The file {0} does not exist."),
	FOLDER_EMPTY("The folder path is empty."),
	FOLDER_HAS_NO_WRITE_ACCESS("The folder {0} has no write access."),
	FOLDER_NOT_EXISTS("The folder {0} does not exist."),
	FULL_BACKUP_REQUIRED("A full backup of {0} is required before an incremental one."),
	FULL_RESTORE_REQUIRED("A full restore of {0} is required before an incremental one."),
	GET_PROPERTY_FAIL("Failed to get the property {0} from {1}: "),
	IMPORT_VALIDATION_FAIL("The {0} of the backup do not match those of the current site."),
	INVALID_BACKUP_FILE("The backup mode {0} does not match the mode {1} of {2}."),
	INVALID_BASE_TIMESTAMP("The backup of {0} is based on the backup of {1}, but the current site is based on {2}."),
	INVALID_URL("The URL {0} is not valid."),
	INVALID_URL_PORT("The port {0} is not valid for {1}."),
	NOT_FILE("{0} is not a file."),
	NOT_FOLDER("{0} is not a folder."),
	NOT_RUN("The {0} at {1} is not running."),
	NO_BACKUP_RESTORE_MODE("The current site {0} has no backup mode."),
	OPERATION_TIME_TAKEN("Time taken by the {0}: {1}"),
	PROPERTY_NOT_FOUND("The property {0} was not found in {1}."),
	SERVER_VALIDATION_FAIL("Validation of the server {0} failed."),
	STORE_NOT_EXISTS("The backup store {0} does not exist."),
	STORE_ACCESS_FAIL("Failed to access the backup store {0}: {1}"),
	UNZIP_BACKUP_FILE("Unzipping the backup file {0}."),
	/**
	 * There is no space between "unzip" and the first slot, so whatever is passed is glued
	 * straight onto the word; passing an empty string gives "Time taken to unzip: " followed by
	 * the second argument.
	 */
	UNZIP_TIME_TAKEN("Time taken to unzip{0}: {1}"),
	URL_EMPTY("The URL of {0} is empty."),
	USAGE("Usage: config|export|import <properties file> [<regions file>]"),
	VALIDATE_PARAM_FAIL("Validation of {0} failed: {1} {2}"),
	WEBGIS_INFO_MESSAGE("{0} {1} of the {2} site:"),
	ZIP_BACKUP_FILE("Zipping the backup folder."),
	ZIP_TIME_TAKEN("Time taken to zip{0}: {1}");

	private final String text;

	Messages(String text) {
		this.text = text;
	}

	public String getMessage(Object... args) {
		// MessageFormat reparses the pattern on each call. A slot with no matching argument stays
		// in the output as literal text such as {1`}`, and extra arguments are ignored. Number
		// arguments are formatted for the default locale, so 1234567 becomes "1,234,567". An
		// apostrophe is a quoting character in MessageFormat, so any apostrophe added to a text
		// must be doubled to appear.
		return MessageFormat.format(text, args);
	}
}
