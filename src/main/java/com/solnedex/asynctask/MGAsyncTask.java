/*
 * Runs a listener's work on a background thread behind a loading dialog: the dialog is shown
 * before onAsyncTaskPreExecute on the UI thread, onAsyncTaskDoInBackground runs off it, and the
 * dialog is dismissed before onAsyncTaskPostExecute. The task returns nothing; listeners keep
 * their results in their own state.
 */
package com.solnedex.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.projects.qlocations.R;

public class MGAsyncTask extends AsyncTask<Void, Void, Void> {
	public ProgressDialog dialog;
	private OnMGAsyncTaskListener mCallback;

	public MGAsyncTask(Activity activity) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.loading));
		// Not cancelable, so back presses cannot close the dialog while work runs.
		dialog.setCancelable(false);
	}

	public void setMGAsyncTaskListener(OnMGAsyncTaskListener listener) {
		mCallback = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
		if (mCallback != null) {
			mCallback.onAsyncTaskPreExecute(this);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (mCallback != null) {
			// Runs on the worker thread, so the listener must not touch views here.
			mCallback.onAsyncTaskDoInBackground(this);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		if (mCallback != null) {
			mCallback.onAsyncTaskProgressUpdate(this);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		dialog.dismiss();
		if (mCallback != null) {
			mCallback.onAsyncTaskPostExecute(this);
		}
	}

	public interface OnMGAsyncTaskListener {
		void onAsyncTaskPreExecute(MGAsyncTask task);

		void onAsyncTaskDoInBackground(MGAsyncTask task);

		void onAsyncTaskProgressUpdate(MGAsyncTask task);

		void onAsyncTaskPostExecute(MGAsyncTask task);
	}
}
