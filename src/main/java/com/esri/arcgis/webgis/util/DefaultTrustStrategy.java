/*
 * An HttpClient TrustStrategy that always returns false, which leaves each chain to the standard
 * trust-manager checks.
 */
package com.esri.arcgis.webgis.util;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

final class DefaultTrustStrategy implements TrustStrategy {

	public boolean isTrusted(final X509Certificate[] chain, String authType) throws CertificateException {
		return false;
	}

}
