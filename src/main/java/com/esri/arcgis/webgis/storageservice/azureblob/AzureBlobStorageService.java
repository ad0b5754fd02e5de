/*
 * Wraps one blob container behind the CloudStorageService operations. The constructor turns the
 * store JSON into a connection string and a container reference, and put, getAsInputStream, list
 * and canPut each act on that reference. Any exception the SDK throws in them is rewrapped by
 * failure into a WebGISException that names the container.
 */
package com.esri.arcgis.webgis.storageservice.azureblob;

import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.storageservice.CloudStorageService;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Backups in an Azure Blob container, reached by account name and key at the account's endpoint
 * suffix or at a blob endpoint URL.
 */
public class AzureBlobStorageService extends CloudStorageService {

	private final String containerName;
	/**
	 * Built once in the constructor. Taking a reference does not create the container, which is
	 * why canPut checks that it exists.
	 */
	private final CloudBlobContainer container;

	public AzureBlobStorageService(JSONObject storageJSON) {
		super(storageJSON);
		containerName = required(storageJSON, WebGISConstants.AZURE_CONTAINER_NAME);
		// The parts are joined with semicolons, and the string ends in one so that one more
		// name=value pair can be appended below. The protocol is fixed to https.
		String connectionString = WebGISConstants.AZURE_DEFAULT_ENDPOINTS_PROTOCOL_NAME + "=https;"
				+ WebGISConstants.AZURE_ACCOUNT_NAME_NAME + "=" + required(storageJSON, WebGISConstants.AZURE_ACCOUNT_NAME)
				+ ";" + WebGISConstants.AZURE_ACCOUNT_KEY_NAME + "="
				+ required(storageJSON, WebGISConstants.AZURE_ACCOUNT_KEY) + ";";
		String blobEndpoint = storageJSON.optString(WebGISConstants.AZURE_BLOB_ENDPOINT);
		// Exactly one of the endpoint suffix or the blob endpoint is added. The suffix falls back
		// to AZURE_DEFAULT_DNS, and a non-empty blob endpoint replaces the suffix entirely.
		if (StringUtils.isEmpty(blobEndpoint)) {
			connectionString += WebGISConstants.AZURE_ENDPOINT_SUFFIX_NAME + "=" + storageJSON
					.optString(WebGISConstants.AZURE_ACCOUNT_ENDPOINT, WebGISConstants.AZURE_DEFAULT_DNS);
		} else {
			connectionString += WebGISConstants.AZURE_BLOB_ENDPOINT_NAME + "=" + blobEndpoint;
		}
		// A malformed connection string, such as an account key that cannot be parsed, fails here
		// and is rewrapped.
		try {
			container = CloudStorageAccount.parse(connectionString).createCloudBlobClient()
					.getContainerReference(containerName);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	private WebGISException failure(Exception e) {
		return new WebGISException(Messages.STORE_ACCESS_FAIL.getMessage(containerName, e.getLocalizedMessage()), e);
	}

	@Override
	public void put(String key, File file) throws WebGISException {
		try {
			container.getBlockBlobReference(key).uploadFromFile(file.getPath());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	@Override
	public InputStream getAsInputStream(String key) throws WebGISException {
		try {
			return container.getBlockBlobReference(key).openInputStream();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	@Override
	protected Map<String, Date> list(String prefix) throws WebGISException {
		Map<String, Date> objects = new HashMap<String, Date>();
		try {
			// The flat listing (true) yields blobs only, with no folder entries, so each item can
			// be cast to CloudBlob. The map keys are full blob names and the values are
			// last-modified times.
			for (ListBlobItem item : container.listBlobs(prefix, true)) {
				CloudBlob blob = (CloudBlob) item;
				objects.put(blob.getName(), blob.getProperties().getLastModified());
			}
		} catch (Exception e) {
			throw failure(e);
		}
		return objects;
	}

	/**
	 * @throws WebGISException if the container does not exist or the key is refused
	 */
	@Override
	public boolean canPut() throws WebGISException {
		boolean exists;
		try {
			// A refused key makes exists() throw, which becomes the access failure. Only a plain
			// false means the container is missing.
			exists = container.exists();
		} catch (Exception e) {
			throw failure(e);
		}
		if (!exists) {
			throw new WebGISException(Messages.STORE_NOT_EXISTS.getMessage(containerName));
		}
		// Never returns false, because every failing case throws.
		return true;
	}
}
