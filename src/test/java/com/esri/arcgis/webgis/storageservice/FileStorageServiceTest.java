/*
 * Tests the file-backed storage service that its provider returns. Single files are stored under a
 * relative key and read back as a stream. A whole folder is stored as one backup entry and
 * restored with a config file added. Connecting is refused when there is no existing folder. Each
 * test builds its store inside the JUnit temporary folder, so no state is shared between tests.
 */
package com.esri.arcgis.webgis.storageservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.storageservice.file.FileStorageProvider;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileStorageServiceTest {

	@TempDir
	File temp;

	// FileStorageService reads its folder under a hidden key that is "" at run time
	private StorageService connect(File store) {
		// The folder is created before connecting because the provider refuses a path that does
		// not exist, as the last test shows.
		store.mkdirs();
		return new FileStorageProvider().connect(new JSONObject().put("", store.getAbsolutePath()));
	}

	@Test
	void putThenGetGivesTheBytesBack() throws Exception {
		StorageService service = connect(new File(temp, "store"));
		File file = new File(temp, "file.bin");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		// The key includes a subfolder, so the store must create "folder" beneath itself for this
		// put to succeed.
		service.put("folder/file.bin", file);
		try (InputStream in = service.getAsInputStream("folder/file.bin")) {
			assertArrayEquals(new byte[] { 1, 2, 3 }, in.readAllBytes());
		}
		assertEquals(true, service.canPut());
	}

	@Test
	void putBackupThenGetBackupGivesTheFolderBack() throws Exception {
		File store = new File(temp, "store");
		StorageService service = connect(store);
		File source = new File(temp, "source");
		source.mkdirs();
		Files.writeString(new File(source, "portal.site").toPath(), "portal");
		Files.writeString(new File(source, "server.site").toPath(), "server");
		service.putBackup(source.getAbsolutePath(), new JSONObject().put("portals", "[]"), BackupRestoreMode.FULL);
		// The two site files and the config are stored together as a single entry, so exactly one
		// name is listed in the store.
		assertEquals(1, store.list().length);

		File destination = new File(temp, "destination");
		destination.mkdirs();
		service.getBackup(destination.getPath(), BackupRestoreMode.FULL);
		assertEquals("portal", Files.readString(new File(destination, "portal.site").toPath()));
		assertEquals("server", Files.readString(new File(destination, "server.site").toPath()));
		// The restore writes the config file next to the site files, even though the source folder
		// never had one.
		assertEquals(true, new File(destination, WebGISConstants.WEBGIS_CONFIG_FILE).isFile());
	}

	@Test
	void storeWithoutAFolderIsRefused() {
		assertThrows(WebGISException.class, () -> new FileStorageProvider().connect(new JSONObject()));
		File missing = new File(temp, "missing");
		assertThrows(WebGISException.class,
				() -> new FileStorageProvider().connect(new JSONObject().put("", missing.getPath())));
		// Connecting succeeds here because connect creates the folder first.
		StorageService service = connect(missing);
		missing.delete();
		// The folder was deleted after connecting, and canPut then throws, so canPut looks at the
		// folder again when it is called.
		assertThrows(WebGISException.class, service::canPut);
	}
}
