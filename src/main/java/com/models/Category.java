/*
 * Serializable holder for one category: an integer id, a name that may hold HTML entities, and an
 * icon string that may be null; Serializable lets it ride in an Intent extra.
 */
package com.models;

import java.io.Serializable;

public class Category implements Serializable {
	private static final long serialVersionUID = 1L;
	private int category_id;
	private String category;
	private String category_icon;

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory_icon() {
		return category_icon;
	}

	public void setCategory_icon(String category_icon) {
		this.category_icon = category_icon;
	}
}
