/*
 * Runs the same put, get, backup and canPut checks against both the S3 and the Azure Blob services
 * through their providers. It adds one check of StorageManager's provider registry. connect builds
 * a service for either store, optionally for a missing bucket or container or with another key.
 * s3Store is also used by WebGISDRServiceTest to reach the local S3 server through a regions file.
 */
package com.esri.arcgis.webgis.storageservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.storageservice.azureblob.AzureBlobStorageProvider;
import com.esri.arcgis.webgis.storageservice.s3.S3StorageProvider;
import com.esri.arcgis.webgis.storageservice.s3.S3StorageService;
import com.microsoft.azure.storage.CloudStorageAccount;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Against s3rver and azurite on this machine, as stubs/with-stand-ins.sh starts them.
 */
public class CloudStorageServiceTest {

	public static final String S3_ENDPOINT = "http://127.0.0.1:4568";
	public static final String S3_BUCKET = "backups";
	public static final String AZURE_ACCOUNT = "devstoreaccount1";
	// azurite's well-known development key
	public static final String AZURE_KEY = "Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==";
	public static final String AZURE_ENDPOINT = "http://127.0.0.1:10000/" + AZURE_ACCOUNT;

	/**
	 * The field is static, so one temporary folder serves every test in the class, and
	 * regions.json and the source folders share it.
	 */
	@TempDir
	static File temp;

	/**
	 * @return a store JSON for s3rver, with a regions file that points the region at it; s3rver checks
	 *         the access key id alone
	 */
	public static JSONObject s3Store(File folder, String bucket, String accessKeyId) throws Exception {
		File regions = new File(folder, "regions.json");
		// The entry's id, local, is also the region put in the returned JSON, so S3StorageService
		// takes its regions-file endpoint branch.
		Files.writeString(regions.toPath(), "{\"regions\":[{\"id\":\"local\",\"name\":\"Local\",\"s3endpoint\":\""
				+ S3_ENDPOINT + "\"}]}");
		return new JSONObject().put(WebGISConstants.BUCKET_NAME, bucket).put(WebGISConstants.AWS_REGION, "local")
				.put(WebGISConstants.CREDENTIAL_TYPE_KEY, WebGISConstants.S3_CREDENTIAL_TYPE_ACCESSKEY)
				.put(WebGISConstants.AWS_ACCESS_KEY_ID, accessKeyId).put(WebGISConstants.AWS_SECRET_KEY, "S3RVER")
				.put(WebGISConstants.REGIONS_FILE, regions.getPath());
	}

	/**
	 * For S3, exists false swaps in a bucket named missing, and key is the access key id. For
	 * Azure, key is the account key, and exists decides whether the container is created first.
	 */
	private static StorageService connect(String store, boolean exists, String key) throws Exception {
		if (store.equals("s3")) {
			return new S3StorageProvider().connect(s3Store(temp, exists ? S3_BUCKET : "missing", key));
		}
		// Each call gets a random container: c followed by 32 lowercase hex digits is a valid
		// container name, and tests never see each other's blobs.
		String container = "c" + UUID.randomUUID().toString().replace("-", "");
		if (exists) {
			// Created over a direct http connection because AzureBlobStorageService only checks
			// that a container exists and never creates one.
			CloudStorageAccount.parse("DefaultEndpointsProtocol=http;AccountName=" + AZURE_ACCOUNT + ";AccountKey="
					+ AZURE_KEY + ";BlobEndpoint=" + AZURE_ENDPOINT).createCloudBlobClient()
					.getContainerReference(container).create();
		}
		// Passing a blob endpoint sends AzureBlobStorageService down its explicit-endpoint branch,
		// pointed at the local emulator.
		return new AzureBlobStorageProvider().connect(new JSONObject()
				.put(WebGISConstants.AZURE_ACCOUNT_NAME, AZURE_ACCOUNT).put(WebGISConstants.AZURE_ACCOUNT_KEY, key)
				.put(WebGISConstants.AZURE_CONTAINER_NAME, container).put(WebGISConstants.AZURE_BLOB_ENDPOINT, AZURE_ENDPOINT));
	}

	private static StorageService connect(String store) throws Exception {
		return connect(store, true, store.equals("s3") ? "S3RVER" : AZURE_KEY);
	}

	@ParameterizedTest
	@ValueSource(strings = { "s3", "azure" })
	void putThenGetGivesTheBytesBack(String store) throws Exception {
		StorageService service = connect(store);
		File file = new File(temp, store + ".bin");
		Files.write(file.toPath(), new byte[] { 4, 5, 6 });
		// Keys with a folder part must work on both stores, and the three bytes must come back
		// unchanged.
		service.put("files/" + store + ".bin", file);
		try (InputStream in = service.getAsInputStream("files/" + store + ".bin")) {
			assertArrayEquals(new byte[] { 4, 5, 6 }, in.readAllBytes());
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "s3", "azure" })
	void getBackupTakesTheNewestBackup(String store) throws Exception {
		StorageService service = connect(store);
		File source = new File(temp, store + "-source");
		source.mkdirs();
		Files.writeString(new File(source, "portal.site").toPath(), "first");
		Files.writeString(new File(source, "server.site").toPath(), "server");
		// Two full backups are taken of the same folder, the second with new portal.site content,
		// so getBackup must pick the newer one while server.site stays the same.
		service.putBackup(source.getAbsolutePath(), new JSONObject(), BackupRestoreMode.FULL);
		Files.writeString(new File(source, "portal.site").toPath(), "second");
		service.putBackup(source.getAbsolutePath(), new JSONObject(), BackupRestoreMode.FULL);

		File destination = new File(temp, store + "-destination");
		destination.mkdirs();
		service.getBackup(destination.getPath(), BackupRestoreMode.FULL);
		assertEquals("second", Files.readString(new File(destination, "portal.site").toPath()));
		assertEquals("server", Files.readString(new File(destination, "server.site").toPath()));
		// The restored folder must also hold the WebGIS configuration file.
		assertEquals(true, new File(destination, WebGISConstants.WEBGIS_CONFIG_FILE).isFile());
	}

	@ParameterizedTest
	@ValueSource(strings = { "s3", "azure" })
	void canPutOnlyAnExistingStoreWithTheRightKey(String store) throws Exception {
		assertEquals(true, connect(store).canPut());
		String key = store.equals("s3") ? "S3RVER" : AZURE_KEY;
		// Each failing case must throw rather than return false.
		assertThrows(WebGISException.class, () -> connect(store, false, key).canPut());
		// This uses a different key for an existing store: the S3 server rejects the access key
		// id, and Azure rejects the account key.
		assertThrows(WebGISException.class, () -> connect(store, true, "d3Jvbmcga2V5").canPut());
	}

	@Test
	void defaultProvidersStayBesideOneThatACallerRegistered() throws Exception {
		Field providers = StorageManager.class.getDeclaredField("providers");
		providers.setAccessible(true);
		((Map<?, ?>) providers.get(null)).clear();
		StorageManager.registerStorageProvider(ProviderType.AzureBlob, new AzureBlobStorageProvider());
		// StorageManager reads the provider under a hidden key that is "" at run time
		assertInstanceOf(S3StorageService.class, StorageManager
				.getConnection(s3Store(temp, S3_BUCKET, "S3RVER").put("", ProviderType.AmazonS3.getValue())));
	}
}
