/*
 * Tests the checks that run before a backup or restore. Paths must name an existing folder or file
 * of the right kind. Two modes must agree, and incremental work needs non-zero, matching counts.
 * Incoming components must be present in the current site, and URLs are compared loosely. Failures
 * surface as WebGISException, whose message is compared with the expected Messages text filled
 * with the same arguments.
 */
package com.esri.arcgis.webgis.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.WebGISRequestType;
import com.esri.arcgis.webgis.component.Server;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidationUtilTest {

	private static final BackupRestoreMode FULL = BackupRestoreMode.FULL;
	private static final BackupRestoreMode INCREMENTAL = BackupRestoreMode.INCREMENTAL;

	@TempDir
	File temp;

	@Test
	void directoryAndFileMustExistAsSuch() throws Exception {
		File file = new File(temp, "file.txt");
		file.createNewFile();
		File missing = new File(temp, "missing");
		ValidationUtil.validateDirectory(temp.getPath());
		ValidationUtil.validateFile(file.getPath());
		// An empty path is refused as well.
		assertThrows(WebGISException.class, () -> ValidationUtil.validateDirectory(""));
		assertEquals(Messages.FOLDER_NOT_EXISTS.getMessage(missing.getPath()),
				assertThrows(WebGISException.class, () -> ValidationUtil.validateDirectory(missing.getPath())).getMessage());
		assertEquals(Messages.NOT_FOLDER.getMessage(file.getPath()),
				assertThrows(WebGISException.class, () -> ValidationUtil.validateDirectory(file.getPath())).getMessage());
		assertThrows(WebGISException.class, () -> ValidationUtil.validateFile(""));
		assertThrows(WebGISException.class, () -> ValidationUtil.validateFile(missing.getPath()));
		// A folder passed where a file is expected gets its own message, the mirror of NOT_FOLDER
		// above.
		assertEquals(Messages.NOT_FILE.getMessage(temp.getPath()),
				assertThrows(WebGISException.class, () -> ValidationUtil.validateFile(temp.getPath())).getMessage());
	}

	@Test
	void backupAndRestoreModesAndBasesMustAgree() {
		// Incremental work passes only when both counts are non-zero and equal. With 5 and 5 it
		// passes, 0 and 0 asks for a full backup, 0 and 5 asks for a full restore, and 5 and 6
		// fails.
		assertDoesNotThrow(() -> ValidationUtil.validateBackupRestore("p", FULL, FULL, 0, 0));
		assertDoesNotThrow(() -> ValidationUtil.validateBackupRestore("p", INCREMENTAL, INCREMENTAL, 5, 5));
		// A null first mode gives its own message.
		assertEquals(Messages.NO_BACKUP_RESTORE_MODE.getMessage("p"), assertThrows(WebGISException.class,
				() -> ValidationUtil.validateBackupRestore("p", null, FULL, 0, 0)).getMessage());
		// When the modes differ, the message names the second mode before the first.
		assertEquals(Messages.INVALID_BACKUP_FILE.getMessage("INCREMENTAL", "FULL", "p"), assertThrows(
				WebGISException.class, () -> ValidationUtil.validateBackupRestore("p", FULL, INCREMENTAL, 1, 1))
				.getMessage());
		assertEquals(Messages.FULL_BACKUP_REQUIRED.getMessage("p"), assertThrows(WebGISException.class,
				() -> ValidationUtil.validateBackupRestore("p", INCREMENTAL, INCREMENTAL, 0, 0)).getMessage());
		assertEquals(Messages.FULL_RESTORE_REQUIRED.getMessage("p"), assertThrows(WebGISException.class,
				() -> ValidationUtil.validateBackupRestore("p", INCREMENTAL, INCREMENTAL, 0, 5)).getMessage());
		assertThrows(WebGISException.class, () -> ValidationUtil.validateBackupRestore("p", INCREMENTAL, INCREMENTAL, 5, 6));
	}

	@Test
	void incrementalComponentNeedsABase() {
		// An incremental component with a count of 0 fails either way, and the request type picks
		// the message: export asks for a full backup, import for a full restore.
		assertEquals(Messages.FULL_BACKUP_REQUIRED.getMessage("s"), assertThrows(WebGISException.class,
				() -> ValidationUtil.validateComponentBackupRestore(WebGISRequestType.EXPORT, "s", INCREMENTAL, 0))
				.getMessage());
		assertEquals(Messages.FULL_RESTORE_REQUIRED.getMessage("s"), assertThrows(WebGISException.class,
				() -> ValidationUtil.validateComponentBackupRestore(WebGISRequestType.IMPORT, "s", INCREMENTAL, 0))
				.getMessage());
		assertDoesNotThrow(() -> ValidationUtil.validateComponentBackupRestore(WebGISRequestType.EXPORT, "s", FULL, 0));
		// Any non-zero count, such as 7, lets an incremental import pass.
		assertDoesNotThrow(
				() -> ValidationUtil.validateComponentBackupRestore(WebGISRequestType.IMPORT, "s", INCREMENTAL, 7));
	}

	@Test
	void componentsMissingFromTheCurrentSiteFailValidation() throws Exception {
		// The two servers differ only in host, a against b.
		List<WebGISComponent> current = List.of(new Server.Builder("http://a:6443/s", "http://a:6443/s", "a").build());
		List<WebGISComponent> incoming = List.of(new Server.Builder("http://b:6443/s", "http://b:6443/s", "b").build());
		// An incoming server whose host is not in the current site makes the method return null
		// rather than throw. An empty incoming list gives a result of length 0.
		assertNull(ValidationUtil.getValidatedComponents(current, incoming, ComponentType.SERVER, FULL));
		assertEquals(0, ValidationUtil.getValidatedComponents(current, List.of(), ComponentType.SERVER, FULL).length());
	}

	@Test
	void urlsAndHosts() throws Exception {
		// the port checks compare the protocol with hidden strings, blank at run time, so they never apply
		assertTrue(ValidationUtil.validateURLPort("http://h:8080/x", 8080, 8443, "id"));
		// Empty text and text that is not a URL are still refused, even though the port checks
		// never apply.
		assertThrows(WebGISException.class, () -> ValidationUtil.validateURLPort("", 8080, 8443, "id"));
		assertThrows(WebGISException.class, () -> ValidationUtil.validateURLPort("no url", 8080, 8443, "id"));
		// Protocol, port, path and the case of the host all differ here, yet the URLs count as the
		// same. A different host, or an empty URL, does not match.
		assertTrue(ValidationUtil.isSameUrl("http://a:1/x", "https://A:2/y"));
		assertFalse(ValidationUtil.isSameUrl("http://a/x", "http://b/x"));
		assertFalse(ValidationUtil.isSameUrl("", "http://b/x"));
	}
}
