/*
 * Hosts the category screen: it builds one Queries for the database, initialises the process-wide
 * image loader, and adds CategoryFragment to frame_container; getQueries shares that Queries and
 * the two progress methods toggle one progress bar.
 */
package com.projects.qlocations;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.db.Queries;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.projects.fragments.CategoryFragment;

public class MainActivity extends FragmentActivity {
	// How far from the top of the screen notices are shown.
	public static int offsetY = 0;
	private Queries q;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		q = new Queries(this);
		// The loader singleton outlives this activity, so a re-created activity skips a second
		// init.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// After re-creation the fragment manager restores the earlier fragment itself, so adding
		// here only on a fresh start avoids two copies.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_container, new CategoryFragment()).commit();
		}
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public Queries getQueries() {
		return q;
	}

	// A plain ProgressBar stands for the swipe-refresh indicator, which is not served here.
	public void showSwipeProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideSwipeProgress() {
		progressBar.setVisibility(View.GONE);
	}
}
