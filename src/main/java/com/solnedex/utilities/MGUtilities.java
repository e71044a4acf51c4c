/*
 * Two static helpers: a connectivity check and a short toast telling the user there are no
 * results.
 */
package com.solnedex.utilities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.projects.qlocations.R;

public class MGUtilities {

	public static boolean hasConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Null info, meaning no active network, and a network not yet connected both count as
		// offline.
		return info != null && info.isConnected();
	}

	/** Shows a short notice that there is nothing to show, offsetY from the top. **/
	@SuppressWarnings("deprecation")
	public static void showNotifier(Activity activity, int offsetY) {
		Toast toast = new Toast(activity);
		// The notifier_results layout replaces the toast's default text view entirely.
		toast.setView(activity.getLayoutInflater().inflate(
				R.layout.notifier_results, null));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offsetY);
		toast.show();
	}
}
