package com.esri.arcgis.webgis;

import com.esri.arcgis.webgis.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A portal, a server or a data store of a WebGIS deployment, reached through its admin service over
 * HTTP.
 */
public abstract class WebGISComponent {

	private static final Logger LOGGER = LoggerFactory.getLogger(WebGISComponent.class);
	private static final String TOKEN = "token";

	/**
	 * Admin user and password are null for components read from a configuration; they are sent as
	 * given with every token request.
	 */
	private final String adminUrl;
	private final String adminUser;
	private final String password;
	// what a WebGIS configuration holds of the component beyond its URLs, such as its backup
	private JSONObject details = new JSONObject();

	protected WebGISComponent(String adminUrl, String adminUser, String password) {
		this.adminUrl = adminUrl;
		this.adminUser = adminUser;
		this.password = password;
	}

	public String getAdminUrl() {
		return adminUrl;
	}

	protected String getAdminUser() {
		return adminUser;
	}

	protected String getPassword() {
		return password;
	}

	public String getProductName() {
		return getComponentType().getName();
	}

	public abstract ComponentType getComponentType();

	/**
	 * @return the URL that pairs this component with its counterpart in another deployment
	 */
	public abstract String getMappingUrl();

	/**
	 * Replaces details outright and keeps the caller's object, so later changes to it show in
	 * toJSON.
	 */
	WebGISComponent details(JSONObject details) {
		this.details = details;
		return this;
	}

	/**
	 * Copies details so the puts here and in subclasses leave them untouched; the admin URL always
	 * overrides one held in details.
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject(details.toMap());
		json.put(WebGISConstants.WEBGIS_ADMINURL, adminUrl);
		return json;
	}

	/**
	 * @return a token of the admin service at the URL, or an empty string if it gives none
	 */
	public String generateToken(String adminUrl) {
		// A WebGISException from the post is logged and also yields an empty string.
		Map<String, String> params = new HashMap<String, String>();
		params.put(WebGISConstants.PORTAL_USENAME, adminUser);
		params.put(WebGISConstants.PORTAL_PASSWORD, password);
		try {
			return HttpUtil.post(adminUrl + "/generateToken", params).optString(TOKEN);
		} catch (WebGISException e) {
			LOGGER.error(e.getLocalizedMessage(), e);
			return "";
		}
	}

	/**
	 * Calls an operation of the admin service with a new token.
	 */
	protected JSONObject request(String operation, Map<String, String> params) {
		// Each call fetches a fresh token, so one operation costs two posts; the token is added to
		// the caller's map.
		String token = generateToken(adminUrl);
		if (StringUtils.isEmpty(token)) {
			throw new WebGISException(Messages.COMPONENT_TOKEN_EMPTY.getMessage(getProductName()));
		}
		params.put(TOKEN, token);
		return HttpUtil.post(adminUrl + "/" + operation, params);
	}

	/**
	 * Exports the site into the folder.
	 *
	 * @return the path of the site file
	 */
	public String exportSite(String folder, Map<String, String> options) {
		// Copied so the caller's options map gets neither the location nor the token.
		Map<String, String> params = new HashMap<String, String>(options);
		params.put(WebGISConstants.WEBGIS_LOCATION, folder);
		return request("exportSite", params).getString(WebGISConstants.WEBGIS_LOCATION);
	}

	public void importSite(String siteFile) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(WebGISConstants.WEBGIS_LOCATION, siteFile);
		request("importSite", params);
	}
}
