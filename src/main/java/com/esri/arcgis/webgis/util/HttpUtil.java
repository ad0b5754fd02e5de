/*
 * Provides HTTP helpers. canPingURL and post each build a fresh client with 60-second connect and
 * read timeouts and close it after one request. isURLAvailable runs a UrlAccessCheck on its own
 * thread, bounded by a deadline. The two availability checks turn any exception into false after a
 * debug log, while post reports failures as WebGISException.
 */
package com.esri.arcgis.webgis.util;

import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(HttpUtil.class);
	private static final int TIMEOUT_MILLIS = 60 * 1000;

	private HttpUtil() {
	}

	private static CloseableHttpClient createClient() throws Exception {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MILLIS)
				.setSocketTimeout(TIMEOUT_MILLIS).build();
		// Certificate trust decisions for HTTPS go through DefaultTrustStrategy.
		return HttpClients.custom().setDefaultRequestConfig(config)
				.setSSLContext(SSLContexts.custom().loadTrustMaterial(null, new DefaultTrustStrategy()).build())
				.build();
	}

	/**
	 * @return true if the URL answers an HTTP request at all
	 */
	public static boolean canPingURL(String url) {
		try (CloseableHttpClient client = createClient();
				CloseableHttpResponse response = client.execute(new HttpGet(url))) {
			// Any response counts, including 4xx and 5xx statuses. Only an exception, such as a
			// refused connection or a 60-second connect or read timeout, gives false.
			return true;
		} catch (Exception e) {
			LOGGER.debug(e.getLocalizedMessage(), e);
			return false;
		}
	}

	/**
	 * @return true if the URL is found to answer before the deadline (in milliseconds)
	 */
	public static boolean isURLAvailable(String url, long deadline) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			Future<Boolean> check = executor.submit(new UrlAccessCheck(url));
			// The deadline is an absolute time in epoch milliseconds. A deadline 3 seconds away
			// waits up to 3000 ms, and a past one waits 0 ms, so an unfinished check times out and
			// gives false.
			return check.get(Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			LOGGER.debug(e.getLocalizedMessage(), e);
			return false;
		} finally {
			// shutdownNow interrupts a check that is still running after a timeout instead of
			// leaving its thread at work.
			executor.shutdownNow();
		}
	}

	/**
	 * Posts the parameters as a form.
	 *
	 * @return the JSON that the URL answers
	 */
	public static JSONObject post(String url, Map<String, String> params) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// The pairs follow the map's iteration order. For example, a map of f=json and token=t is
		// sent as the UTF-8 form body f=json&token=t.
		for (Map.Entry<String, String> param : params.entrySet()) {
			form.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
		try (CloseableHttpClient client = createClient(); CloseableHttpResponse response = client.execute(post)) {
			String body = EntityUtils.toString(response.getEntity());
			// The body is read before the status check so that an error reply's text goes into the
			// message. For a status below 400, the body must be a JSON object or parsing throws.
			if (response.getStatusLine().getStatusCode() >= 400) {
				throw new WebGISException(Messages.COMPONENT_REQUEST_FAIL.getMessage(url, body));
			}
			return new JSONObject(body);
		} catch (WebGISException e) {
			throw e;
		} catch (Exception e) {
			throw new WebGISException(Messages.COMPONENT_REQUEST_FAIL.getMessage(url,
					e.getLocalizedMessage()), e);
		}
	}
}
