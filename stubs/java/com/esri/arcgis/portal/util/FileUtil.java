/*
 * Stand-in for the portal's file utility, which can't be had here: only what this project calls.
 */
package com.esri.arcgis.portal.util;

import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {

	public static boolean canWrite(String path) {
		return Files.isWritable(Paths.get(path));
	}
}
