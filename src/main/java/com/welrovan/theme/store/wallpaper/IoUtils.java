package com.welrovan.theme.store.wallpaper;

import java.io.Closeable;
import java.io.IOException;

/**
 * Package-private: only the wallpaper package's classes close streams through it.
 */
final class IoUtils {

    /** Closes a stream that may be null, ignoring a failure to close. */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do with it
            }
        }
    }
}
