/*
 * Checks and reconciles backup-and-restore metadata between a current deployment's configuration
 * and an incoming one, and also provides general checks for paths, URLs, reachability and storage
 * JSON. The portal, server and data-store paths each compare a current JSON description with an
 * incoming one. Each returns the current object with fields copied from the incoming side, or an
 * empty result, or null after printing and logging the mismatch; hard failures throw the unchecked
 * WebGISException. getValidatedComponents groups components by mapping URL and passes matched
 * pairs to getValidatedComponent, which for servers calls validateBackupRestore. Almost all JSON
 * keys and many message arguments come from the STRINGS table, which the static initializer fills
 * by decoding before any method can run.
 */
package com.esri.arcgis.webgis.util;

import com.esri.arcgis.portal.util.Cryptographer;
import com.esri.arcgis.portal.util.FileUtil;
import com.esri.arcgis.portal.util.StringUtil;
import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConfigType;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.WebGISRequestType;
import com.esri.arcgis.webgis.component.DataStore;
import com.esri.arcgis.webgis.component.Server;
import com.esri.arcgis.webgis.storageservice.ProviderType;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state apart from the three static finals below, all assigned in the static initializer
 * at the end of the class; every method is static.
 */
public class ValidationUtil {

	/**
	 * Receives an error entry for each failed check, alongside the console output that many
	 * methods also print, and debug detail from toUrl and isComponentReachable.
	 */
	private static final Logger LOGGER;
	/**
	 * One instance shared by encryptStorageJson and decryptStorageJson.
	 */
	private static final Cryptographer cryptographer;
	/**
	 * Indexed lookup table for JSON keys and message arguments, filled by decoding the encoded
	 * array in the static initializer; every fixed index used below depends on that array's order.
	 */
	private static final String[] STRINGS;

	/**
	 * Runs four checks in order and throws WebGISException with the message of the first one that
	 * fails: empty path, missing path, path that is not a directory, and directory not writable
	 * according to FileUtil.canWrite. The order yields the most specific message; for example, a
	 * path that does not exist reports FOLDER_NOT_EXISTS rather than NOT_FOLDER. A null path fails
	 * with NullPointerException at the first isEmpty call. Each catch only rethrows, so callers
	 * see the original exception.
	 */
	public static void validateDirectory(final String strPath) throws Exception {
	try {
		if (strPath.isEmpty()) {
			final String strErrorMsg = Messages.FOLDER_EMPTY.getMessage();
			throw new WebGISException(strErrorMsg);
		};
	}
	catch(Exception ex) {
		throw ex;
	};

    try {
		// exists is tested before isDirectory because isDirectory is also false for a missing path
		// and would give the wrong reason.
		if (new File(strPath).exists() == false) {
			final String strErrorMsg = Messages.FOLDER_NOT_EXISTS.getMessage(strPath);
			throw new WebGISException(strErrorMsg);
		};
	}
	catch(Exception ex) {
		throw ex;
	};
    
    
    try {
		if (new File(strPath).isDirectory() == false) {
			final String strErrorMsg = Messages.NOT_FOLDER.getMessage(strPath);
			throw new WebGISException(strErrorMsg);
		}
	}
	catch(Exception ex) {
		throw ex;
	};

    try {
		// Reached only for an existing directory, so this result alone decides whether the
		// write-access message is used.
		if (FileUtil.canWrite(strPath) == false) {
			final String strErrorMsg = Messages.FOLDER_HAS_NO_WRITE_ACCESS.getMessage(strPath);
			throw new WebGISException(strErrorMsg);
		}
	}
	catch(Exception ex) {
		throw ex;
	};
	};

	/**
	 * Follows the same pattern as validateDirectory for a regular file: empty name, then missing,
	 * then not a file. A directory path fails here with NOT_FILE, and no write-access check is
	 * made. A null name throws NullPointerException.
	 */
	public static void validateFile(final String strFile) throws Exception {
		try {
			if (strFile.isEmpty()) {
				final String strErrorMsg = Messages.FILE_EMPTY.getMessage();
				throw new WebGISException(strErrorMsg);
			};
		}
		catch(Exception ex) {
			throw ex;
		}

		try {
			if (new File(strFile).exists() == false) {
				final String strErrorMsg = Messages.FILE_NOT_EXISTS.getMessage(strFile);
				throw new WebGISException(strErrorMsg);
			};
	}
	catch(Exception ex) {
		throw ex;
	}
    
		try {
		if (new File(strFile).isFile() == false) {
			final String strErrorMsg = Messages.NOT_FILE.getMessage(strFile);
			throw new WebGISException(strErrorMsg);
		}
	}
	catch(Exception ex) {
		throw ex;
	}
	}
	
	/**
	 * Requires a non-empty array under the portal component's JSON name whose first element is a
	 * JSON object; only that element is inspected. Either failure is logged and thrown as
	 * WebGISException, which is unchecked because it is thrown without being declared.
	 */
	public static void validateWebGISInfo(final JSONObject curWebGISObj) throws MalformedURLException {
        final JSONArray jPortalArr = curWebGISObj.optJSONArray(ComponentType.PORTAL.getJSONName());
		if(jPortalArr == null || jPortalArr.length() == 0) {
			LOGGER.error(Messages.FAIL_GET_COMPONENT_INFO.getMessage(ComponentType.PORTAL.getJSONName()));
			throw new WebGISException(Messages.FAIL_GET_COMPONENT_INFO.getMessage(ComponentType.PORTAL.getJSONName()));
		}

		final JSONObject jPortalObj = jPortalArr.optJSONObject(0);
		if(jPortalObj == null) {
			LOGGER.error(Messages.FAIL_GET_COMPONENT_INFO.getMessage(ComponentType.PORTAL.getJSONName()));
			throw new WebGISException(Messages.FAIL_GET_COMPONENT_INFO.getMessage(ComponentType.PORTAL.getName()));
		}

	}
	
