package com.esri.arcgis.webgis.service;

import com.esri.arcgis.webgis.WebGISConfig;

import org.json.JSONObject;

public interface WebGISDRService {

	/**
	 * To get configuration of WebGIS
	 * 
	 * @return configuration of WebGIS
	 * @throws Exception
	 */
	public WebGISConfig getWebGISConfig() throws Exception;

	/**
	 * To backup WebGIS to storage
	 * 
	 * @return status
	 * @throws Exception
	 */
	public JSONObject exportWebGIS() throws Exception;

	/**
	 * To restore WebGIS from storage
	 * 
	 * @return status
	 * @throws Exception
	 */
	public JSONObject importWebGIS() throws Exception;
}
