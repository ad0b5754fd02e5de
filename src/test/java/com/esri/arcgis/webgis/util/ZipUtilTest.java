/*
 * Tests the zip helper. A folder packed into one archive unpacks to the same files, subfolders and
 * empty folders. An entry whose name climbs out of the target makes unzip fail without writing
 * outside the target.
 */
package com.esri.arcgis.webgis.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipUtilTest {

	@TempDir
	File temp;

	@Test
	void zipThenUnzipGivesFilesAndSubfolderBack() throws Exception {
		File source = new File(temp, "source");
		new File(source, "sub").mkdirs();
		// An empty folder has no file entries, so it comes back only if the archive carries an
		// entry for the folder itself.
		new File(source, "empty").mkdirs();
		Files.writeString(new File(source, "a.txt").toPath(), "a");
		Files.writeString(new File(source, "b.txt").toPath(), "b");
		Files.writeString(new File(source, "sub/c.txt").toPath(), "c");
		File zip = new File(temp, "backup.zip");
		ZipUtil.zip(source.getAbsolutePath(), zip.getPath());

		File target = new File(temp, "target");
		target.mkdirs();
		ZipUtil.unzip(zip.getPath(), target.getPath());
		assertEquals("a", Files.readString(new File(target, "a.txt").toPath()));
		assertEquals("b", Files.readString(new File(target, "b.txt").toPath()));
		assertEquals("c", Files.readString(new File(target, "sub/c.txt").toPath()));
		assertEquals(true, new File(target, "empty").isDirectory());
	}

	@Test
	void entryOutsideTheTargetIsRefused() throws Exception {
		File zip = new File(temp, "evil.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The name "../x" resolves to temp/x, one level above the target folder.
			out.putNextEntry(new ZipEntry("../x"));
			out.write("x".getBytes(StandardCharsets.UTF_8));
		}
		File target = new File(temp, "target");
		target.mkdirs();
		assertThrows(IOException.class, () -> ZipUtil.unzip(zip.getPath(), target.getPath()));
		// No stray file is left beside the target, so the entry is refused before any of its bytes
		// are written.
		assertEquals(false, new File(temp, "x").exists());
	}
}
