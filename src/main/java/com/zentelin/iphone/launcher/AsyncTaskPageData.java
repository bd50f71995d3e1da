package com.zentelin.iphone.launcher;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** The items of one page whose previews a task makes, and the previews made. */
class AsyncTaskPageData {
    enum Type {
        LoadWidgetPreviewData
    }

    int page;
    ArrayList<Object> items;
    ArrayList<Bitmap> generatedImages;
    int maxImageWidth;
    int maxImageHeight;
    AsyncTaskCallback doInBackgroundCallback;
    AsyncTaskCallback postExecuteCallback;
    WidgetPreviewLoader widgetPreviewLoader;

    AsyncTaskPageData(int page, ArrayList<Object> items, int maxImageWidth, int maxImageHeight,
            AsyncTaskCallback doInBackgroundCallback, AsyncTaskCallback postExecuteCallback,
            WidgetPreviewLoader widgetPreviewLoader) {
        this.page = page;
        this.items = items;
        // Always starts empty, whatever the items passed in.
        generatedImages = new ArrayList<Bitmap>();
        this.maxImageWidth = maxImageWidth;
        this.maxImageHeight = maxImageHeight;
        this.doInBackgroundCallback = doInBackgroundCallback;
        this.postExecuteCallback = postExecuteCallback;
        this.widgetPreviewLoader = widgetPreviewLoader;
    }

    /** Lets go of the items; the previews of a cancelled task are dropped too. */
    void cleanup(boolean cancelled) {
        if (cancelled) {
            // Previews of a finished task are kept, so they can still be read after cleanup.
            generatedImages.clear();
        }
        // A new empty list replaces the field rather than clearing it, so the list the caller
        // passed in is left as it was.
        items = new ArrayList<Object>();
    }
}
