/*
 * AsyncTask-style task from xUtils that runs an ILoadCallback's run() in the background and hands
 * its return value to loadedCallback() after execution. With a null loader it returns null and
 * calls nothing. The Context is only stored.
 */
package com.talletia.xinlebao.utils;

import android.content.Context;

import com.lidroid.xutils.task.PriorityAsyncTask;
import com.talletia.xinlebao.callback.ILoadCallback;

/** 
 * 自定义异步实现，接受一个加载回调
 *
 **/
public class LoadCallbackTask extends PriorityAsyncTask<Integer, Integer, Object> {
	public ILoadCallback loader;
	public Context mContext;

	public LoadCallbackTask(Context context, ILoadCallback loader) {
		this.mContext = context;
		this.loader = loader;
	}

	@Override
	protected Object doInBackground(Integer... params) {
		if (this.loader != null) {
			return loader.run();
		} else {
			return null;
		}

	}

	@Override
	protected void onPostExecute(Object data) {
		if (this.loader != null) {
			loader.loadedCallback(data);
		}
	}

}
