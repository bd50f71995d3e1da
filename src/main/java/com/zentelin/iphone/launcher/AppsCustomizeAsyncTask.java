/*
 * Runs one page's work off the UI thread. The single AsyncTaskPageData passed to execute carries
 * both callbacks: doInBackground runs the background callback and hands the same object on, and
 * onPostExecute runs the post callback on the UI thread. A cancelled task instead has the data
 * clean itself up.
 */
package com.zentelin.iphone.launcher;

import android.os.AsyncTask;

/** Makes one page's previews in the background, then hands them to the page. */
class AppsCustomizeAsyncTask extends AsyncTask<AsyncTaskPageData, Void, AsyncTaskPageData> {
    int page;
    AsyncTaskPageData.Type dataType;
    int threadPriority;

    AppsCustomizeAsyncTask(int page, AsyncTaskPageData.Type dataType) {
        this.page = page;
        threadPriority = android.os.Process.THREAD_PRIORITY_DEFAULT;
        this.dataType = dataType;
    }

    @Override
    protected AsyncTaskPageData doInBackground(AsyncTaskPageData... params) {
        // Exactly one data object is expected; any other count yields null, which onPostExecute
        // and onCancelled both skip.
        if (params.length != 1) {
            return null;
        }
        params[0].doInBackgroundCallback.run(this, params[0]);
        return params[0];
    }

    @Override
    protected void onPostExecute(AsyncTaskPageData result) {
        if (result != null) {
            result.postExecuteCallback.run(this, result);
        }
    }

    @Override
    protected void onCancelled(AsyncTaskPageData result) {
        if (result != null) {
            result.cleanup(true);
        }
    }
}
