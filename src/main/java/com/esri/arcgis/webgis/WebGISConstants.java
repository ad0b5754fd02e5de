/*
 * Holds string keys, file names, delimiters and a thread count as compile-time constants in a
 * class that cannot be instantiated. The upper-case names with underscores are entry keys of a
 * properties file. The camel-case names are field names in JSON documents and in the settings for
 * S3 buckets and Azure Blob containers. Several constants in different groups hold the same
 * string, such as "adminURL" or "id", so they match the same key while still being separate
 * declarations. Being static final String literals, they are inlined into the classes that use
 * them, so changing a value needs those classes recompiled.
 */
package com.esri.arcgis.webgis;

public class WebGISConstants {

	/**
	 * Prevent instantiation
	 */
	private WebGISConstants() {
		// Throwing here, rather than leaving the body empty, makes even a reflective call to this
		// private constructor fail, so no instance ever exists.
		throw new AssertionError();
	}

	public static final String CURRENT_VERSION = "10.6.1";

	/* File names */
	public static final String WEBGIS_BACKUP_EXTENSION = ".webgissite";
	/**
	 * A bare file name with no directory part; the folder it is resolved against is chosen outside
	 * this class.
	 */
	public static final String WEBGIS_CONFIG_FILE = "webgis-config.json";
	public static final String CLOUD_REGIONS_FILE = "regionsforcloudstorage.dat";
	
	/**
	 * A forward slash, the separator inside S3 and Azure Blob object keys, unlike the
	 * platform-dependent File.separator.
	 */
	public static final String CLOUD_DELIMITER = "/";
	
	/**
	 * CLOUD_BACKUP_FOLDER_NAME also contains a hyphen, so "webgisdr-backup".split("-") already
	 * yields two pieces before any name built with this delimiter is added.
	 */
	public static final String FILE_NAME_DELIMITER = "-";
	
	public static final String PROVIDER = "provider";
	public static final String CONNECTION_STRING = "connectionString";


	public static final String CLOUD_BACKUP_FOLDER_NAME = "webgisdr-backup";


	/**
	 * The key contains a space, which java.util.Properties treats as the end of a key unless it is
	 * escaped.
	 */
	public static final String SERVER_SERVICE_URL = "service URL";
	public static final String AMAZON_S3_BUCKET = "bucket";
	/**
	 * Same string as AWS_REGION, so either constant matches the same field.
	 */
	public static final String AMAZON_S3_REGION = "region";

	/*
	 * WebGISDRConfiguration.json program properties
	 */

	public static final String WEBGIS_PORTAL_JSON_NAME = "portals";
	public static final String WEBGIS_SERVER_JSON_NAME = "servers";
	public static final String WEBGIS_DATASTORE_JSON_NAME = "dataStores";
	public static final String WEBGIS_LOCATION = "location";
	/**
	 * The field name baseBackupTimeStamp differs from FULL_BACKUP_TIMESTAMP and BACKUP_TIMESTAMP
	 * below, so these three are distinct keys.
	 */
	public static final String WEBGIS_TIMESTAMP = "baseBackupTimeStamp";
	public static final String WEBGIS_BACKUP_RESTORE_MODE = "mode";
	public static final String WEBGIS_STATUS = "status";
	/**
	 * Same value as PORTAL_ADMIN_URL_NAME, SERVER_ADMIN_URL_NAME and DATASTORE_ADMIN_URL_NAME.
	 */
	public static final String WEBGIS_ADMINURL = "adminURL";
	public static final String WEBGIS_MESSAGE = "message";
	public static final String WEBGIS_TOTAL_TIME = "totalTime";
	public static final String WEBGIS_VERSION = "version";
	public static final String WEBGIS_DETAILS = "details";
	public static final String WEBGIS_SUCCESS = "success";
	/*
	 * WebGISDRConfiguration.properties Program Properties
	 */

