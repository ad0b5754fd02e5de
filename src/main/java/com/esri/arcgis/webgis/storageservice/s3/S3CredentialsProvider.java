/*
 * Supplies a fixed access-key and secret-key pair to the AWS SDK. The pair is wrapped once in
 * BasicAWSCredentials at construction, and the same object is returned by every getCredentials
 * call.
 */
package com.esri.arcgis.webgis.storageservice.s3;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;

class S3CredentialsProvider implements AWSCredentialsProvider {
	private final AWSCredentials credentials;
	final String accessKey;
	final String secretKey;
	final S3StorageService owner;

	S3CredentialsProvider(S3StorageService owner, String accessKey, String secretKey) {
		this.owner = owner;
		this.accessKey = accessKey;
		this.secretKey = secretKey;
		credentials = new BasicAWSCredentials(this.accessKey, this.secretKey);
	}

	@Override
	public AWSCredentials getCredentials() {
		return credentials;
	}

	/**
	 * The credentials never change after construction, so a refresh has nothing to reload.
	 */
	@Override
	public void refresh() {
		// do nothing
	}

}
