/*
 * Packs a directory tree into a zip archive and extracts archives back to disk. zip first gathers
 * relative entry paths with collectEntries, which recurses and records files and empty directories
 * with forward slashes, and then writes one entry per path. unzip streams the entries, rejects any
 * whose canonical path leaves the destination, and creates directories as needed. packageToZip
 * names the archive and places it in the backup folder.
 */
package com.esri.arcgis.webgis.util;

import com.esri.arcgis.webgis.WebGISException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	
	public static void zip(String folder, String target) throws WebGISException, IOException {
		Args.checkForNull(folder, target);
		File f = new File(folder);
		ZipOutputStream out = null;
		try {
			// A folder that is not a directory produces no archive and no error.
			if (f.isDirectory()) {
				List<String> entries = new ArrayList<String>();
				// The absolute path is passed so that cutting its length off each file's absolute
				// path leaves a relative entry name.
				collectEntries(f.getAbsolutePath(), f, entries);
				out = new ZipOutputStream(new FileOutputStream(target));
				byte[] buffer = new byte[1024];
				for (String p : entries) {
					String s = folder + File.separator + p;
					// Directory entries need a trailing slash for ZipEntry.isDirectory to
					// recognise them. Only empty directories reach here, because collectEntries
					// records non-empty ones only through their files.
					if ((new File(s)).isDirectory())
						p += "/";
					out.putNextEntry(new ZipEntry(p));
					if (!(new File(s)).isDirectory()) {
						try (FileInputStream in = new FileInputStream(s)) {
							int len;
							while ((len = in.read(buffer)) > 0) {
								out.write(buffer, 0, len);
							}
						}
					}
				}
			}
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	private static void collectEntries(String folder, File f, List<String> entries) {
		if (f.isFile()) {
			// With folder /data/root and file /data/root/a/b.txt, substring(length + 1) drops the
			// prefix and its separator, giving a/b.txt. On Windows, backslashes are turned into
			// forward slashes.
			entries.add(f.getAbsolutePath().substring(folder.length() + 1).replace('\\', '/'));
		}
		if (f.isDirectory()) {
			String[] fl = f.list();
			// Empty directories get their own entry so that they survive in the archive.
			if (fl.length == 0) {
				entries.add(f.getAbsolutePath().substring(folder.length() + 1).replace('\\', '/'));
			}
			for (String l : fl) {
				collectEntries(folder, new File(f.getAbsoluteFile() + File.separator + l), entries);
			}
		}
	}
	
	
	
	 public static void unzip(String zipFilePath, String destDirectory) throws Exception {
		 Args.checkForNull(zipFilePath, destDirectory);
	        FileInputStream fileInputStream = new FileInputStream(zipFilePath);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            try {
                // The canonical form resolves ".." segments and symbolic links, so the containment
                // test below compares real locations.
                String destPath = new File(destDirectory).getCanonicalPath();
                // The trailing separator stops sibling names from matching: a destination of /out
                // must not accept /out2/x.
                String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
                ZipEntry entry = null;
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    // entries must stay inside the destination directory
                    String entryPath = new File(destDirectory + File.separator + entry.getName()).getCanonicalPath();
                    // An entry named ../evil.txt canonicalizes to the parent of the destination
                    // and is rejected before anything is written.
                    if (!entryPath.equals(destPath) && !entryPath.startsWith(destPrefix)) {
                        throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
                    }

                    try {
                        if (entry.isDirectory()) {
                            new File(destDirectory + File.separator + entry.getName()).mkdirs();
                            continue;
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    // Parent directories are created here because an archive need not list a
                    // directory entry before the files inside it.
                    File f = new File(destDirectory + File.separator + entry.getName()).getParentFile();
                
                    try {
                    	if (!f.exists()) {
                    		f.mkdirs();
                    	}
                    } catch (Exception e) {
                    	throw e;
                    }
                
                    try (FileOutputStream fos = new FileOutputStream(destDirectory + File.separator + entry.getName());
                            BufferedOutputStream dest = new BufferedOutputStream(fos)) {
                        int BUFFER = 1024;
                        byte[] data = new byte[BUFFER];
                        int count;
                        // read returns -1 at the end of the current entry rather than the whole
                        // archive, so this loop copies exactly one entry.
                        while ((count = zipInputStream.read(data, 0, BUFFER)) != -1) {
                            dest.write(data, 0, count);
                        }
                        dest.flush();
                    }
                }
            } finally {
                // Closing the zip stream also closes the buffered and file streams beneath it.
                zipInputStream.close();
            }
	    }

	    /**
	     * Builds the archive path from archiveName plus the suffix constant, joined to the backup
	     * folder with the platform separator, then zips archiveRootDirPath into it.
	     */
	    public static String packageToZip(String WebGISBackUpFolder, String archiveRootDirPath, String archiveName) throws Exception {
	        String zipName = archiveName + suffix;
	        String targetZipPath = WebGISBackUpFolder + File.separator + zipName;
	        ZipUtil.zip(archiveRootDirPath, targetZipPath);
	        return targetZipPath;
	    }

	private static final String suffix = unscramble("");

	// Restores the scrambled string constant.
	private static String unscramble(String scrambled) {
		char[] c = scrambled.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 47;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 87;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}
}
