/*
 * Runs the download on a background thread and reports on the UI thread. On success the preview
 * loads the stickers by name and then the Picasso Callback's onSuccess runs; on failure only
 * onError runs. The static download method is shared with IconThemeWokerTask, which uses it for
 * theme icons.
 */
package com.zentelin.iphone.launcher.diytheme.task;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.picasso.Callback;
import com.welrovan.theme.ThemeUrls;
import com.welrovan.theme.store.wallpaper.StorageUtils;
import com.zentelin.iphone.launcher.diytheme.model.DecorateBean;
import com.zentelin.iphone.launcher.diytheme.ui.ShowDecoratePreview;
import com.zentelin.iphone.launcher.diytheme.util.DIYUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a decoration's stickers (a zip on the theme server) into
 * "<storage>/.DIY_decorate_temple/.<name>" and shows them in the preview.
 */
public class DecorateWorkerTask extends AsyncTask<Void, Void, Boolean> {
    private final DecorateBean mBean;
    private final ShowDecoratePreview mPreview;
    private final Callback mCallback;

    public DecorateWorkerTask(DecorateBean bean, ShowDecoratePreview preview, Callback callback) {
        mBean = bean;
        mPreview = preview;
        mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Server path and local folder are both built from the decoration's name, so the preview
        // can find the files from the name alone.
        return download(ThemeUrls.resolveUrl("diy/decorate/" + mBean.name + ".zip"),
                new File(StorageUtils.getBaseDir() + "/.DIY_decorate_temple/." + mBean.name));
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // The preview is filled before the callback, so the callback runs after the stickers are
        // loaded.
        if (done) {
            mPreview.LoadBitmap(mBean.name);
            mCallback.onSuccess();
        } else {
            mCallback.onError();
        }
    }

    /** Unzips the zip at {@code url} into {@code dir} and marks the folder complete. */
    static boolean download(String url, File dir) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting waits up to 6 s and each read up to 15 s; a timeout throws and download
            // returns false.
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(15000);
            // The folder is made before the stream opens, so a failed connection can leave it
            // existing but without the complete mark.
            dir.mkdirs();
            try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File out = new File(dir, entry.getName());
                    // Entries whose resolved path leaves dir, such as names with "../", are
                    // skipped; the separator suffix keeps a sibling folder whose name merely
                    // starts with dir's name from passing.
                    if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // Parent folders are made for file entries whose folder entry came later or
                    // not at all.
                    out.getParentFile().mkdirs();
                    try (OutputStream output = new FileOutputStream(out)) {
                        int read;
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies a single entry.
                        while ((read = zip.read(buffer)) > 0) {
                            output.write(buffer, 0, read);
                        }
                    }
                }
            }
            // The mark is written only after every entry has been read; the exists check still
            // gives true when the mark was left by an earlier download.
            return new File(dir, DIYUtils.COMPLETE_MARK).createNewFile()
                    || new File(dir, DIYUtils.COMPLETE_MARK).exists();
        } catch (Exception e) {
            Log.w("DIYTheme", "download failed: " + url, e);
            // Any failure, including one partway through unzipping, gives false and writes no new
            // mark.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
