/*
 * Stand-in for xUtils 2's priority AsyncTask (com.lidroid.xutils.task.PriorityAsyncTask): the app
 * only runs it with execute and executeOnExecutor, so the platform AsyncTask does the work.
 */
package com.lidroid.xutils.task;

import android.os.AsyncTask;

public abstract class PriorityAsyncTask<Params, Progress, Result>
		extends AsyncTask<Params, Progress, Result> {
}
