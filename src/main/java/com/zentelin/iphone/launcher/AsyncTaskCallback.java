package com.zentelin.iphone.launcher;

/** A step of a page-loading task. */
interface AsyncTaskCallback {
    /**
     * Both the background step and the post-execute step have this shape.
     */
    void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data);
}
