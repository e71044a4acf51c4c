/*
 * Takes the Category sent in the "category" extra and uses its name, with HTML entities decoded by
 * Html.fromHtml, as the window title.
 */
package com.projects.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;

import com.models.Category;

public class StoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Category category = (Category) getIntent().getSerializableExtra("category");
		setTitle(Html.fromHtml(category.getCategory()));
	}
}
