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

    AsyncTaskPageData(int p, ArrayList<Object> l, int cw, int ch, AsyncTaskCallback bgR, AsyncTaskCallback postR,
            WidgetPreviewLoader w) {
        page = p;
        items = l;
        generatedImages = new ArrayList<Bitmap>();
        maxImageWidth = cw;
        maxImageHeight = ch;
        doInBackgroundCallback = bgR;
        postExecuteCallback = postR;
        widgetPreviewLoader = w;
    }

    /** Lets go of the items; the previews of a cancelled task are dropped too. */
    void cleanup(boolean cancelled) {
        if (cancelled) {
            generatedImages.clear();
        }
        items = new ArrayList<Object>();
    }
}