	public static final String SHARED_FOLDER = "SHARED_LOCATION";
	/**
	 * Properties keys are matched case-sensitively, so these must appear in the file exactly as
	 * written here.
	 */
	public static final String BACKUP_STORE = "BACKUP_STORE";
	public static final String PORTAL_ADMIN_URL = "PORTAL_ADMIN_URL";
	public static final String PORTAL_ADMIN_USERNAME = "PORTAL_ADMIN_USERNAME";
	public static final String PORTAL_ADMIN_PASSWORD = "PORTAL_ADMIN_PASSWORD";
	/**
	 * A separate key from PORTAL_ADMIN_PASSWORD; the same plain and _ENCRYPTED pairing recurs for
	 * the blob account keys below.
	 */
	public static final String PORTAL_ADMIN_PASSWORD_ENCRYPTED = "PORTAL_ADMIN_PASSWORD_ENCRYPTED";
	/**
	 * The constant's name and its value differ: the properties file must contain
	 * INCLUDE_SCENE_TILE_CACHES for a lookup through this constant to find anything.
	 */
	public static final String INCLUDE_NOSQL_DATA = "INCLUDE_SCENE_TILE_CACHES";
	public static final String INCLUDE_SPATIOTEMPORAL_DATA = "INCLUDE_SPATIOTEMPORAL_DATA";
	
	public static final String BACKUP_RESTORE_MODE = "BACKUP_RESTORE_MODE";
	public static final String BACKUP_STORE_PROVIDER = "BACKUP_STORE_PROVIDER";
	public static final String BACKUP_LOCATION = "BACKUP_LOCATION";
	/**
	 * The PORTAL_BACKUP_ prefix keeps these keys apart from S3_BUCKET and S3_REGION below, so both
	 * sets of settings can sit in one file.
	 */
	public static final String PORTAL_BACKUP_S3_BUCKET = "PORTAL_BACKUP_S3_BUCKET";
	public static final String PORTAL_BACKUP_S3_REGION = "PORTAL_BACKUP_S3_REGION";
	/* Azure */
	public static final String PORTAL_BACKUP_BLOB_ACCOUNT_NAME = "PORTAL_BACKUP_BLOB_ACCOUNT_NAME";
	public static final String PORTAL_BACKUP_BLOB_ACCOUNT_KEY = "PORTAL_BACKUP_BLOB_ACCOUNT_KEY";
	public static final String PORTAL_BACKUP_BLOB_ACCOUNT_KEY_ENCRYPTED = "PORTAL_BACKUP_BLOB_ACCOUNT_KEY_ENCRYPTED";
	public static final String PORTAL_BACKUP_BLOB_ACCOUNT_ENDPOINT_SUFFIX = "PORTAL_BACKUP_BLOB_ACCOUNT_ENDPOINT_SUFFIX";
	public static final String PORTAL_BACKUP_BLOB_CONTAINER_NAME = "PORTAL_BACKUP_BLOB_CONTAINER_NAME";
	public static final String PORTAL_BACKUP_BLOB_ENDPOINT_URL = "PORTAL_BACKUP_BLOB_ENDPOINT_URL";
	
	/*
	 * WebGISDRConfiguration.properties Portal Properties
	 */
	public static final String S3_ACCESSKEY = "S3_ACCESSKEY";
	public static final String S3_SECRETKEY = "S3_SECRETKEY";
	public static final String S3_BUCKET = "S3_BUCKET";
	/**
	 * S3_CREDENTIAL_TYPE_IAMROLE and S3_CREDENTIAL_TYPE_ACCESSKEY further down hold the two
	 * credential type strings defined in this class.
	 */
	public static final String S3_CREDENTIALTYPE = "S3_CREDENTIALTYPE";
	public static final String S3_REGION = "S3_REGION";
	public static final String S3_BACKUP_NAME = "S3_BACKUP_NAME";
	
	/**
	 * WebGISDRConfiguration.properties - Azure Blob
	 */
	public static final String AZURE_BLOB_ACCOUNT_NAME = "AZURE_BLOB_ACCOUNT_NAME";
	public static final String AZURE_BLOB_ACCOUNT_KEY = "AZURE_BLOB_ACCOUNT_KEY";
	public static final String AZURE_BLOB_ACCOUNT_KEY_ENCRYPTED = "AZURE_BLOB_ACCOUNT_KEY_ENCRYPTED";
	public static final String AZURE_BLOB_ACCOUNT_ENDPOINT_SUFFIX = "AZURE_BLOB_ACCOUNT_ENDPOINT_SUFFIX";
	public static final String AZURE_BLOB_CONTAINER_NAME = "AZURE_BLOB_CONTAINER_NAME";
	public static final String AZURE_BLOB_ENDPOINT_URL = "AZURE_BLOB_ENDPOINT_URL";
	
