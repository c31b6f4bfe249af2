/*
 * AsyncTask base whose pre- and post-execute hooks run on the main thread. If the framework calls
 * onPreExecute or onPostExecute on another thread, the hook is posted to the main looper instead
 * of being called directly. Those two methods are final, so subclasses override onMainPreExecute
 * and onMainPostExecute.
 */
package com.yy.yychat.misc;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.yy.androidlib.util.log.Logger;

public abstract class MainThreadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * 判断当前是不是在主线程中
	 */
	private static boolean isMainThread() {
		return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (isMainThread()) {
			onMainPreExecute();
		} else {
			Logger.info(this, "lcy transfer thread, to call onPreExecute in UI thread.");
			// A posted hook runs later, so it may start after doInBackground has already begun.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					onMainPreExecute();
				}
			});
		}
	}

	protected void onMainPreExecute() {

	}

	@Override
	protected final void onPostExecute(final Result result) {
		super.onPostExecute(result);
		Logger.info(this, "user header update, result = " + result);
		if (isMainThread()) {
			onMainPostExecute(result);
		} else {
			Logger.info(this, "lcy transfer thread, to call onPostExecute in UI thread.");
			// A posted hook runs on a later main-loop pass, not before onPostExecute returns.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					onMainPostExecute(result);
				}
			});
		}
	}

	protected void onMainPostExecute(final Result result) {

	}

}
