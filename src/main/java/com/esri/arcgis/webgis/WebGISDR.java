package com.esri.arcgis.webgis;

import com.esri.arcgis.webgis.service.WebGISDRService;
import com.esri.arcgis.webgis.service.impl.WebGISDRManager;

/**
 * The start: config, export or import the deployment that a properties file names, and print the
 * JSON that comes back.
 */
public class WebGISDR {

	public static void main(String[] args) throws Exception {
		// Exactly two or three arguments; the optional third is the regions file. Bad usage exits
		// with status 1 before anything connects.
		if (args.length < 2 || args.length > 3 || !args[0].matches("config|export|import")) {
			System.out.println(Messages.USAGE.getMessage());
			System.exit(1);
		}
		// Exceptions from here on leave main and end the program.
		WebGISDRService service = WebGISDRManager.getInstanceFromConfigFile(args[1], args.length > 2 ? args[2] : null);
		if (args[0].equals("config")) {
			System.out.println(service.getWebGISConfig());
		} else if (args[0].equals("export")) {
			System.out.println(service.exportWebGIS().toString(2));
		} else {
			System.out.println(service.importWebGIS().toString(2));
		}
	}
}
