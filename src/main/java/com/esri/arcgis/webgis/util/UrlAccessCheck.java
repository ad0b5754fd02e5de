/*
 * Checks whether an address can be reached, as a Callable so it can run on an executor. It builds
 * candidate URLs: the address itself and, when the address names a port, a form rebuilt from
 * protocol, host and port with the decoded constants. It returns true as soon as
 * HttpUtil.canPingURL accepts one.
 */
package com.esri.arcgis.webgis.util;

import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.Callable;

final class UrlAccessCheck implements Callable<Boolean> {
	
	final String address;
	
	UrlAccessCheck(String address){
		this.address = address;
	}

	@Override
	public Boolean call() throws Exception {
		// A malformed address throws MalformedURLException out of call.
		URL url = new URL(address);
		int port = url.getPort();
		String domain = url.getHost();
		String protocol = url.getProtocol();
		// The set drops a duplicate when the rebuilt form equals the address, but it gives no
		// fixed order of tries.
		HashSet<String> candidates = new HashSet<String>();
		if (port != -1) {
			candidates.add(protocol + decoded[0] + domain + "" + port + decoded[1]);
		}
		candidates.add(address);
		for (String candidate : candidates) {
			if (HttpUtil.canPingURL(candidate)) {
				return true;
			}
		}
		return false;
	}

	private static final String[] decoded = { unscramble(""), unscramble("") };

	// Restores the scrambled string constants.
	private static String unscramble(String scrambled) {
		char[] c = scrambled.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 15;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}
}
