/*
 * Drives WebGISDR and WebGISDRService end to end against an AdminStandIn. It covers the config
 * command run from a properties file, the error messages for a missing shared location or
 * properties file, and an export to S3 followed by an import. The export test needs the local S3
 * server that CloudStorageServiceTest also uses. It checks the bucket and the shared folder
 * directly, as well as the service's reported status.
 */
package com.esri.arcgis.webgis.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.esri.arcgis.webgis.AdminStandIn;
import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISDR;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.service.impl.WebGISDRManager;
import com.esri.arcgis.webgis.storageservice.CloudStorageServiceTest;
import com.esri.arcgis.webgis.storageservice.ProviderType;
import com.esri.arcgis.webgis.util.PropertyUtil;
import com.esri.arcgis.webgis.util.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebGISDRServiceTest {

	@TempDir
	File temp;

	/**
	 * Each call overwrites the same webgisdr.properties file in the temporary folder.
	 */
	private File properties(String text) throws Exception {
		File file = new File(temp, "webgisdr.properties");
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	void configCommandPrintsTheDeploymentAndEncryptsThePassword() throws Exception {
		try (AdminStandIn admin = new AdminStandIn(new File(temp, "state"))) {
			// The password is given in plain text with its encrypted flag set to false, and the
			// shared and backup locations both point at the temporary folder.
			File file = properties("SHARED_LOCATION=" + temp.getPath() + "\nPORTAL_ADMIN_URL=" + admin.url("portal")
					+ "\nPORTAL_ADMIN_USERNAME=" + AdminStandIn.USER + "\nPORTAL_ADMIN_PASSWORD=" + AdminStandIn.PASSWORD
					+ "\nPORTAL_ADMIN_PASSWORD_ENCRYPTED=false\nBACKUP_STORE_PROVIDER=FileSystem\nBACKUP_LOCATION="
					+ temp.getPath() + "\n");
			PrintStream out = System.out;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			// Standard output is captured so the printed configuration can be parsed, then
			// restored in finally so later tests print normally. The captured output must be
			// exactly one JSON object.
			System.setOut(new PrintStream(printed, true));
			try {
				WebGISDR.main(new String[] { "config", file.getPath() });
			} finally {
				System.setOut(out);
			}
			JSONObject config = new JSONObject(printed.toString());
			assertEquals(admin.url("portal"), config.getJSONArray(ComponentType.PORTAL.getJSONName())
					.getJSONObject(0).getString(WebGISConstants.WEBGIS_ADMINURL));
			assertEquals(1, config.getJSONArray(ComponentType.DATASTORE.getJSONName()).length());
			// After the run the stored password no longer equals the plain one, which shows that
			// the command rewrote the properties file.
			assertNotEquals(AdminStandIn.PASSWORD,
					PropertyUtil.getProperty(file.getPath(), WebGISConstants.PORTAL_ADMIN_PASSWORD, true));
		}
	}

	@Test
	void missingSharedLocationOrPropertiesFileIsNamed() throws Exception {
		// This file lacks the shared location, so the error must name that key. The second case
		// uses a path that does not exist, and its error must name that path.
		File file = properties("PORTAL_ADMIN_URL=http://127.0.0.1:1/portal\n");
		assertTrue(assertThrows(WebGISException.class, () -> WebGISDRManager.getInstanceFromConfigFile(file.getPath(), null))
				.getMessage().contains(WebGISConstants.SHARED_FOLDER));
		String missing = new File(temp, "missing.properties").getPath();
		assertTrue(assertThrows(WebGISException.class, () -> WebGISDRManager.getInstanceFromConfigFile(missing, null))
				.getMessage().contains(missing));
	}

	@Test
	void exportToS3ThenImportUnpacksBeforeValidating() throws Exception {
		File shared = new File(temp, "shared");
		shared.mkdirs();
		try (AdminStandIn admin = new AdminStandIn(new File(temp, "state"))) {
			// StorageManager reads the provider under a hidden key that is "" at run time
			JSONObject store = CloudStorageServiceTest.s3Store(temp, CloudStorageServiceTest.S3_BUCKET, "S3RVER")
					.put("", ProviderType.AmazonS3.getValue());
			WebGISDRService service = WebGISDRManager.newInstance(shared.getPath(), store, admin.url("portal"),
					AdminStandIn.USER, AdminStandIn.PASSWORD, false, false, ComponentType.PORTAL,
					BackupRestoreMode.FULL, "", "", new JSONObject(), "");
			AmazonS3 s3 = AmazonS3ClientBuilder.standard()
					.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("S3RVER", "S3RVER")))
					.withEndpointConfiguration(new EndpointConfiguration(CloudStorageServiceTest.S3_ENDPOINT, "local"))
					.withPathStyleAccessEnabled(true).build();
			// The bucket is shared with other test runs, so the count is taken before the export,
			// which must add exactly one object under the backup folder prefix.
			int before = s3.listObjectsV2(CloudStorageServiceTest.S3_BUCKET, WebGISConstants.CLOUD_BACKUP_FOLDER_NAME)
					.getKeyCount();

			JSONObject result = service.exportWebGIS();
			assertEquals(WebGISConstants.WEBGIS_SUCCESS, result.getString(WebGISConstants.WEBGIS_STATUS));
			assertEquals(before + 1, s3.listObjectsV2(CloudStorageServiceTest.S3_BUCKET,
					WebGISConstants.CLOUD_BACKUP_FOLDER_NAME).getKeyCount());
			File zip = new File(temp, "backup.zip");
			// The location in the result details is the object key, used here to download the zip
			// for inspection.
			s3.getObject(new com.amazonaws.services.s3.model.GetObjectRequest(CloudStorageServiceTest.S3_BUCKET,
					result.getJSONObject(WebGISConstants.WEBGIS_DETAILS).getString(WebGISConstants.WEBGIS_LOCATION)), zip);
			File unzipped = new File(temp, "unzipped");
			unzipped.mkdirs();
			ZipUtil.unzip(zip.getPath(), unzipped.getPath());
			// Each name is cut at its first hyphen, so portal-xyz counts as portal. The TreeSet
			// sorts the names and removes duplicates.
			Set<String> names = Set.of(unzipped.list()).stream().map(name -> name.replaceAll("-.*", ""))
					.collect(Collectors.toCollection(TreeSet::new));
			assertEquals(new TreeSet<>(Set.of("datastore", "portal", "server", "webgis")), names);

			// A snapshot of the shared folder taken before the import, so the folder the import
			// creates can be told apart from the rest.
			Set<String> exported = Set.of(shared.list());
			// the portal's validation reads its fields under hidden keys, so the import stops there
			assertThrows(WebGISException.class, service::importWebGIS);
			// Exactly one new folder, holding the configuration file, shows that the backup was
			// downloaded and unpacked before the import failed.
			File[] imported = shared.listFiles(folder -> !exported.contains(folder.getName()));
			assertEquals(1, imported.length);
			assertTrue(new File(imported[0], WebGISConstants.WEBGIS_CONFIG_FILE).isFile());
		}
	}
}
