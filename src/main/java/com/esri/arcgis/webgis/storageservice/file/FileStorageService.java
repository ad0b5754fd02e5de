/*
 * Stores files and backups under one local base directory named in the storage JSON. The
 * constructor checks that directory and an optional backup file name, and later calls resolve keys
 * and zip paths against them. put and getAsInputStream turn a key into a path with keyToFullPath,
 * then copy into or open that file. getBackup unzips the chosen backup into a destination, and
 * putBackup writes the config, zips the source into the base directory and reports the outcome as
 * JSON. Log texts and JSON keys come from a table decoded once when the class loads.
 */
package com.esri.arcgis.webgis.storageservice.file;

import com.esri.arcgis.portal.util.FileUtil;
import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.storageservice.ProviderType;
import com.esri.arcgis.webgis.storageservice.StorageService;
import com.esri.arcgis.webgis.util.Args;
import com.esri.arcgis.webgis.util.ValidationUtil;
import com.esri.arcgis.webgis.util.WebGISUtil;
import com.esri.arcgis.webgis.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileStorageService implements StorageService {

  private static final Logger logger = LoggerFactory.getLogger(FileStorageService.class);
  /**
   * Set only by the constructor after the directory passes validation, so a built instance always
   * has a non-empty base directory.
   */
  private String basedir = null;
  /**
   * Stays at its default unless a backup name was supplied and that file passed validation under
   * basedir.
   */
  private String backupName = "";

  public FileStorageService(JSONObject storageJSON) {
    // A missing or empty directory entry is rejected right away, because every path this class
    // builds starts from basedir.
    String dir = storageJSON.optString(strings[6]);
    if (StringUtils.isEmpty(dir)) {
      throw new WebGISException(strings[7]);
    }
    try {
      ValidationUtil.validateDirectory(dir);
      basedir = dir;
    } catch(final Exception ex) {
      throw new WebGISException(strings[11] + dir, ex);
    }
    // The local variable shadows the field, so the assignment below must go through this.
    final String backupName = storageJSON.optString(strings[10]);
    if (!StringUtils.isEmpty(backupName)) {
      try {
        ValidationUtil.validateFile(basedir + File.separator + backupName);
        this.backupName = backupName;
      } catch(final Exception ex) {
        logger.debug(strings[8] + (basedir + File.separator + backupName), ex);
      }
    }
    logger.info(strings[9] + basedir);
  }

  public String getBasedir() {
    return basedir;
  }

  public String getBackupName() {
    return backupName;
  }

  public void put(final String key, final File file) throws WebGISException {
    logger.debug(strings[4] + key);
    final String destpath = keyToFullPath(key);
    InputStream in = null;
    OutputStream out = null;
    try {
      // Parent directories are created before the output stream opens, so a key such as a/b/c.dat
      // can point into folders that do not yet exist.
      createDirs(destpath);
      in = new FileInputStream(file);
      // FileOutputStream truncates any file already at destpath, so put overwrites earlier content
      // under the same key.
      out = new FileOutputStream(destpath);
      IOUtils.copy(in, out);
    } catch(final Exception ex) {
      throw new WebGISException(strings[5] + destpath, ex);
    } finally {
      // Both streams are closed quietly in finally, so a close failure never hides the copy
      // exception wrapped above.
      IOUtils.closeQuietly(in);
      IOUtils.closeQuietly(out);
    }
  }

  public InputStream getAsInputStream(final String key) throws WebGISException {
    logger.debug(strings[0] + key);
    final String full_path = keyToFullPath(key);
    try {
      // The caller owns the returned stream and must close it; nothing here closes it.
      return new BufferedInputStream(new FileInputStream(full_path));
    } catch(final FileNotFoundException fnf) {
      throw new WebGISException(strings[2] + full_path, fnf);
    } catch(final Exception ex) {
      throw new WebGISException(strings[1] + full_path, ex);
    }
  }

  protected String keyToFullPath(final String key) throws WebGISException {
    try {
      // Slashes are swapped across the whole joined path, basedir included. With '\' as the
      // separator, basedir C:/data and key x/y give C:\data\x\y.
      return (basedir + File.separator + key).replace('/', File.separatorChar);
    } catch(final Exception ex) {
      throw new WebGISException(strings[3] + key, ex);
    }
  }

  protected void createDirs(final String fullpath) throws WebGISException {
    try {
      // The path always contains basedir plus a separator, so it has a parent; any exception from
      // building the File or its parent becomes a WebGISException.
      new File(fullpath).getParentFile().mkdirs();
    } catch (Exception ex) {
      throw new WebGISException(strings[19], ex);
    }
  }

  @Override
  public JSONObject getBackup(String destination, BackupRestoreMode backupRestoreMode) throws Exception {
    // Timing starts before the zip path is resolved, so the reported time covers the whole unzip
    // step.
    long startTime = System.currentTimeMillis();
    if (StringUtils.isEmpty(basedir))
      throw new WebGISException(Messages.EMPTY_PARAMETER.getMessage(strings[25]));
    // unzip the backup file into the destination directory
    String zipPath = WebGISUtil.getBackupFilePath(basedir + File.separator + backupName, strings[26]);
    logger.info(Messages.UNZIP_BACKUP_FILE.getMessage(zipPath));
    System.out.println(Messages.UNZIP_BACKUP_FILE.getMessage(zipPath));
    System.out.println();
    ZipUtil.unzip(zipPath, destination);
    String unzipTimeTaken = WebGISUtil.getExecutionTime(startTime, Messages.UNZIP_TIME_TAKEN, "");
    JSONObject backup = new JSONObject();
    backup.put(strings[20], unzipTimeTaken);
    // A destination that holds any entry after unzipping counts as success and is echoed back; an
    // empty one gets a failure entry instead.
    if (new File(destination).list().length > 0) {
      backup.put(strings[22], strings[24]);
      backup.put(strings[27], destination);
    }
    else
      backup.put(strings[23], strings[21]);
    return backup;
  }

  @Override
  public JSONObject putBackup(String source, JSONObject webgisConfigJSON, BackupRestoreMode backupRestoreMode)
      throws Exception {
    Args.checkForNull(backupRestoreMode);
    JSONObject backup = new JSONObject();
    long startTime = System.currentTimeMillis();
    // The file name is the normalized start date followed directly by the mode's enum name, so
    // backups taken at different times or in different modes get different names.
    String backupFileName = WebGISUtil.normalizeDate(new Date(startTime)) + "" + backupRestoreMode.name();
    String configPath = WebGISUtil.storeWebGISConfig(source, backupFileName, webgisConfigJSON, startTime);
    // If writing the config gives no path or no file, an empty JSON object is returned and no zip
    // is made.
    if (StringUtils.isEmpty(configPath) || !new File(configPath).exists())
      return backup;
    logger.debug(Messages.ZIP_BACKUP_FILE.getMessage());
    System.out.println(Messages.ZIP_BACKUP_FILE.getMessage());
    // The zip is written into basedir from the source directory, and the elapsed time below counts
    // from before the config was stored.
    String zipPath = ZipUtil.packageToZip(basedir, source, backupFileName);
    String zipTimeTaken = WebGISUtil.getExecutionTime(startTime, Messages.ZIP_TIME_TAKEN, "");
    backup.put(strings[15], zipTimeTaken);
    // A non-empty zip path adds a status, the path and the file-system provider type; otherwise
    // only the time and a failure entry are returned.
    if (!StringUtils.isEmpty(zipPath)) {
      backup.put(strings[13], strings[16]);
      backup.put(strings[12], zipPath);
      backup.put(strings[18], ProviderType.FileSystem.getValue());
      logger.info(Messages.BACKUP_FILE_CREATE_SUCCESS.getMessage(zipPath));
      System.out.println(Messages.BACKUP_FILE_CREATE_SUCCESS.getMessage(zipPath));
      System.out.println();
      return backup;
    }
    backup.put(strings[17], strings[14]);
    return backup;
  }

  @Override
  public boolean canPut() throws WebGISException {
	  // canPut never returns false: a directory that cannot be written throws, with basedir in the
	  // message.
	  if (isWritable(basedir)) {
		  return true;
	  } else {
		  throw new WebGISException(Messages.FILESYSTEM_NO_WRITE_PERMISSION.getMessage(basedir));
	  }
  }
  
  private boolean isWritable(String path) throws WebGISException {
	  // An empty path counts as not writable; other paths are checked by their absolute form.
	  if (!StringUtils.isEmpty(path)) {
		  final File file = new File(path);
		  return FileUtil.canWrite(file.getAbsolutePath());
	  } else {
		  return false;
	  }
  }

  // message strings, stored XOR-encoded and decoded once on class load
  private static final String[] strings;

  static {
    final String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", ""
    };
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      strings[i] = decode(encoded[i]);
    }
  }

  private static String decode(final String s) {
    final char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      // The XOR key cycles through five values by character position, so characters 0, 5, 10 and
      // so on share one key.
      switch (i % 5) {
        case 0:
          key = 28;
          break;
        case 1:
          key = 15;
          break;
        case 2:
          key = 82;
          break;
        case 3:
          key = 15;
          break;
        default:
          key = 124;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Decoded strings are interned so equal entries share one instance.
    return new String(chars).intern();
  }

}
