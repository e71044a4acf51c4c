package com.models;

import java.util.ArrayList;

// One page of the categories server's JSON answer.
public class Data {
	/**
	 * Gson fills these by field name from matching JSON keys; a missing key leaves null or 0.
	 */
	private ArrayList<Category> categories;
	private int result_count;
	private int total_no_of_rows;

	public ArrayList<Category> getCategories() {
		return categories;
	}

	public int getResult_count() {
		return result_count;
	}

	public int getTotal_no_of_rows() {
		return total_no_of_rows;
	}
}
