/*
 * Drives MainActivity and its category list end to end under Robolectric against a 45-category
 * CategoryServer at Config's address, covering paging, icons, storage, offline use, retries, a
 * removed fragment and taps. Each test starts a fresh server and ends by stopping it and
 * destroying the image loader. Fetches run on AsyncTask threads and HTTP on the server's thread,
 * so helpers mix real-time polling with advancing the paused main looper.
 */
package com.projects.qlocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.db.Queries;
import com.models.Category;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.projects.activities.StoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryFragmentTest {
	/**
	 * With 45 rows the pages hold 20, 20 and 5, so a third request ends exactly at the total.
	 */
	private final CategoryServer server = new CategoryServer(45);

	@Before
	public void startServer() throws Exception {
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
		// The loader singleton lives across tests in one process; destroying it makes the next
		// MainActivity initialise it again.
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void startShowsFirstPageWithIconsAndStoresIt() {
		MainActivity activity = launch();
		ListView listView = waitForRows(activity, 20);

		// min_count is the offset, 0 here, and max_count the page size from Config, so this asks
		// for ids 1 to 20.
		assertEquals(Arrays.asList("min_count=0&max_count=20&api_key=qlocations-api-key"), server.queries);
		// Row 0 is id 1, odd, so its icon is the server's red image; loading is asynchronous,
		// hence the wait.
		waitFor(() -> centerPixel(listView, 0) == Color.RED);
		assertEquals("Café 1", ((TextView) listView.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
		// Row 1 is id 2, sent with a null icon, so it shows some other, non-red image.
		assertEquals(0xFF9E9E9E, centerPixel(listView, 1));
		assertEquals(20, activity.getQueries().getCategories().size());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void scrollingToLastRowFetchesNextPagesUntilTotal() {
		ListView listView = waitForRows(launch(), 20);
		// A scroll stop away from the last row must not fetch, which the unchanged query count
		// checks.
		scroll(listView);
		finishTasks();
		assertEquals(1, server.queries.size());

		scrollToEnd(listView);
		waitForRows(listView, 40);
		assertEquals("min_count=20&max_count=20&api_key=qlocations-api-key", server.queries.get(1));
		scrollToEnd(listView);
		waitForRows(listView, 45);
		scrollToEnd(listView);
		finishTasks();
		assertEquals(3, server.queries.size());
		assertEquals(45, listView.getAdapter().getCount());
	}

	@Test
	public void failedRequestKeepsListAndRetriesSamePage() throws Exception {
		ListView listView = waitForRows(launch(), 20);
		server.stop();
		scrollToEnd(listView);
		finishTasks();
		assertEquals(20, listView.getAdapter().getCount());

		server.start();
		scrollToEnd(listView);
		waitForRows(listView, 40);
		// The retry asks again for offset 20, so a failure does not advance paging.
		assertEquals("min_count=20&max_count=20&api_key=qlocations-api-key", server.queries.get(1));
	}

	@Test
	public void leavingBeforeOrDuringFetchDoesNotCrash() {
		remove(launch());
		idle();

		MainActivity activity = launch();
		// Queued behind the delayed first fetch, so the fragment goes while that fetch runs.
		new Handler(Looper.getMainLooper()).postDelayed(() -> remove(activity), 200);
		idle();
		finishTasks();
		// The fetch still stored its page after the fragment left, and the progress bar ended
		// hidden.
		assertEquals(20, activity.getQueries().getCategories().size());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void returningFromBackStackShowsRowsAgain() {
		MainActivity activity = launch();
		waitForRows(activity, 20);
		// Swapping in an empty fragment on the back stack destroys the list's view; popping the
		// stack builds it again.
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_container, new Fragment()).addToBackStack(null).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.getSupportFragmentManager().popBackStackImmediate();
		ListView listView = waitForRows(activity, 40);
		assertEquals("Café 1", ((TextView) listView.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void pageFetchedAgainReplacesStoredRows() {
		waitForRows(launch(), 20);
		// A second launch fetches page one again; the store keeps 20 rows, not 40, so a refetched
		// page replaces its stored rows.
		MainActivity again = launch();
		waitForRows(again, 20);
		assertEquals(20, again.getQueries().getCategories().size());
	}

	@Test
	public void offlineShowsEveryStoredCategoryAndFetchesNothing() {
		Queries q = new Queries(RuntimeEnvironment.getApplication());
		for (int id = 1; id <= 25; id++) {
			Category category = new Category();
			category.setCategory_id(id);
			category.setCategory("Stored " + id);
			q.insertCategory(category);
		}
		goOffline();
		// Offline, all 25 stored rows show at once rather than one page, and scrolling sends no
		// request.
		ListView listView = waitForRows(launch(), 25);
		scrollToEnd(listView);
		finishTasks();
		assertEquals(25, listView.getAdapter().getCount());
		assertTrue(server.queries.isEmpty());
	}

	@Test
	public void droppedConnectionShowsStoredRowsOnce() {
		ListView listView = waitForRows(launch(), 20);
		goOffline();
		// After losing the network, scrolling to the end keeps the 20 rows without adding stored
		// copies and fetches nothing.
		scrollToEnd(listView);
		assertEquals(20, listView.getAdapter().getCount());
		assertEquals(1, server.queries.size());
	}

	@Test
	public void offlineWithNothingStoredShowsNotifier() {
		goOffline();
		ListView listView = waitForRows(launch(), 0);
		Toast toast = ShadowToast.getLatestToast();
		// The toast's view is the notifier layout, a single TextView holding this text.
		assertEquals("No results found", ((TextView) toast.getView()).getText().toString());
		assertEquals(0, listView.getAdapter().getCount());
	}

	@Test
	public void tappingCategoryOpensStoreWithIt() {
		MainActivity activity = launch();
		ListView listView = waitForRows(activity, 20);
		// Position 2 is id 3; its escaped name must reach StoreActivity as the plain title Café 3.
		listView.performItemClick(listView.getChildAt(2), 2, 2);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, ((Category) intent.getSerializableExtra("category")).getCategory_id());
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
		assertEquals("Café 3", store.getTitle().toString());
	}

	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void remove(MainActivity activity) {
		activity.getSupportFragmentManager().beginTransaction()
				.remove(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container)).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	private static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static ListView waitForRows(MainActivity activity, int rows) {
		idle();
		return waitForRows((ListView) activity.findViewById(R.id.listView), rows);
	}

	private static ListView waitForRows(ListView listView, int rows) {
		waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == rows);
		return listView;
	}

	private static void scrollToEnd(ListView listView) {
		// Selecting the last row brings it into view; idling lets layout run before the scroll
		// event.
		listView.setSelection(listView.getCount() - 1);
		idle();
		scroll(listView);
	}

	private static void scroll(ListView listView) {
		// Fetches the list's own scroll listener by reflection and tells it that scrolling has
		// stopped.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(listView, "mOnScrollListener");
		listener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static int centerPixel(ListView listView, int row) {
		ImageView image = (ImageView) listView.getChildAt(row).findViewById(R.id.imgViewThumb);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Waits until the fetch tasks queued so far have run, and their results have reached the screen. */
	private static void finishTasks() {
		CountDownLatch done = new CountDownLatch(1);
		// Tasks started with execute run one at a time on this executor, so this countdown runs
		// only after every task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		try {
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	private static void waitFor(BooleanSupplier condition) {
		// Each 20 ms sleep gives background threads real time before the looper is advanced again;
		// after ten seconds the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	private static void idle() {
		// Runs main-looper work due within 250 ms of virtual time, so delayed posts such as the
		// removal above also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}
}
