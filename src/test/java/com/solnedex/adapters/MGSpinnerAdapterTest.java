/*
 * Checks that MGSpinnerAdapter builds both its closed view and its drop-down rows from the layout
 * passed as its last constructor argument, and hands each new row with its position's item to the
 * matching listener method.
 */
package com.solnedex.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.models.Category;
import com.projects.qlocations.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MGSpinnerAdapterTest {

	@Test
	public void spinnerAndDropDownRowsAreInflatedFromResIdAndHandedToTheirCallbacks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<Category> categories = new ArrayList<Category>();
		categories.add(new Category());
		categories.add(new Category());
		// Two layouts go in; both views are expected to come from category_entry, not
		// simple_list_item_1.
		MGSpinnerAdapter adapter = new MGSpinnerAdapter(activity,
				android.R.layout.simple_list_item_1, categories, R.layout.category_entry);
		List<Object[]> calls = new ArrayList<Object[]>();
		// Records each callback's kind, row and item in call order.
		adapter.setOnMGSpinnerAdapterListener(new MGSpinnerAdapter.OnMGSpinnerAdapterListener() {
			@Override
			public void OnMGSpinnerAdapterViewCreated(MGSpinnerAdapter a, View row, int position, ViewGroup parent, Object obj) {
				calls.add(new Object[] { "view", row, obj });
			}

			@Override
			public void OnMGSpinnerAdapterDropDownCreated(MGSpinnerAdapter a, View row, int position, ViewGroup parent, Object obj) {
				calls.add(new Object[] { "dropDown", row, obj });
			}
		});
		FrameLayout parent = new FrameLayout(activity);

		// The two calls use different positions, so each item check shows a callback got its own
		// position's item.
		View closed = adapter.getView(1, null, parent);
		View dropDown = adapter.getDropDownView(0, null, parent);

		assertEquals(2, calls.size());
		assertEquals("view", calls.get(0)[0]);
		assertSame(closed, calls.get(0)[1]);
		assertSame(categories.get(1), calls.get(0)[2]);
		assertEquals("dropDown", calls.get(1)[0]);
		assertSame(dropDown, calls.get(1)[1]);
		assertSame(categories.get(0), calls.get(1)[2]);
		// Finding category_entry's title and thumbnail views proves which layout was inflated.
		assertNotNull(closed.findViewById(R.id.tvTitle));
		assertNotNull(dropDown.findViewById(R.id.imgViewThumb));
	}
}
