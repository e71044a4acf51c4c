package com.projects.qlocations;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would, against the categories server (stubs/categories_server.py),
 * prints the title of each row of the first page and saves a picture of the screen to
 * target/category-screen.png. Not part of the default test run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView listView = (ListView) activity.findViewById(R.id.listView);
		// Allows up to 15 s for the first page from the external server.
		long end = System.currentTimeMillis() + 15000;
		// Stops at the first non-empty page, without assuming a row count.
		while ((listView.getAdapter() == null || listView.getAdapter().getCount() == 0)
				&& System.currentTimeMillis() < end) {
			idle();
		}
		if (listView.getAdapter() == null || listView.getAdapter().getCount() == 0) {
			throw new AssertionError("no categories came: is stubs/categories_server.py running?");
		}
		// Let the image loader bring the icons in.
		for (int i = 0; i < 50; i++) {
			idle();
		}
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// A null convertView builds every row, off-screen ones included, so every title
			// prints.
			View row = listView.getAdapter().getView(i, null, listView);
			System.out.println(((TextView) row.findViewById(R.id.tvTitle)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		// Sized to the laid-out window; real pixels need NATIVE graphics mode.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// target/ must already exist, as it does under a Maven build.
		try (FileOutputStream out = new FileOutputStream("target/category-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void idle() throws InterruptedException {
		// The sleep lets loader and network threads progress, then the looper runs whatever they
		// posted.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
