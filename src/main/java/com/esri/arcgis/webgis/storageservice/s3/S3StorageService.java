/*
 * Wraps one S3 bucket behind the CloudStorageService operations. The constructor picks the
 * credentials and either an endpoint from the regions file or a plain region, then builds one
 * client. put, getAsInputStream, list and canPut each call that client with the bucket name and
 * rewrap SDK errors through failure into a WebGISException that names the bucket.
 */
package com.esri.arcgis.webgis.storageservice.s3;

import com.amazonaws.SdkClientException;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.HeadBucketRequest;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.storageservice.CloudStorageService;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Backups in an Amazon S3 bucket, or in a store that speaks its protocol at the endpoint that a
 * regions file gives for the region.
 */
public class S3StorageService extends CloudStorageService {

	private final String bucket;
	private final AmazonS3 s3;

	public S3StorageService(JSONObject storageJSON) {
		super(storageJSON);
		bucket = required(storageJSON, WebGISConstants.BUCKET_NAME);
		String region = storageJSON.optString(WebGISConstants.AWS_REGION);
		AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard();
		// Only an IAM-role credential type, matched ignoring case, uses the instance profile. Any
		// other type, or none at all, needs both the access key id and the secret key.
		if (WebGISConstants.S3_CREDENTIAL_TYPE_IAMROLE
				.equalsIgnoreCase(storageJSON.optString(WebGISConstants.CREDENTIAL_TYPE_KEY))) {
			builder.withCredentials(InstanceProfileCredentialsProvider.getInstance());
		} else {
			builder.withCredentials(new S3CredentialsProvider(this,
					required(storageJSON, WebGISConstants.AWS_ACCESS_KEY_ID),
					required(storageJSON, WebGISConstants.AWS_SECRET_KEY)));
		}
		// An endpoint from the regions file takes priority over the plain region. The two are
		// exclusive branches because the SDK builder rejects an endpoint configuration set
		// together with a region.
		String endpoint = findEndpoint(storageJSON.optString(WebGISConstants.REGIONS_FILE), region);
		if (endpoint != null) {
			// A custom endpoint signs with the given region, puts the bucket in the URL path
			// instead of the host name, and sends payloads unchunked.
			builder.withEndpointConfiguration(new EndpointConfiguration(endpoint, region)).withPathStyleAccessEnabled(true)
					.withChunkedEncodingDisabled(true);
		} else if (!StringUtils.isEmpty(region)) {
			builder.withRegion(region);
		}
		s3 = builder.build();
	}

	// the endpoint of the region, by its id or name, in the regions file
	private static String findEndpoint(String regionsFile, String region) {
		if (StringUtils.isEmpty(regionsFile)) {
			return null;
		}
		try {
			JSONArray regions = new JSONObject(FileUtils.readFileToString(new File(regionsFile), StandardCharsets.UTF_8))
					.getJSONArray(WebGISConstants.CLOUD_REGIONS);
			for (int i = 0; i < regions.length(); i++) {
				JSONObject entry = regions.getJSONObject(i);
				// The first entry whose id or name equals the region, ignoring case, wins. In the
				// test file, with id local and name Local, either spelling selects its endpoint.
				// An entry without an endpoint yields null, which sends the constructor to the
				// plain-region branch.
				if (region.equalsIgnoreCase(entry.optString(WebGISConstants.CLOUD_ID))
						|| region.equalsIgnoreCase(entry.optString(WebGISConstants.CLOUD_NAME))) {
					return entry.optString(WebGISConstants.CLOUD_ENDPOINT, null);
				}
			}
			return null;
		} catch (Exception e) {
			// A missing file, invalid JSON or a missing regions array all end here, with the
			// cause's message appended.
			throw new WebGISException(Messages.GET_PROPERTY_FAIL.getMessage(region, regionsFile) + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * AmazonServiceException extends SdkClientException, so refusals from the store, such as a
	 * missing bucket or a bad key, are wrapped here as well as network failures.
	 */
	private WebGISException failure(SdkClientException e) {
		return new WebGISException(Messages.STORE_ACCESS_FAIL.getMessage(bucket, e.getLocalizedMessage()), e);
	}

	@Override
	public void put(String key, File file) throws WebGISException {
		try {
			s3.putObject(bucket, key, file);
		} catch (SdkClientException e) {
			throw failure(e);
		}
	}

	@Override
	public InputStream getAsInputStream(String key) throws WebGISException {
		try {
			// The caller must close the returned stream to release its HTTP connection.
			return s3.getObject(bucket, key).getObjectContent();
		} catch (SdkClientException e) {
			throw failure(e);
		}
	}

	@Override
	protected Map<String, Date> list(String prefix) throws WebGISException {
		Map<String, Date> objects = new HashMap<String, Date>();
		try {
			ListObjectsV2Request request = new ListObjectsV2Request().withBucketName(bucket).withPrefix(prefix);
			ListObjectsV2Result result;
			// Each call returns one page of at most 1000 keys by default. The page's continuation
			// token is set on the same request until a page is not truncated, so 2500 keys take
			// three calls.
			do {
				result = s3.listObjectsV2(request);
				for (S3ObjectSummary summary : result.getObjectSummaries()) {
					objects.put(summary.getKey(), summary.getLastModified());
				}
				request.setContinuationToken(result.getNextContinuationToken());
			} while (result.isTruncated());
		} catch (SdkClientException e) {
			throw failure(e);
		}
		return objects;
	}

	/**
	 * @throws WebGISException if the bucket does not exist or the credentials are refused
	 */
	@Override
	public boolean canPut() throws WebGISException {
		try {
			// headBucket throws when the bucket is missing or access is denied, so this never
			// returns false.
			s3.headBucket(new HeadBucketRequest(bucket));
			return true;
		} catch (SdkClientException e) {
			throw failure(e);
		}
	}
}
