/*
 * Shim for the obfuscated Picasso Target interface the first commit implements (ap = Target; the
 * method names keep the suffixes its callers use). com.b.a.ac hands it on to the real Picasso.
 */
package com.b.a;

import android.graphics.Bitmap;

public interface ap {
    void onBitmapLoaded$dc1124d(Bitmap bitmap);

    void onBitmapFailed$130e17e7();
}
