/*
 * Tests reading and writing single keys in a properties file, and the errors for a missing key, a
 * blank value and a missing file. Also tests that a password flagged as not encrypted is answered
 * in plain text while the file is left holding its encrypted form.
 */
package com.esri.arcgis.webgis.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.arcgis.portal.util.Cryptographer;
import com.esri.arcgis.webgis.WebGISException;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertyUtilTest {

	@TempDir
	File temp;

	@Test
	void readsAndSetsAProperty() throws Exception {
		File file = new File(temp, "dr.properties");
		Files.writeString(file.toPath(), "SHARED_LOCATION = /data/shared \nEMPTY=\n");
		String path = file.getPath();
		// The value was written with spaces around the "=" and a trailing space, yet it comes back
		// trimmed.
		assertEquals("/data/shared", PropertyUtil.getProperty(path, "SHARED_LOCATION", true));

		PropertyUtil.setProperty(path, "SHARED_LOCATION", "/data/other");
		assertEquals("/data/other", PropertyUtil.getProperty(path, "SHARED_LOCATION", true));
		// With the last argument false, a missing key gives null instead of an error.
		assertEquals(null, PropertyUtil.getProperty(path, "MISSING", false));
		assertTrue(assertThrows(WebGISException.class, () -> PropertyUtil.getProperty(path, "MISSING", true))
				.getMessage().contains("MISSING"));
		// EMPTY is present but has no value, and that fails the same way as a missing key when the
		// value is required.
		assertTrue(assertThrows(WebGISException.class, () -> PropertyUtil.getProperty(path, "EMPTY", true))
				.getMessage().contains("EMPTY"));
		String missingFile = new File(temp, "none.properties").getPath();
		// For a file that does not exist, the error names the file path rather than the key.
		assertTrue(assertThrows(WebGISException.class, () -> PropertyUtil.getProperty(missingFile, "A", true))
				.getMessage().contains(missingFile));
	}

	@Test
	void plainPasswordIsAnsweredAndLeftEncrypted() throws Exception {
		File file = new File(temp, "dr.properties");
		Files.writeString(file.toPath(), "PASSWORD=s3cret\nPASSWORD_ENCRYPTED=false\n");
		String path = file.getPath();
		// The flag is false, so the stored value is answered as it stands.
		assertEquals("s3cret", PropertyUtil.getDecryptedProperty(path, "PASSWORD", "PASSWORD_ENCRYPTED", true));

		// Reading the raw key afterwards shows the file now holds cipher text, which the same
		// cryptographer decrypts back to the plain value.
		String stored = PropertyUtil.getProperty(path, "PASSWORD", true);
		assertNotEquals("s3cret", stored);
		assertEquals("s3cret", new Cryptographer().decrypt(stored));
	}
}