	/**
	 * Compares the first portal of each array and has three outcomes. It returns an empty array
	 * when there is nothing to validate. It returns null after printing and logging a mismatch.
	 * Otherwise it returns a one-element array holding the current portal object with one field
	 * copied from the incoming portal. Missing incoming data, or no current portal together with
	 * no incoming URL, gives an empty array. No current portal with an incoming URL, a WebGIS-name
	 * mismatch or an identifier mismatch gives null. Missing timestamps, an unknown backup mode
	 * name or a failed backup check throw.
	 */
	public static JSONArray getValidatedPortals(final JSONArray currWebGISPortals,  final JSONArray incomingWebGISPortals) throws MalformedURLException {

        JSONArray jArrResult = new JSONArray();
		
		// Only index 0 of each array is considered; optJSONObject returns null for an empty array
		// or a non-object entry instead of throwing.
		final JSONObject jIncomingPortalObj = incomingWebGISPortals.optJSONObject(0);
		final JSONObject jCurrentPortalObj = currWebGISPortals.optJSONObject(0);
        
		// The test length() <= 0 treats an object with no keys the same as a missing one.
		if(jIncomingPortalObj == null || jIncomingPortalObj.length() <= 0){
			return jArrResult;
		}

		final String strIncomingComponentUrl = jIncomingPortalObj.optString(STRINGS[69]);
		final String strIncomingWebGISName = jIncomingPortalObj.optString(STRINGS[58]);
		final String strIncomingPortalName = jIncomingPortalObj.optString(STRINGS[70]);
		final String strIncomingIdentifier = jIncomingPortalObj.optString(STRINGS[71]);
		
		// With no current portal, the result depends only on whether the incoming side names a
		// URL. Without one, an empty array is returned; with one, null is returned after the URL
		// is printed and logged.
		if(jCurrentPortalObj == null || jCurrentPortalObj.length() == 0) {
			System.out.println(Messages.FAIL_GET_INFO.getMessage(STRINGS[85], WebGISConfigType.CURRENT.getName()));
			LOGGER.error(Messages.FAIL_GET_INFO.getMessage(STRINGS[62] ,WebGISConfigType.CURRENT.getName()));
			
			if(StringUtils.isEmpty(strIncomingComponentUrl))
			{
				return jArrResult; 
			}

			System.out.println(STRINGS[66] + strIncomingComponentUrl);
			LOGGER.error(STRINGS[90] + strIncomingComponentUrl);
			return null;
		}

		final String strCurrentWebGISName = jCurrentPortalObj.optString(STRINGS[92]);
		final String strCurrentIdentifier = jCurrentPortalObj.optString(STRINGS[104]);

		//validate webgis identifier
		if(StringUtils.isEmpty(strIncomingWebGISName) == false && StringUtils.equalsIgnoreCase(strIncomingWebGISName, strCurrentWebGISName) == false) {
			// The name check is case-insensitive and is skipped when the incoming name is empty.
			// On a mismatch both names are printed and logged (the current name only if
			// non-empty), and null is returned.
			System.out.println(Messages.VALIDATE_PARAM_FAIL.getMessage(STRINGS[76], STRINGS[93]));
			LOGGER.error(Messages.VALIDATE_PARAM_FAIL.getMessage(STRINGS[84], STRINGS[63]));
			System.out.println();
			System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[77], STRINGS[95], STRINGS[87]));
			LOGGER.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[102], STRINGS[94], STRINGS[80]));
			System.out.println(strIncomingWebGISName);
			LOGGER.info(strIncomingWebGISName);
			System.out.println();
			System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[67], STRINGS[64],
					WebGISConfigType.CURRENT.getName()));
			LOGGER.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[59], STRINGS[61],
					WebGISConfigType.CURRENT.getName()));
			if (strCurrentWebGISName.isEmpty() == false) {
				System.out.println(strCurrentWebGISName);
				LOGGER.info(strCurrentWebGISName);
			}
			System.out.println();
			return null ;
		}

		//validate portal identifier
		if (StringUtils.isEmpty(strIncomingPortalName) && StringUtils.isEmpty(strIncomingWebGISName)) {
			// The identifier is compared only when the incoming portal has neither a portal name
			// nor a WebGIS name. A non-empty identifier that differs, ignoring case, prints both
			// values and returns null.
			if(StringUtils.isEmpty(strIncomingIdentifier) == false &&
					StringUtils.equalsIgnoreCase(strIncomingIdentifier, strCurrentIdentifier) == false) {
				System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[79], STRINGS[74], STRINGS[97]));
				LOGGER.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[99], STRINGS[78], STRINGS[91]));
				System.out.println(strIncomingIdentifier);
				LOGGER.info(strIncomingIdentifier);

				System.out.println();
				System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[96], STRINGS[103],
						WebGISConfigType.CURRENT.getName()));
				LOGGER.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[72], STRINGS[101],
						WebGISConfigType.CURRENT.getName()));

				if(strCurrentIdentifier.isEmpty() == false) {
					System.out.println(strCurrentIdentifier);
					LOGGER.info(strCurrentIdentifier);
				}
				System.out.println();
				System.out.println(Messages.VALIDATE_PARAM_FAIL.getMessage(STRINGS[73], STRINGS[83]));
				LOGGER.error(Messages.VALIDATE_PARAM_FAIL.getMessage(STRINGS[75], STRINGS[86]));
				System.out.println();
				
				return null ;
			}

			// In that same no-name case, an empty identifier leaves nothing to match on, so it is
			// a hard failure rather than a null result.
			if (StringUtils.isEmpty(strIncomingIdentifier)) {
				LOGGER.error(Messages.FAIL_GET_INFO.getMessage(STRINGS[82], WebGISConfigType.INCOMING.getName()));
				throw new WebGISException(Messages.FAIL_GET_INFO.getMessage(STRINGS[100],
						WebGISConfigType.INCOMING.getName()));
			}
		}

		// getLong throws JSONException when either base timestamp key is missing or cannot be
		// converted to a number, so both objects must carry one even when no backup mode is set.
		final long currBaseTimestamp = jCurrentPortalObj.getLong(STRINGS[98]);
		final long receiverBaseTimestamp = jIncomingPortalObj.getLong(STRINGS[81]);
		BackupRestoreMode currBackupRestoreMode = null;
		BackupRestoreMode incomingBackupRestoreMode = null;
		// the backup restore mode may be missing
		final String strCurrentBackupRestoreMode = jCurrentPortalObj.optString(STRINGS[68]);
		if (StringUtils.isEmpty(strCurrentBackupRestoreMode) == false) {
			// valueOf needs the exact enum constant name; any other non-empty text throws
			// IllegalArgumentException, which nothing here catches.
			currBackupRestoreMode = BackupRestoreMode.valueOf(strCurrentBackupRestoreMode);
		}
		final String strIncomingBackupRestoreMode = jIncomingPortalObj.optString(STRINGS[65]);
		if (StringUtils.isEmpty(strIncomingBackupRestoreMode) == false) {
			incomingBackupRestoreMode = BackupRestoreMode.valueOf(strIncomingBackupRestoreMode);
		}
		//validate backup restore info.
		validateBackupRestore(STRINGS[60] + strIncomingComponentUrl, currBackupRestoreMode, incomingBackupRestoreMode, currBaseTimestamp, receiverBaseTimestamp);
		// Reached only after validateBackupRestore returned without throwing; this copied value is
		// the one field the returned portal gains from the incoming side.
		jCurrentPortalObj.put(STRINGS[88], jIncomingPortalObj.optString(STRINGS[89]));
		jArrResult.put(jCurrentPortalObj);
		return jArrResult;
	}
	
	/**
	 * Throws WebGISException for the first rule broken, otherwise returns normally. An incoming
	 * mode requires a current mode of the same value; with no incoming mode, the current mode is
	 * not compared. When the current mode is INCREMENTAL and its base timestamp is zero, the call
	 * fails with FULL_BACKUP_REQUIRED if the receiver's timestamp is also zero, and with
	 * FULL_RESTORE_REQUIRED otherwise. Example: with current 1000, a receiver value of 0 or 1000
	 * passes, while 2000 fails. webGISName is used only in messages.
	 */
	public static void validateBackupRestore(final String webGISName, final BackupRestoreMode currBackupMode,
			final BackupRestoreMode incomingBackupMode, final long currBaseTimestamp, final long receiverBaseTimestamp) {
		try {
				if (incomingBackupMode != null)
				{
					if (currBackupMode == null) {
							LOGGER.error(Messages.NO_BACKUP_RESTORE_MODE.getMessage(webGISName));
							throw new WebGISException(Messages.NO_BACKUP_RESTORE_MODE.getMessage(webGISName));
				}
		
					    if (currBackupMode != incomingBackupMode) {
						String errorMsg = Messages.INVALID_BACKUP_FILE
								.getMessage(incomingBackupMode.name(), currBackupMode.name(), webGISName);
						LOGGER.error(errorMsg);
						throw new WebGISException(errorMsg);
				    }
				}
		
				if (currBackupMode != null && currBackupMode == BackupRestoreMode.INCREMENTAL) {	
		
						if (currBaseTimestamp == 0) {
							if (receiverBaseTimestamp == 0) {
								String errorMsg = Messages.FULL_BACKUP_REQUIRED.getMessage(webGISName);
								LOGGER.error(errorMsg);
								throw new WebGISException(errorMsg);
							}
							String errorMsg = Messages.FULL_RESTORE_REQUIRED.getMessage(webGISName);
							LOGGER.error(errorMsg);
							throw new WebGISException(errorMsg);
						}
						else {
								
					    // A receiver timestamp of 0 or less is not compared, so only a positive,
					    // differing value is rejected; both values are shown as localized dates.
					    if (receiverBaseTimestamp > 0 && receiverBaseTimestamp != currBaseTimestamp) {
						String errorMsg = Messages.INVALID_BASE_TIMESTAMP.getMessage(webGISName,WebGISUtil.getlocalizedDate(new Date(receiverBaseTimestamp)),WebGISUtil.getlocalizedDate(new Date(currBaseTimestamp)));
						LOGGER.error(errorMsg);
						 throw new WebGISException(errorMsg);
						      }
					    }
			     }
		}
		catch (WebGISException ex)
		
		   {
		   throw ex ;
		   }
	}
	
	/**
	 * Fails only for an INCREMENTAL mode whose base timestamp is 0. An EXPORT request then fails
	 * with FULL_BACKUP_REQUIRED, an IMPORT request with FULL_RESTORE_REQUIRED, and any other
	 * request type passes. A null mode or a non-zero timestamp always passes.
	 */
	public static void validateComponentBackupRestore(final WebGISRequestType requestType, final String componentName,
			final BackupRestoreMode componentBackupMode, final long componentBaseTimestamp) {
		try {
        if (componentBackupMode != null && componentBackupMode == BackupRestoreMode.INCREMENTAL && componentBaseTimestamp == 0)
			{
				if (requestType == WebGISRequestType.EXPORT) {
							String errorMsg = Messages.FULL_BACKUP_REQUIRED.getMessage(componentName);
							LOGGER.error(errorMsg);
							throw new WebGISException(errorMsg);
				}
				
                if (requestType == WebGISRequestType.IMPORT) {
					                String errorMsg = Messages.FULL_RESTORE_REQUIRED.getMessage(componentName);
					                LOGGER.error(errorMsg);
							        throw new WebGISException(errorMsg);
				    }
			}
	    }
		catch (WebGISException ex){
			throw ex ;
		}
	
	}
	
	/**
	 * Returns null in three cases: either input is null, componentType is neither SERVER nor
	 * DATASTORE, or the incoming data store has store types the current one lacks. Otherwise it
	 * returns currentComponent itself after putting fields copied from incomingComponent into it.
	 * It throws WebGISException when the component URLs differ (compared ignoring case), when
	 * validateBackupRestore fails for a server, or when an incremental data store has missing or
	 * diverging ancestor lists. Timestamps and backup modes are read before the type branch, so
	 * both objects need them whatever the type.
	 */
	public static JSONObject getValidatedComponent(final JSONObject currentComponent,
			                                       final JSONObject incomingComponent, final ComponentType componentType,
			                                       final BackupRestoreMode componentBackupMode ) {
		try {     
        if (currentComponent == null || incomingComponent == null) {
				return null;
		}
		final String strCurrentComponentUrl = currentComponent.optString(STRINGS[40]);
		final String strIncomingComponentUrl = incomingComponent.optString(STRINGS[32]);
		    // if the component URLs don't match, report both and fail
	    	if (StringUtils.equalsIgnoreCase(strIncomingComponentUrl, strCurrentComponentUrl) == false) {
			// The mismatch report prints the part of the current WebGIS name before the separator
			// entry at index 9, then each URL that is non-empty; the throw below happens whether
			// or not anything was printed.
			final String strCrtWebGISName = currentComponent.optString(STRINGS[29]);
			if (StringUtils.isEmpty(strCrtWebGISName) == false) {
				final String strCrtWebGISShortName = StringUtils.substringBefore(strCrtWebGISName, STRINGS[9]);
						if (StringUtils.isEmpty(strCurrentComponentUrl) == false) {
							System.out.print(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[35], strCrtWebGISShortName, STRINGS[34]));
							LOGGER.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[16], strCrtWebGISShortName, STRINGS[20]));
							System.out.println(" " + strCurrentComponentUrl);
							LOGGER.info(strCurrentComponentUrl);
							System.out.println();
				     }
                     if (StringUtils.isEmpty(strIncomingComponentUrl) == false) {
					   System.out.print(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[37], strCrtWebGISShortName, STRINGS[36]));
					   LOGGER.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[18], strCrtWebGISShortName, STRINGS[38]));
					   System.out.println(" " + strIncomingComponentUrl);
					   LOGGER.info(strIncomingComponentUrl);
					   System.out.println();
                         }
                    }

		LOGGER.error(Messages.SERVER_VALIDATION_FAIL.getMessage(STRINGS[33]));
		throw new WebGISException(Messages.SERVER_VALIDATION_FAIL.getMessage(STRINGS[31]));
		}
		final long currBaseTimestamp = currentComponent.getLong(STRINGS[39]);
		final long receiverBaseTimestamp = incomingComponent.getLong(STRINGS[25]);
		BackupRestoreMode currBackupRestoreMode = null;
		BackupRestoreMode incomingBackupRestoreMode = null;
		final String strCurrentComponentBackupMode = currentComponent.optString(STRINGS[43]);
		if (StringUtils.isEmpty(strCurrentComponentBackupMode) == false) {
			currBackupRestoreMode = BackupRestoreMode.valueOf(strCurrentComponentBackupMode);
		}
		final String strIncomingComponentBackupMode = incomingComponent.optString(STRINGS[17]);
		if (StringUtils.isEmpty(strIncomingComponentBackupMode) == false) {
			incomingBackupRestoreMode = BackupRestoreMode.valueOf(strIncomingComponentBackupMode);
		}
		// Only servers go through validateBackupRestore. Data stores are checked by ancestor lists
		// and store types instead, and the two modes parsed above are not used for them.
		if (componentType == ComponentType.SERVER) {
			final String strIdentifier = currentComponent.optString(STRINGS[44]);
			// The current identifier, prefixed with the entry at index 15, becomes the name shown
			// in any error message.
			validateBackupRestore(STRINGS[15] + strIdentifier, currBackupRestoreMode, incomingBackupRestoreMode, currBaseTimestamp, receiverBaseTimestamp);
			currentComponent.put(STRINGS[26], incomingComponent.optString(STRINGS[22]));
			return currentComponent;
			}
		
		else if (componentType == ComponentType.DATASTORE) {
			
				// Ancestor checks apply only when the caller passes INCREMENTAL; in any other mode
				// the data store goes straight to the store-type comparison.
				if (componentBackupMode == BackupRestoreMode.INCREMENTAL) {
			    final JSONArray receiverAncestorsArr = incomingComponent.optJSONArray(STRINGS[21]);
			    if (receiverAncestorsArr != null && receiverAncestorsArr.length() != 0) {
				final JSONArray currentAncestorsArr = currentComponent.optJSONArray(STRINGS[30]);
				if (currentAncestorsArr != null && currentAncestorsArr.length() != 0) {
					// Lists of different lengths are compared over the shorter one. Receiver [a,
					// b, c] against current [a, b] passes, while [a, x] against [a, b] fails at
					// index 1, with both entries named in the message.
					final int minLength = Math.min(receiverAncestorsArr.length(), currentAncestorsArr.length());
				    for (int i = 0; i < minLength; i++) {
				     // the common part of both lists must match
				     if (StringUtils.equalsIgnoreCase(receiverAncestorsArr.optString(i), currentAncestorsArr.optString(i)) == false) {
					     String errorMsg = Messages.DATASTORE_BACKUP_NOT_MATCH.getMessage(STRINGS[14], componentBackupMode.name(), receiverAncestorsArr.get(i), currentAncestorsArr.get(i));
				throw new WebGISException(errorMsg);
				}
			}
		}
		
		else {
			// Reached when the receiver lists ancestors but the current store has none; the
			// current store's identifier is reported.
			final String strCurrentDataStoreIdentifier = currentComponent.optString(STRINGS[24]);
			String errorMsg = Messages.BACKUP_DATASTORE_NO_ANCESTORS.getMessage(STRINGS[45],strCurrentDataStoreIdentifier);
						throw new WebGISException(errorMsg);
						}
		}
		
		else {
						// Reached when the receiver's ancestor list is missing or empty; the
						// incoming store's identifier is reported.
						final String strIncomingDataStoreIdentifier = incomingComponent.optString(STRINGS[27]);
						String errorMsg = Messages.BACKUP_DATASTORE_NO_ANCESTORS
							.getMessage(STRINGS[19], strIncomingDataStoreIdentifier);
						    throw new WebGISException(errorMsg);
						    }
		}
			
			final JSONArray receiverStoreTypeArr = incomingComponent.optJSONArray(STRINGS[28]);
			final JSONArray currentStoreTypeArr = currentComponent.optJSONArray(STRINGS[12]);
			// The delta is the receiver's types minus the current types, so the current store may
			// offer extra types but must cover every incoming one. For example, incoming {A}
			// against current {A, B} passes, while incoming {A, C} against current {A} returns
			// null.
			final Set<?> receiverStoreTypes = DataStore.fromJSONStoreTypes(receiverStoreTypeArr);
			final Set<?> currentStoreTypes = DataStore.fromJSONStoreTypes(currentStoreTypeArr);
			final Set<Object> deltaStoreTypes = new HashSet<Object>();
			deltaStoreTypes.addAll(receiverStoreTypes);
			deltaStoreTypes.removeAll(currentStoreTypes);

			if (deltaStoreTypes.size() == 0) {
				// Three fields are carried over from the incoming store, the last one as an array
				// that is null when optJSONArray finds nothing.
				currentComponent.put(STRINGS[41], incomingComponent.optString(STRINGS[10]));
				currentComponent.put(STRINGS[13], incomingComponent.optString(STRINGS[11]));
				currentComponent.put(STRINGS[23], incomingComponent.optJSONArray(STRINGS[42]));
                    return currentComponent;
					}
			
			else {
						return null;
				}
			}
		
		else {
		return null;
	    }
	
	  }
		 catch (WebGISException ex)
		
		   {
		   throw ex ;
		   }
	   
	}
	
	/**
	 * Pairs incoming and current components by mapping URL and collects the non-null results of
	 * getValidatedComponent into one array. If any incoming mapping URL is absent from the current
	 * set, the missing ones are reported and null is returned before any pairing. So null means a
	 * structural mismatch, while an empty array means nothing validated. Extra current URLs are
	 * allowed. Exceptions from getValidatedComponent propagate and end the whole call.
	 */
	public static JSONArray getValidatedComponents(final Collection<WebGISComponent> currentComponents,
			                                       final Collection<WebGISComponent> incomingComponents, final ComponentType componentType,
			                                       final BackupRestoreMode componentBackupMode) throws JSONException, Exception  {
		    JSONArray validatedComponentsArr = new JSONArray();
		    final Set<String> receiverMappingUrls = collectMappingUrls(incomingComponents);
		    final Set<String> currentMappingUrls = collectMappingUrls(currentComponents);
		    final Set<String> deltaMappingUrls = new HashSet<String>();
		    deltaMappingUrls.addAll(receiverMappingUrls);
		    try {
		// This set difference uses exact string equality, whereas filterByMappingUrl ignores case.
		deltaMappingUrls.removeAll(currentMappingUrls);
		// validate if both have same mappingUrls
		if (deltaMappingUrls.size() > 0) {
		// if not same report missing servers/DS from current
			reportMismatches(deltaMappingUrls, incomingComponents);
			return null;
		}
		    }
		
		catch (JSONException ex) {
			throw ex;
		}
		
		    // Every URL here passed the delta check, so the current components filtered by it
		    // include at least one, and the get(0) calls below find an element.
		    for (final String strMappingUrl : receiverMappingUrls) {
			   final List<WebGISComponent> receivingComponents = filterByMappingUrl(incomingComponents, strMappingUrl);
			   final List<WebGISComponent> currentComponentsByMappingUrl = filterByMappingUrl(currentComponents, strMappingUrl);
			
			try {
			if (receivingComponents != null && receivingComponents.size() > 0) {
            if (componentType == ComponentType.SERVER) {
			   // For servers, only the first component of each group on either side is compared;
			   // further servers sharing the URL are not examined.
			   final JSONObject incomingComponent = receivingComponents.get(0).toJSON();
			   final JSONObject currentComponent = currentComponentsByMappingUrl.get(0).toJSON();
			   final JSONObject validatedObj = getValidatedComponent(currentComponent,incomingComponent, componentType, componentBackupMode);
			   
			try {
				if (validatedObj != null) {
					validatedComponentsArr.put(validatedObj);
				}
			} catch (JSONException ex) {
				throw ex;
			}
		}

		else if (componentType == ComponentType.DATASTORE) {
		   // Each incoming data store is matched on its own; entries that are not DataStore
		   // instances are skipped.
		   for (final WebGISComponent receiverComponent : receivingComponents) {
			   try {
			    if (receiverComponent != null && receiverComponent instanceof DataStore) {
				final Set<?> rcvStoreTypes = ((DataStore) receiverComponent).getStoreTypes();
				final Set<Object> currentUnmatchingStoreTypes = new HashSet<Object>();
				currentUnmatchingStoreTypes.addAll(rcvStoreTypes);
				boolean compMatched = false;
				for (final WebGISComponent currentComponent : currentComponentsByMappingUrl) {

					if (currentComponent instanceof DataStore) {
						// each candidate must cover all incoming store types by itself
						currentUnmatchingStoreTypes.addAll(rcvStoreTypes);
						currentUnmatchingStoreTypes
								.removeAll(((DataStore) currentComponent).getStoreTypes());
						if (currentUnmatchingStoreTypes.size() == 0) {
							compMatched = true;

							final JSONObject validatedStore = getValidatedComponent(currentComponent.toJSON(), receiverComponent.toJSON(),
									                                                              componentType, componentBackupMode);
							try {
							if (validatedStore != null) {
								validatedComponentsArr.put(validatedStore);
							}
							}
							catch (JSONException ex) {
								throw ex;
							}
							// a matching datastore was found; stop searching
							break;
						}
					}
				}

					// This fallback still runs getValidatedComponent, so the URL and incremental
					// ancestor checks can throw. Whether anything is added then depends on the
					// store-type comparison that method makes from the JSON forms.
					if (compMatched == false) {
								// no exact match; validate against the first current component
								final JSONObject validatedStore =  getValidatedComponent(currentComponentsByMappingUrl.get(0).toJSON(), 
										          receiverComponent.toJSON(),componentType, componentBackupMode);
										try {
											if (validatedStore != null) {
												validatedComponentsArr.put(validatedStore);
											}

										} 
										catch (JSONException ex) {
											throw ex;
										}

								}
						    }
				        } 
		  
		
		catch (JSONException ex) {
			throw ex;
		}
		
             }
	       }
		
	        }
		
		
	}
		    catch (JSONException ex) {
			throw ex;
		}

		} // all registered mappingURL components of receiving servers
     // Results are grouped in the iteration order of the receiver URL set, which as a HashSet has
     // no defined order.
     return validatedComponentsArr;
		
	
	}

		/**
		 * Validate the entries. Any entry of staged must be present in incoming
		 */
		private static boolean validateEntries(final JSONArray incomingComponentJArr, final JSONArray stageComponentJArr)
				throws MalformedURLException {

			// Each staged entry that is an object must find an incoming entry whose identifier
			// matches it, ignoring case. The first one that does not is printed and logged, and
			// false is returned at once. Non-object entries are skipped, and an empty staged array
			// yields true.
			boolean isContentSame = true;
			for (int i = 0; i < stageComponentJArr.length(); i++) {
				JSONObject jStageObject = stageComponentJArr.optJSONObject(i);
				if (jStageObject != null) {
					String strStageIdentifier = jStageObject.optString(STRINGS[46]);
					boolean isFound = false;
					for (int j = 0; j < incomingComponentJArr.length(); j++) {
						JSONObject jWebGISObject = incomingComponentJArr.optJSONObject(j);
						if (jWebGISObject != null
								&& StringUtils.equalsIgnoreCase(strStageIdentifier,
										jWebGISObject.optString(STRINGS[55]))) {
							isFound = true;
							break;
						}
					}

					isContentSame = isContentSame && isFound;

					if (!isContentSame) {
						System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[50], STRINGS[56], STRINGS[51]));
						LOGGER.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[47], STRINGS[53], STRINGS[54]));
						if (strStageIdentifier.isEmpty() == false)
						{
							System.out.println(strStageIdentifier);
							LOGGER.info(strStageIdentifier);
						}
						System.out.println();
						System.out.println(Messages.VALIDATE_PARAM_FAIL.getMessage(STRINGS[52], STRINGS[48]));
						LOGGER.error(Messages.VALIDATE_PARAM_FAIL.getMessage(STRINGS[57], strStageIdentifier,
								STRINGS[49]));
						System.out.println();
						return false;
					}
				}
			}

			return isContentSame;
		}
		
		/**
		 * Validate if the given URL uses the given http or https port
		 */
		public static boolean validateURLPort(final String resourceURL, final Integer httpPort, final Integer httpsPort,
				final String identifier) throws Exception {

			// Checks run in order: empty URL, then unparsable URL (toUrl returns null), then the
			// port test for whichever of the two protocol entries matches. Each catch only
			// rethrows, so exceptions reach the caller unchanged.
			try {
				if (StringUtils.isEmpty(resourceURL)) {
					final String strErrorMsg = Messages.URL_EMPTY.getMessage(identifier);
					throw new WebGISException(strErrorMsg);
				}
			} catch (final Exception ex) {
				throw ex;
			}

			final URL validatedURL = toUrl(resourceURL);
			try {

				if (validatedURL == null) {
					final String strErrorMsg = Messages.INVALID_URL.getMessage(resourceURL);
					throw new WebGISException(strErrorMsg);
				}
			} catch (final Exception ex) {
				throw ex;
			}

			try {
				// A port is accepted for this protocol when it equals httpPort, is 80, or is -1,
				// which java.net.URL returns when the URL names no port. Example: port 8080 with
				// httpPort 6080 throws MalformedURLException naming 8080, while the same URL
				// without a port passes. A null httpPort skips the test.
				if (httpPort != null && validatedURL.getProtocol().equalsIgnoreCase(STRINGS[141])) {
					if (validatedURL.getPort() != httpPort && validatedURL.getPort() != 80
							&& validatedURL.getPort() != -1) {
						throw new MalformedURLException(Messages.INVALID_URL_PORT.getMessage(validatedURL.getPort(),
								identifier + STRINGS[143] + resourceURL));
					}

				}
			} catch (final Exception ex) {
				throw ex;
			}

			try {
				// The second protocol accepts httpsPort, 443 or -1 and returns true at once. A URL
				// that matches neither protocol entry falls through and also returns true.
				if (httpsPort != null && validatedURL.getProtocol().equalsIgnoreCase(STRINGS[142])) {
					if (validatedURL.getPort() == httpsPort || validatedURL.getPort() == 443
							|| validatedURL.getPort() == -1) {
						return true;
					} else {
						throw new MalformedURLException(Messages.INVALID_URL_PORT.getMessage(validatedURL.getPort(),
								identifier + STRINGS[144] + resourceURL));
					}
				}
			} catch (final Exception ex) {
				throw ex;
			}

			return true;
		}

		/**
		 * Is HTTPS
		 */
		public static boolean isHttps(final String resourceURL) {
			// Null or empty input gives false without parsing. A non-empty string that toUrl
			// rejects throws WebGISException rather than returning false; otherwise the protocol
			// is compared with the entry at index 152, ignoring case.
			if (StringUtils.isEmpty(resourceURL) == false) {
				final URL validatedURL = toUrl(resourceURL);

				try {
					if (validatedURL == null) {
						final String strErrorMsg = Messages.INVALID_URL.getMessage(resourceURL);
						throw new WebGISException(strErrorMsg);
					}
				} catch (final WebGISException ex) {
					throw ex;
				}

				return validatedURL.getProtocol().equalsIgnoreCase(STRINGS[152]);
			}
			return false;
		}

		/**
		 * Returns true if the given component is reachable before the given deadline
		 * <p>
		 * First check if the adminURL of the component is available using
		 * HttpUtil.isURLAvailable(...). If it isn't, false is returned. Otherwise
		 * generate a token with WebGISComponent.generateToken.
		 * </p>
		 * <p>
		 * If the token generation fails, retry at 5 second intervals until the
		 * waitTime timestamp (in milliseconds) is passed.
		 * </p>
		 */
		public static boolean isComponentReachable(final WebGISComponent component, final long waitTime)
				throws Exception {

			Args.checkForNull(component);

			try {
				final String adminUrl = component.getAdminUrl();

				// The availability check gets its own deadline five seconds from now, independent
				// of waitTime. An unavailable admin URL returns false rather than throwing.
				if (HttpUtil.isURLAvailable(adminUrl, System.currentTimeMillis() + 5 * 1000) == false) {
					LOGGER.error(Messages.NOT_RUN.getMessage(component.getProductName(), adminUrl));
					return false;
				}

				/*
				 * Then try to generate a token and see if it is reachable
				 */
				String token = component.generateToken(adminUrl);

				// waitTime is an absolute epoch-millisecond deadline, not a duration. Each pass
				// checks it, sleeps five seconds and asks again, so with waitTime set 30 seconds
				// ahead, a token that stays empty leads to roughly six retries before
				// COMPONENT_TOKEN_EMPTY is thrown.
				while (StringUtils.isEmpty(token)) {
					if (System.currentTimeMillis() > waitTime) {
						LOGGER.error(Messages.COMPONENT_TOKEN_EMPTY.getMessage(component.getComponentType().getName()));
						throw new WebGISException(
								Messages.COMPONENT_TOKEN_EMPTY.getMessage(component.getComponentType().getName()));
					}

					try {
						Thread.sleep(5 * 1000);
						token = component.generateToken(adminUrl);
					} catch (final InterruptedException e) {
						// keep waiting until the deadline is passed
					}
				}

			} catch (final WebGISException e) {
				throw e;
			} catch (final Exception e) {
				// Any other failure, including one from generateToken or the availability check,
				// is logged at debug level and rethrown wrapped in WebGISException with the same
				// message.
				LOGGER.debug(e.getLocalizedMessage(), e);
				throw new WebGISException(e.getLocalizedMessage(), e);
			}

			return true;
		}

		/**
		 * Return host name from the given adminURL
		 * <p>
		 * The hostname is without the protocol and port
		 * </p>
		 */
		public static String getHostName(final String strCurrentAdminURL) throws MalformedURLException {

			// Null or empty input gives null; text that new URL cannot parse throws
			// MalformedURLException instead of returning null.
			String hostName = null;
			if (StringUtils.isEmpty(strCurrentAdminURL) == false) {
				final URL serverUrl = new URL(strCurrentAdminURL);
				if (serverUrl != null) {
					hostName = serverUrl.getHost();
				}
			}

			return hostName;
		}

		/**
		 * Returns true when both endpoints parse as equal URIs or, failing that, name the same
		 * host ignoring case. So two endpoints that differ only in protocol, port or path count as
		 * the same. Empty input gives false. So does a URISyntaxException, or a URI without a
		 * host, whose null getHost makes the comparison throw, because the catch turns every
		 * exception into false.
		 */
		public static boolean isSameUrl(final String thisEndpoint, final String otherEndpoint) throws Exception {

			try {
				if (StringUtil.isEmpty(thisEndpoint) || StringUtil.isEmpty(otherEndpoint)) {
					return false;
				}

				final URI uri1 = new URI(thisEndpoint);
				final URI uri2 = new URI(otherEndpoint);

				if (uri1 == null || uri2 == null) {
					return false;
				}

				if (uri1.equals(uri2)) {
					return true;
				}

				if (uri1.getHost().equalsIgnoreCase(uri2.getHost()) == true) {
					return true;
				}
			} catch (final Exception e) {
				return false;
			}
			return false;
		}

		/**
		 * Decrypts the encrypted config of the given storage JSON string, if it is
		 * marked as encrypted.
		 */

		public static String decryptStorageJson(final String storageJsonString) {

			// Returns the JSON text unchanged when it is not marked encrypted or lacks the config
			// entry. Otherwise the decrypted config replaces the stored value, as a nested object
			// when it parses as JSON and as plain text if not, and the encrypted flag is then set
			// to false. Unparsable input and any other failure surface as WebGISException; an
			// exception already of that type passes through unwrapped.
			try {
				final JSONObject storageJson;
				try {
					storageJson = new JSONObject(storageJsonString);
				} catch (Exception e1) {
					throw new WebGISException(STRINGS[0]);
				}
				boolean isEncrypted = false;
				if (storageJson.has(STRINGS[8])) {
					isEncrypted = storageJson.getBoolean(STRINGS[3]);
				}
				if (isEncrypted && storageJson.has(STRINGS[4])) {
					final String encryptedConfig = storageJson.getString(STRINGS[1]);
					final String decryptedConfig = cryptographer.decrypt(encryptedConfig);
					try {
						JSONObject jsDecryptedConfig = new JSONObject(decryptedConfig);
						storageJson.put(STRINGS[5], jsDecryptedConfig);
					} catch (Exception e) {
						// not JSON; it is set as a string property
						storageJson.put(STRINGS[6], decryptedConfig);
					}
					storageJson.put(STRINGS[2], false);
				}

				return storageJson.toString();
			} catch (Exception e) {
				if (e instanceof WebGISException) {
					throw (WebGISException) e;
				} else {
					throw new WebGISException(STRINGS[7], e);
				}
			}
		}

		/**
		 * This method encrypts the storage config properties, unless they are
		 * already marked as encrypted.
		 */
		public static String encryptStorageJson(String storageJsonString) {

			// Encrypts only when the flag is absent or false and a config entry exists, and then
			// sets the flag to true. The config value is converted with toString, so a nested
			// object is encrypted as its JSON text. Any failure, including unparsable input or a
			// flag that is not boolean, becomes WebGISException.
			try {
				JSONObject storageJson = new JSONObject(storageJsonString);
				boolean isEncrypted = false;
				if (storageJson.has(STRINGS[147])) {
					isEncrypted = storageJson.getBoolean(STRINGS[146]);
				}
				if (isEncrypted == false && storageJson.has(STRINGS[148])) {
					final String strConfig = storageJson.get(STRINGS[149]).toString();
					final String encryptedConfig = cryptographer.encrypt(strConfig);

					storageJson.put(STRINGS[145], encryptedConfig);
					storageJson.put(STRINGS[150], true);
				}
				return storageJson.toString();
			} catch (Exception e) {
				throw new WebGISException(STRINGS[151], e);
			}
		}

		public static JSONObject validateStorageson(JSONObject storageJson) throws Exception {

			final String cloudProviderType;

			// Requires a non-empty provider type and converts it with ProviderType.fromValue; for
			// FileSystem the object must also carry one string entry. The same object is returned
			// without changes.
			try {
				cloudProviderType = storageJson.optString(STRINGS[106]);
				if (cloudProviderType == null || cloudProviderType.length() == 0)
					throw new WebGISException(STRINGS[108]);
			} catch (Exception e) {
				throw e;
			}

			try {

				if (cloudProviderType == null || cloudProviderType.length() == 0)
					throw new WebGISException(STRINGS[105]);
			} catch (Exception e) {
				throw e;
			}

			ProviderType providerType = ProviderType.fromValue(cloudProviderType);

			if (providerType == ProviderType.FileSystem) {
				// fails if the required entry is missing
				storageJson.getString(STRINGS[107]);
			}

			return storageJson;

		}

		/**
		 * Returns null instead of throwing for text that java.net.URL rejects, or that URL accepts
		 * but toURI rejects. URL is lenient about characters such as an unescaped space in the
		 * path, which the URI check catches. Both failures are logged only at debug level.
		 */
		private static URL toUrl(final String resourceURL) {
			URL url = null;
			try {
				url = new URL(resourceURL);
			} catch (MalformedURLException e1) {
				LOGGER.debug(e1.getLocalizedMessage());
				return null;
			}

			try {
				url.toURI();
			}

			catch (URISyntaxException e) {
				LOGGER.debug(e.getLocalizedMessage());
				return null;
			}
			return url;
		}

		/**
		 * Map the given JSONArray by the given key
		 */
		private static Map<String, JSONObject> mapByKey(final JSONArray incomingComponentJArr, final String key) {

			// Objects whose key value is empty are left out. When two objects share a key value,
			// the later one in the array replaces the earlier. Null or empty input returns an
			// empty map.
			final Map<String, JSONObject> resultMap = new HashMap<String, JSONObject>();

			try {
				if (incomingComponentJArr == null || incomingComponentJArr.length() <= 0) {
					return resultMap;
				}
			} catch (WebGISException ex) {
				throw ex;
			}

			for (int i = 0; i < incomingComponentJArr.length(); i++) {
				JSONObject jCompObject = incomingComponentJArr.optJSONObject(i);

				if (jCompObject != null) {

					final String strMapKey = jCompObject.optString(key);
					try {
						if (StringUtils.isEmpty(strMapKey) == false) {
							resultMap.put(strMapKey, jCompObject);
						}
					} catch (WebGISException ex) {
						throw ex;
					}
				}
			}
			return resultMap;
		}
		
	
		/**
		 * This method will collect all mappingUrls of the given collection and return
		 * as a unique set
		 */
		private static Set<String> collectMappingUrls(final Collection<WebGISComponent> collection) {
			// Null and empty mapping URLs are skipped. Duplicates collapse only when the strings
			// are identical, so URLs differing only in case stay as separate entries. A null or
			// empty collection gives an empty set.
			final Set<String> mappingUrls = new HashSet<String>();

			try {
				if (collection == null || collection.size() <= 0) {
					return mappingUrls;
				}
			} catch (WebGISException ex) {
				throw ex;
			}

			for (final WebGISComponent component : collection) {
				final String mappingUrl = component.getMappingUrl();
				try {
					if (StringUtils.isEmpty(mappingUrl) == false) {
						mappingUrls.add(mappingUrl);
					}
				} catch (WebGISException ex) {
					throw ex;
				}
			}
			return mappingUrls;

		}

		private static List<WebGISComponent> filterByMappingUrl(final Collection<WebGISComponent> collection,
				final String mappingUrl) {

			// Keeps collection order and matches mapping URLs ignoring case. A null or empty
			// collection, or an empty URL, gives an empty list, never null.
			final List<WebGISComponent> filterComponents = new ArrayList<WebGISComponent>();
			try {
				if (collection == null || collection.size() <= 0) {
					return filterComponents;
				}
			} catch (WebGISException ex) {
				throw ex;
			}

			try {
				if (StringUtils.isEmpty(mappingUrl)) {
					return filterComponents;
				}
			} catch (WebGISException ex) {
				throw ex;
			}

			for (final WebGISComponent component : collection) {
				try {
					if (StringUtils.equalsIgnoreCase(component.getMappingUrl(), mappingUrl)) {
						filterComponents.add(component);
					}
				} catch (WebGISException ex) {
					throw ex;
				}
			}

			return filterComponents;
		}

		/**
		 * Only prints and logs. For each mapping URL missing on the current side, every incoming
		 * component with that URL is described: servers with the URL and admin URL, data stores
		 * also with their store-type array. Components of other types are passed over.
		 * getValidatedComponents returns null after calling it.
		 */
		private static void reportMismatches(final Set<String> deltaMappingUrls,
				final Collection<WebGISComponent> incomingComponentCollection) throws JSONException, Exception {

			try {
				if (deltaMappingUrls == null || deltaMappingUrls.size() <= 0) {
					return;
				}

			} catch (JSONException ex) {
				throw ex;
			}

			for (String deltaMappingUrl : deltaMappingUrls) {
				final List<WebGISComponent> comList = filterByMappingUrl(incomingComponentCollection, deltaMappingUrl);

				try {
					if (comList != null && comList.size() > 0) {
						for (final WebGISComponent com : comList) {
							String adminUrl = com.getAdminUrl();

							if (com instanceof Server) {
								System.out.println(Messages.SERVER_VALIDATION_FAIL
										.getMessage(STRINGS[130]));
								LOGGER.error(Messages.SERVER_VALIDATION_FAIL
										.getMessage(STRINGS[127]));
								
								System.out.println();
								
								try 
								{
								if (deltaMappingUrl.isEmpty() == false) {
									// the shortened value is also used for the following components
									deltaMappingUrl = StringUtils.substringBefore(
											deltaMappingUrl, STRINGS[111]);
									System.out.println(deltaMappingUrl);
									LOGGER.info(deltaMappingUrl);
									System.out.println();
								}

								try 
								{
								if (adminUrl.isEmpty() == false) {
									System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[138], STRINGS[133], STRINGS[134]));
									LOGGER.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[139], STRINGS[120], STRINGS[140]));
									System.out.println(adminUrl);
									LOGGER.info(adminUrl);
									System.out.println();
									}
								}	
									catch (JSONException ex)
										{
										throw ex ;
										}
								}
								
								catch (JSONException ex)
									{
									throw ex ;
									}
								}	
							
							
								
							else if (com instanceof DataStore) {
							// Store types are read from the JSON form only for printing; a missing
							// or empty array prints nothing for that part.
							JSONObject jCurrentDS = com.toJSON();
							final JSONArray jLocalTypeArray = jCurrentDS.optJSONArray(STRINGS[116]);

							try {
								System.out.println(
									Messages.VALIDATE_PARAM_FAIL.getMessage(STRINGS[118],
											STRINGS[112]));
							LOGGER.error(Messages.VALIDATE_PARAM_FAIL.getMessage(STRINGS[109],
									STRINGS[122]));
							System.out.println();
											
							System.out
									.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[137],
											STRINGS[119], STRINGS[113]));
							LOGGER.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[110],
									STRINGS[131], STRINGS[132]));
							
							if (deltaMappingUrl.isEmpty() == false) {
							System.out.println(deltaMappingUrl);
							LOGGER.info(deltaMappingUrl);
							}
							
							} 
							catch (JSONException ex) 
							{
							throw ex;
							} 
							
							try {
							System.out.println();

							if (adminUrl.isEmpty() == false) 
							{
								System.out.println(Messages.WEBGIS_INFO_MESSAGE
									.getMessage(STRINGS[136], STRINGS[123], STRINGS[117]));
								LOGGER.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[114],
									STRINGS[124], STRINGS[115]));
									if (adminUrl.isEmpty() == false){
									System.out.println(adminUrl);
									LOGGER.info(adminUrl);
								}
							System.out.println();
							}
						 
							System.out.println(Messages.WEBGIS_INFO_MESSAGE
								.getMessage(STRINGS[125], STRINGS[135], STRINGS[129]));
						LOGGER.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(STRINGS[128],
								STRINGS[126], STRINGS[121]));
								
								if (jLocalTypeArray != null && jLocalTypeArray.length() > 0) {
													System.out.println(jLocalTypeArray.toString());
													LOGGER.info(jLocalTypeArray.toString());
								}
					
						System.out.println();
								
						} 
						catch (JSONException ex) 
						{
						throw ex;
						}
						
						}
							
					}
			} 
			
			}
			catch (JSONException ex) 
			{
			throw ex;
			}

        }
    }

	// XOR-decodes an entry of the string table
	private static String decode(final String encoded) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, so the
		// key sequence repeats every five characters. For example, position 7 uses 7 % 5 = 2, the
		// key 85. XOR is its own inverse, so the same routine also produces the encoded form.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 29;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 22;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern makes equal decoded entries share one String instance.
		return new String(chars).intern();
	}
	
	/**
	 * Static initialization
	 */

	static {
		// The decoded array keeps the encoded array's order and length, so STRINGS[i] is always
		// the decoding of entry i; adding or removing an entry shifts every later index used
		// above.
		final String[] encoded = new String[] {
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		STRINGS = decoded;

		// Each of the three static finals is assigned exactly once in this block, as the language
		// requires; an exception here would stop the class from initializing, and no method could
		// then be called.
		LOGGER = LoggerFactory.getLogger(ValidationUtil.class);
		cryptographer = new Cryptographer();
	}

}