	public static final String AZURE_BLOB_BACKUP_NAME = "AZURE_BLOB_BACKUP_NAME";
	
	/*
	 * WebGISDR Cloud Regions file properties
	 */

	public static final String CLOUD_REGIONS = "regions";
	/**
	 * Same value "id" as SERVER_ID and DATASTORE_ID.
	 */
	public static final String CLOUD_ID = "id";
	public static final String CLOUD_NAME = "name";
	/**
	 * The field name is s3endpoint, not a name that matches the constant's wording.
	 */
	public static final String CLOUD_ENDPOINT = "s3endpoint";

	/*
	 * WebGISDRConfiguration.json Portal Properties
	 */

	public static final String FULL_BACKUP_TIMESTAMP = "fullBackupTimeStamp";
	public static final String FULL_RESTORE_TIMESTAMP = "fullRestoreTimeStamp";
	public static final String BACKUP_TIMESTAMP = "backupTimeStamp";
	public static final String BACKUP_NAME = "backupName";
	public static final String PUBLIC_PORTAL_URL_NAME = "publicPortalURL";
	public static final String PRIVATE_PORTAL_URL_NAME = "privatePortalURL";
	public static final String PRIMARY_MACHINE_URL_NAME = "primaryMachineURL";
	/**
	 * Repeats "adminURL", the same value as WEBGIS_ADMINURL.
	 */
	public static final String PORTAL_ADMIN_URL_NAME = "adminURL";
	public static final String PORTAL_USENAME = "username";
	public static final String PORTAL_PASSWORD = "password";
	
	public static final String PORTAL_PROVIDER_TYPE = "providerType";
	public static final String PORTAL_BACKUP_BUCKET_NAME = "backupBucket";
	public static final String PORTAL_BACKUP_REGION_NAME = "backupRegion";
	public static final String PORTAL_BACKUP_BLOB_CONNECTION = "blobConnnection";
	public static final String PORTAL_BACKUP_BLOB_URL = "blobUrl";
	/**
	 * Same value as AZURE_ACCOUNT_KEY.
	 */
	public static final String PORTAL_BLOB_ACCOUNT_KEY = "accountKey";
	public static final String PORTAL_BLOB_ACCOUNT_NAME = "accountName";
	/**
	 * Same value as CREDENTIAL_TYPE_KEY.
	 */
	public static final String PORTAL_BLOB_CREDENTIALTYPE = "credentialType";
	/**
	 * Same value as AZURE_ACCOUNT_ENDPOINT.
	 */
	public static final String PORTAL_BLOB_ACCOUNT_ENDPOINT = "accountEndpoint";
	public static final String PORTAL_BLOB_IS_ACCOUNT_KEY_ENCRYPTED = "isEncrypted";
	
	/*
	 * WebGISDRConfiguration.json Server Properties
	 */

	public static final String PUBLIC_SERVER_URL_NAME = "serverURL";
	public static final String SERVER_ADMIN_URL_NAME = "adminURL";
	public static final String IS_HOSTED_SERVER = "isHosted";
	public static final String SERVER_USENAME = "username";
	public static final String SERVER_PASSWORD = "password";
	public static final String SERVER_ID = "id";
	public static final String SERVER_VERSION = "version";

	/*
	 * WebGISDRConfiguration.json Server DataStore
	 */

