/*
 * Downloads one page with HttpURLConnection and maps its JSON body onto Data with Gson, field by
 * field; the connection is disconnected on every path, including early returns.
 */
package com.solnedex.dataparser;

import com.google.gson.Gson;
import com.models.Data;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataParser {

	/** Fetches the URL and parses its JSON into Data; null when the request fails. **/
	public Data getData(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits on connecting and on each read turn a stalled server into an
			// exception, returned as null below.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			try {
				return new Gson().fromJson(reader, Data.class);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
