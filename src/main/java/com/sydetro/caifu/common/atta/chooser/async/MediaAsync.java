package com.sydetro.caifu.common.atta.chooser.async;

import android.os.AsyncTask;

/** Background work of the media chooser (thumbnail loading); run on the shared thread pool. */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final void start(Params... params) {
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
}