	public static final String DATASTORE_REGISTERED_SERVER_URL_NAME = "serverURL";
	public static final String DATASTORE_ADMIN_URL_NAME = "adminURL";
	public static final String DATASTORE_ROLE_NAME = "role";
	public static final String DATASTORE_BACKUP_FOLDER_NAME = "backupLoc";
	/**
	 * Same value "backupName" as BACKUP_NAME.
	 */
	public static final String DATASTORE_BACKUP_FILE_NAME = "backupName";
	public static final String DATASTORE_INCLUDE_NOSQLDATA_NAME = "includeNoSQLData";
	public static final String DATASTORE_SPATIOTEMPORAL_DATA_NAME = "includeSpatioTempData";
	public static final String DATASTORE_JSON_KEY_NAME = "dataStore";
	public static final String DATASTORE_STAGING_FOLDER_NAME = "stagingDir";
	public static final String DATASTORE_ID = "id";
	/**
	 * The field named here and the values relational, tileCache and spatioTemporal below are
	 * defined together as one set.
	 */
	public static final String DATASTORE_STORE_TYPES = "storeTypes";
	public static final String DATASTORE_ANCESTORS = "ancestors";
	public static final String DATASTORE_RELATIONAL = "relational";
	public static final String DATASTORE_TILECACHE = "tileCache";
	public static final String DATASTORE_SPATIOTEMPORAL = "spatioTemporal";
	public static final String DATASTORE_DS_FEATURE = "dsFeature";
	public static final String DATASTORE_STORE_TYPE = "storeType";
	public static final String DATASTORE_MACHINES = "machines";
	public static final String DATASTORE_SNAPSHOT_NAME = "name";
	public static final String DATASTORE_SNAPSHOT_TYPE_NAME = "type";
	/**
	 * FullSnapshot and IncrementalSnapshot are values for the field named by
	 * DATASTORE_SNAPSHOT_TYPE_NAME, not keys.
	 */
	public static final String DATASTORE_FULL_SNAPSHOT = "FullSnapshot";
	public static final String DATASTORE_INCREMENTAL_SNAPSHOT = "IncrementalSnapshot";
	
	/**
	 * The two values mix case styles, IAMRole and accessKey, so an exact string comparison must
	 * keep each as written.
	 */
	public static final String S3_CREDENTIAL_TYPE_IAMROLE = "IAMRole";
	public static final String S3_CREDENTIAL_TYPE_ACCESSKEY = "accessKey";
	/**
	 * Although it sits among JSON values, this one follows the upper-case style of the properties
	 * keys.
	 */
	public static final String S3_ENCRYPTED = "S3_ENCRYPTED";

	

	/**
	 * Constants for AWS S3 bucket
	 */
	public static final String CREDENTIAL_TYPE_KEY = "credentialType";
	public static final String AWS_ACCESS_KEY_ID = "accessKeyId";
	public static final String AWS_SECRET_KEY = "secretAccessKey";
	public static final String AWS_REGION = "region";
	public static final String BUCKET_NAME = "bucketName";
	public static final String REGIONS_FILE = "regionsFile";

	/**
	 * Constants for Azure object store
	 */
	public static final String AZURE_ACCOUNT_KEY_NAME = "AccountKey";
	/**
	 * AccountName, AccountKey, EndpointSuffix, BlobEndpoint and DefaultEndpointsProtocol are the
	 * field names of an Azure Storage connection string, which is a list of name=value pairs
	 * separated by semicolons.
	 */
	public static final String AZURE_ACCOUNT_NAME_NAME = "AccountName";
	/**
	 * The endpoint suffix of the public Azure cloud; other Azure clouds use different suffixes.
	 */
	public static final String AZURE_DEFAULT_DNS = "core.windows.net";
	public static final String AZURE_ENDPOINT_SUFFIX_NAME = "EndpointSuffix";
	public static final String AZURE_BLOB_ENDPOINT_NAME = "BlobEndpoint";
	public static final String AZURE_DEFAULT_ENDPOINTS_PROTOCOL_NAME = "DefaultEndpointsProtocol";
	/**
	 * These are the lower camel-case forms of the capitalised connection string names above, so
	 * AccountKey and accountKey are distinct keys.
	 */
	public static final String AZURE_ACCOUNT_KEY = "accountKey";
	public static final String AZURE_ACCOUNT_NAME = "accountName";
	public static final String AZURE_ACCOUNT_ENDPOINT = "accountEndpoint";
	public static final String AZURE_CONTAINER_NAME = "container";
	public static final String AZURE_BLOB_ENDPOINT = "blobEndpoint"; 
	
	
	/**
	 * Constant variables
	 */
	public static final int NUM_THREADS = 8;	// Number of threads for threading tasks

}
