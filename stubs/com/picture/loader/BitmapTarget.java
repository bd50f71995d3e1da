/* Stand-in for the target type of the bundled picture-loader library, which can't be had here. */
package com.picture.loader;

import android.graphics.Bitmap;

public interface BitmapTarget {
    void onBitmapLoaded(Bitmap bitmap);

    void onBitmapFailed();
}
