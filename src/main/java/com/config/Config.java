package com.config;

/**
 * The test CategoryServer listens on this URL's port and path, so tests follow any change here.
 */
public class Config {
	// The categories server; the stand-in in stubs/ listens here on this machine.
	public static final String GET_CATEGORIES_JSON_URL = "http://localhost:8765/get_categories.php";
	public static final String API_KEY = "qlocations-api-key";
	// Page size: how many categories one request asks for.
	public static final int MAX_FETCH_CATEGORY_COUNT = 20;
}
