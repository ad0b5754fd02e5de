/*
 * Reads and writes single keys in a properties file. getDecryptedProperty builds on both: it reads
 * a password key and a flag key, and decrypts the password if the flag matches a constant.
 * Otherwise it encrypts the stored value, writes it back with the flag set to another constant,
 * and returns the plain value. Missing files and load or save failures surface as WebGISException.
 */
package com.esri.arcgis.webgis.util;

import com.esri.arcgis.portal.util.Cryptographer;
import com.esri.arcgis.portal.util.StringUtil;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISException;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;

public class PropertyUtil {

	public static String getProperty(String propertiesFilePath, String name, boolean mustNotBeEmpty) {
		// The boxed boolean never fails this check, so only a null or empty path or name is
		// rejected.
		Args.checkForNull(propertiesFilePath, name, mustNotBeEmpty);
		if (!new File(propertiesFilePath).exists())
			throw new WebGISException(Messages.FILE_NOT_EXISTS.getMessage(propertiesFilePath));
		Properties props = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(propertiesFilePath);
			props.load(fis);
			// A missing key fails here only when mustNotBeEmpty is true; otherwise val below is
			// null and is returned as is.
			if (!props.containsKey(name) && mustNotBeEmpty) {
				throw new WebGISException(Messages.PROPERTY_NOT_FOUND.getMessage(name, propertiesFilePath));
			}
		} catch (WebGISException wgEx) {
			// Rethrown unchanged so that the not-found message is not wrapped again by the generic
			// handler below.
			throw wgEx;
		} catch (Exception e) {
			throw new WebGISException(Messages.GET_PROPERTY_FAIL.getMessage(name, propertiesFilePath)
					+ e.getLocalizedMessage(), e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		// For example, the line "port = 8080 " loads as "8080 " because Properties keeps trailing
		// spaces, and trim yields "8080". An empty value with mustNotBeEmpty false is returned
		// untrimmed.
		String val = props.getProperty(name);
		if (StringUtil.isEmpty(val)) {
			if (mustNotBeEmpty) {
				throw new WebGISException(Messages.EMPTY_PROPERTY_VALUE.getMessage(name));
			} else {
				return val;
			}
		} else {
			return val.trim();
		}
	}

	public static void setProperty(String propertiesFilePath, String name, String value) throws RuntimeException {
		Args.checkForNull(propertiesFilePath, name);
		if (!new File(propertiesFilePath).exists())
			throw new WebGISException(Messages.FILE_NOT_EXISTS.getMessage(propertiesFilePath));
		try {
			// The whole file is loaded and then saved back in place with the one key changed; a
			// ConfigurationException is wrapped as a WebGISException.
			PropertiesConfiguration props = new PropertiesConfiguration(propertiesFilePath);
			props.setProperty(name, value);
			props.save();
		} catch (ConfigurationException e) {
			throw new WebGISException(e.getLocalizedMessage(), e);
		}

	}
  /**
   * Returns the plain password in both branches: either the decrypted value, or the value as read
   * after its encrypted form has been stored in the file.
   */
  public static String getDecryptedProperty(String configPath, String passwdKey, String isEncryptedKey, boolean required) {
    Cryptographer cryptographer = new Cryptographer();
    String passwd = getProperty(configPath, passwdKey, required);
    boolean isEncrypted = false;
    // With required false, both reads may return null or empty. An empty password skips all
    // encryption and decryption and is returned exactly as read.
    String strFlag = getProperty(configPath, isEncryptedKey, required);
    try {
      if (!StringUtils.isEmpty(strFlag)) {
        if (strFlag.equalsIgnoreCase(decoded[1])) {
          isEncrypted = true;
        }
      }
      if (!StringUtils.isEmpty(passwd)) {
        if (isEncrypted) {
          try {
            return cryptographer.decrypt(passwd);
          } catch (Exception e) {
            throw new WebGISException(Messages.CONFIG_UNABLE_TO_DECRYPT_PASSWD.getMessage(passwdKey, isEncryptedKey)
                + e.getLocalizedMessage(), e);
          }
        } else {
          String enPasswd = null;
          try {
            enPasswd = cryptographer.encrypt(passwd);
          } catch (Exception e) {
            throw new WebGISException(Messages.CONFIG_UNABLE_TO_ENCRYPT_PASSWD.getMessage(passwdKey, isEncryptedKey)
                + e.getLocalizedMessage(), e);
          }
          // The file is rewritten only when encryption produced a non-empty result; otherwise it
          // stays unchanged and the plain value is still returned.
          if (!StringUtils.isEmpty(enPasswd)) {
            setProperty(configPath, passwdKey, enPasswd);
            setProperty(configPath, isEncryptedKey, decoded[0]);
          }
        }
      }
    } catch (Exception e) {
      throw e;
    }
    return passwd;
  }

	private static final String[] decoded = { unscramble(""), unscramble("") };

	// Restores the scrambled string constants.
	private static String unscramble(String scrambled) {
		char[] c = scrambled.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 57;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 33;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 67;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}
}
