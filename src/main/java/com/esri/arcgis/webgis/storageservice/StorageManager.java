package com.esri.arcgis.webgis.storageservice;

import com.esri.arcgis.webgis.storageservice.azureblob.AzureBlobStorageProvider;
import com.esri.arcgis.webgis.storageservice.file.FileStorageProvider;
import com.esri.arcgis.webgis.storageservice.s3.S3StorageProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class StorageManager {

	private static final Map<ProviderType, StorageProvider> providers = new ConcurrentHashMap<>();

	private static final String[] STRINGS;

	// Decodes the encoded string table with a repeating XOR key
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int key;
				switch (position % 5) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 35;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}

	private StorageManager() {

	}

	/**
	 * Registers a storage provider with the storage manager. Note that only one
	 * provider per provider type can be registered.
	 *
	 * @param providerType    a provider type
	 * @param storageProvider a storage provider class
	 * @see ProviderType
	 */
	public static void registerStorageProvider(ProviderType providerType, StorageProvider storageProvider) {
		providers.put(providerType, storageProvider);
	}

	// Registers default providers supported by Storage manager, for the types that no caller registered
	private static void registerDefaultProviders() {
		providers.putIfAbsent(ProviderType.FileSystem, new FileStorageProvider());
		providers.putIfAbsent(ProviderType.AmazonS3, new S3StorageProvider());
		providers.putIfAbsent(ProviderType.AzureBlob, new AzureBlobStorageProvider());
	}

	/**
	 * Builds a StorageService object based on the JSON configuration info supplied.
	 *
	 * @param storageInfoJSON a JSONObject that contains configuration info for the
	 *                        storage connection.
	 * @return a StorageService object for the configuration info supplied
	 */
	public static StorageService getConnection(JSONObject storageInfoJSON) {
		// register at first use, beside any provider that a caller registered before
		if (providers.size() < ProviderType.values().length) {
			registerDefaultProviders();
		}

		String providerType = storageInfoJSON.optString(STRINGS[0]);
		ProviderType provider = ProviderType.fromValue(providerType);

		StorageProvider storageProvider = providers.get(provider);

		if (storageProvider == null)
			throw new IllegalArgumentException(STRINGS[1]);

		return storageProvider.connect(storageInfoJSON);
	}
}
