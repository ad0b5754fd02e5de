/*
 * Stand-in for the portal's cryptographer, which can't be had here: a reversible AES-GCM cipher with
 * one fixed key, so that what one run encrypts the next decrypts. It keeps passwords out of plain
 * sight in a file; it is no secret store.
 */
package com.esri.arcgis.portal.util;

import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Cryptographer {

	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private final SecretKeySpec key;

	public Cryptographer() {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest("webgis-dr-stand-in".getBytes(StandardCharsets.UTF_8));
			key = new SecretKeySpec(digest, "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return Base64 of a random IV followed by the cipher text
	 */
	public String encrypt(String plain) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
		byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv)
				.put(encrypted).array());
	}

	public String decrypt(String encrypted) throws Exception {
		byte[] bytes = Base64.getDecoder().decode(encrypted);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH));
		return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}
