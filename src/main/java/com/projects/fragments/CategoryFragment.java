/*
 * Shows a paged list of categories and opens a store screen for the one tapped. Once the view
 * exists, a delayed runnable builds the list and adapter and asks for the first page, and
 * scrolling to the last row asks for the next one. Online pages come from a background task that
 * parses the category feed, stores each category in the local database and moves the offset on;
 * the main thread then appends the rows. Offline, the stored categories replace the rows instead.
 * categoryList and the adapter hold the same rows in the same order, so one position indexes both.
 */
package com.projects.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.config.Config;
import com.db.Queries;
import com.solnedex.adapters.MGArrayAdapter;
import com.solnedex.asynctask.MGAsyncTask;
import com.solnedex.dataparser.DataParser;
import com.solnedex.utilities.MGUtilities;
import com.models.Category;
import com.models.Data;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.projects.activities.StoreActivity;
import com.projects.qlocations.MainActivity;
import com.projects.qlocations.R;

import java.util.ArrayList;

public class CategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
	private View viewInflate;
	private MGArrayAdapter mAdapter;
	private boolean isDestroyed = false;
	private String TAG = "StoreActivity_TAG";
	/**
	 * Mirrors the adapter's items; the row binder and click handler read it by position, so rows
	 * are appended to and cleared from both together.
	 */
	private ArrayList<Category> categoryList;
	/**
	 * minCount is the offset of the next page and maxCount the page size; with a size of 20,
	 * requests go out with min_count 0, 20, 40 and so on.
	 */
	private int minCount = 0;
	private int maxCount = 0;
	private int resultCount = 0;
	private int totalNoOfRows = 0;
	/**
	 * Blocks a second online request while one runs; cleared in onAsyncTaskPostExecute.
	 */
	private boolean isFetching = false;
	/**
	 * Once true, scroll paging stops for the fragment's lifetime, since nothing here sets it back
	 * to false.
	 */
	private boolean willNotFetchAgain = false;
	public boolean mHasRequestedMore;
	DisplayImageOptions options;
	private MGAsyncTask task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewInflate = inflater.inflate(R.layout.fragment_category, null);

		return viewInflate;
	}

	/** Saving the instance **/

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/** Settings of initial variables and mapping of datas **/
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.getQueries();

		// The same placeholder icon shows while loading, for an empty URI and on failure; images
		// are cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_facebook_place_default_icon)
				.showImageForEmptyUri(
						R.drawable.com_facebook_place_default_icon)
				.showImageOnFail(R.drawable.com_facebook_place_default_icon)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The page size is set here, before the delayed first getData uses it.
		maxCount = Config.MAX_FETCH_CATEGORY_COUNT;
		isDestroyed = false;
		Handler h = new Handler();
		// The list setup and first fetch are delayed by 200 ms. Both are skipped when isDestroyed
		// is set, because the view may be gone when this runs.
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isDestroyed) {
					setList();
					getData();
				}

			}
		}, 200);
		// Progress shows at once, ahead of the delayed fetch; onLoadMoreItems or the task's
		// post-execute step hides it.
		mainActivity.showSwipeProgress();

	}

	private void setList() {
		if (!isDestroyed) {
			// The list outlives the view, so it is created only if absent; an existing adapter is
			// likewise reused below.
			if (categoryList == null) {
				categoryList = new ArrayList<Category>();
			}
			ListView listView = (ListView) viewInflate
					.findViewById(R.id.listView);
			listView.setOnItemClickListener(this);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					Log.d(TAG, "onScrollStateChanged:" + scrollState);
					// Fetch the next page once the last row is visible
					if (view.getLastVisiblePosition() == mAdapter.getCount() - 1
							&& !isFetching && !willNotFetchAgain) {

						Log.d(TAG, "fetch new data");
						// Set here and cleared in onLoadMoreItems; nothing in this class reads it.
						mHasRequestedMore = true;

						getData();

					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
			if (mAdapter == null) {

				// The adapter gets its own copy, so onLoadMoreItems adds each later row to both
				// lists.
				ArrayList<Object> list = new ArrayList<Object>(categoryList);

				mAdapter = new MGArrayAdapter(getActivity(), list,
						R.layout.category_entry);
				mAdapter.setOnMGArrayAdapterListener(new MGArrayAdapter.OnMGArrayAdapterListener() {

					@Override
					public void OnMGArrayAdapterCreated(MGArrayAdapter adapter,
							View v, int position, ViewGroup viewGroup,
							Object obj) {

						// Binding takes the Category from categoryList by position rather than
						// from obj.
						if (categoryList.size() > 0) {

							final Category category = categoryList
									.get(position);
							// Category names may carry HTML markup, which is rendered as styled
							// text.
							Spanned title = Html.fromHtml(category
									.getCategory());
							TextView tvTitle = (TextView) v
									.findViewById(R.id.tvTitle);
							tvTitle.setText(title);

							ImageView imgViewThumb = (ImageView) v
									.findViewById(R.id.imgViewThumb);
							// A null icon URL shows the placeholder directly; otherwise the shared
							// image loader fetches it with the options built above.
							if (category.getCategory_icon() != null) {
								MainActivity.getImageLoader().displayImage(
										category.getCategory_icon(),
										imgViewThumb, options);
							} else {
								imgViewThumb
										.setImageResource(R.drawable.com_facebook_place_default_icon);

							}

						}

					}
				});

			}
			listView.setAdapter(mAdapter);
		}
	}

	private void onLoadMoreItems(ArrayList<Category> fetchedCategoryList) {

		// A null list adds no rows but still refreshes the adapter, clears the request flag and
		// hides progress.
		if (fetchedCategoryList != null) {
			for (Category category : fetchedCategoryList) {
				mAdapter.add(category);
				categoryList.add(category);
			}
		}
		mAdapter.notifyDataSetChanged();
		mHasRequestedMore = false;
		// The fragment may be detached by the time a fetch ends, so the activity can be null.
		MainActivity act = (MainActivity) getActivity();
		if (act != null) {
			act.hideSwipeProgress();
		}

	}

	@SuppressLint("DefaultLocale")
	public void getData() {
		MainActivity act = (MainActivity) getActivity();
		Queries q = act.getQueries();
		act.showSwipeProgress();

		if (!MGUtilities.hasConnection(getActivity())) {
			// Fetch locally
			ArrayList<Category> storedCategoryList = q.getCategories();
			// An empty store only shows a notifier; a null result takes the else branch, which
			// clears the rows and adds none.
			if (storedCategoryList != null && storedCategoryList.size() == 0) {
				MGUtilities.showNotifier(getActivity(), MainActivity.offsetY);

			} else {
				// Offline, the whole cached list replaces the rows shown, so scroll paging is turned off.
				willNotFetchAgain = true;
				mAdapter.clear();
				categoryList.clear();
				onLoadMoreItems(storedCategoryList);

			}

		} else {
			// Execute online task
			if (!isFetching) {
				// Set before the task starts, so scroll events during the request do not start
				// another.
				isFetching = true;
				task = new MGAsyncTask(getActivity());
				task.setMGAsyncTaskListener(new MGAsyncTask.OnMGAsyncTaskListener() {
					// Written on the background thread and read in post-execute, carrying the
					// parsed page between them.
					Data data;

					@Override
					public void onAsyncTaskProgressUpdate(MGAsyncTask task) {
					}

					@Override
					public void onAsyncTaskPreExecute(MGAsyncTask task) {
						// The task's own dialog is hidden; the swipe progress indicator is used
						// instead.
						task.dialog.hide();
					}

					@Override
					public void onAsyncTaskPostExecute(MGAsyncTask task) {
						if (data != null) {
							onLoadMoreItems(data.getCategories());

						}
						act.hideSwipeProgress();
						isFetching = false;

					}

					@Override
					public void onAsyncTaskDoInBackground(MGAsyncTask task) {

						try {
							DataParser dataParser = new DataParser();
							// The offset, page size and key go out as query parameters.
							String url = String.format(
									"%s?min_count=%s&max_count=%s&api_key=%s",
									Config.GET_CATEGORIES_JSON_URL,
									String.valueOf(minCount),
									String.valueOf(maxCount), Config.API_KEY);
							// Log the request without the API key
							Log.e(TAG, String.format(
									"%s?min_count=%s&max_count=%s",
									Config.GET_CATEGORIES_JSON_URL,
									String.valueOf(minCount),
									String.valueOf(maxCount)));
							data = dataParser.getData(url);
							if (data != null) {
								resultCount = data.getResult_count();
								totalNoOfRows = data.getTotal_no_of_rows();
								// With minCount 40, resultCount 15 and 55 total rows, 15 + 40 >=
								// 55, so paging stops after this page.
								if (resultCount + minCount >= totalNoOfRows) {
									willNotFetchAgain = true;
								}

								if (data.getCategories() != null) {
									if (data.getCategories().size() > 0) {

										for (Category category : data
												.getCategories()) {
											// Deleting by id before inserting makes a fetched
											// category replace its stored copy rather than add a
											// second row.
											q.deleteCategory(category
													.getCategory_id());
											q.insertCategory(category);
										}
										Log.e("HOME FRAGMENT LOG",
												"Categories count ="
														+ data.getCategories()
																.size());

									}
								}

								// The offset moves by the page size, not by the rows returned,
								// whenever a response parsed, even with no categories.
								minCount = minCount + maxCount;

							}
						} catch (Exception e) {
							// After an exception, post-execute still runs, so isFetching is
							// cleared; if parsing threw, data keeps its earlier value.
							e.printStackTrace();
						}
					}

				});
				task.execute();

			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes categoryList, which matches the adapter's order.
		Category category = categoryList.get(position);
		Intent i = new Intent(getActivity(), StoreActivity.class);
		// The tapped Category reaches StoreActivity as the "category" extra.
		i.putExtra("category", category);
		getActivity().startActivity(i);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (viewInflate != null) {
			ViewGroup parentViewGroup = (ViewGroup) viewInflate.getParent();
			if (parentViewGroup != null) {
				// Removes this view, and any siblings, from its container.
				parentViewGroup.removeAllViews();
			}
		}
		// This stops a pending delayed setList and getData from touching a destroyed view, until
		// onViewCreated clears it for a new one.
		isDestroyed = true;
	}

}
