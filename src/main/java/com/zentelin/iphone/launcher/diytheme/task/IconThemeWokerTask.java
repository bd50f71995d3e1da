/*
 * Reuses DecorateWorkerTask.download for a theme's icon zip. On the UI thread it then loads the
 * icons into the icon preview and, when a decoration preview was given, points it at the same
 * folder for the theme's own stickers before calling onSuccess. A failed download only calls
 * onError.
 */
package com.zentelin.iphone.launcher.diytheme.task;

import android.os.AsyncTask;

import com.squareup.picasso.Callback;
import com.welrovan.theme.ThemeUrls;
import com.welrovan.theme.store.wallpaper.StorageUtils;
import com.zentelin.iphone.launcher.diytheme.model.ThemeIconBeans;
import com.zentelin.iphone.launcher.diytheme.ui.DIYThemeIconPreview;
import com.zentelin.iphone.launcher.diytheme.ui.ShowDecoratePreview;

import java.io.File;

/**
 * Downloads a theme's icons (a zip on the theme server) into "<theme folder>/<name>_preview" and
 * shows them in the icon preview.
 */
public class IconThemeWokerTask extends AsyncTask<Void, Void, Boolean> {
    private final ThemeIconBeans mBean;
    private final DIYThemeIconPreview mPreview;
    /**
     * May be null; then only the icon preview is updated.
     */
    private final ShowDecoratePreview mDecoratePreview;
    private final Callback mCallback;

    public IconThemeWokerTask(ThemeIconBeans bean, DIYThemeIconPreview preview,
            ShowDecoratePreview decoratePreview, Callback callback) {
        mBean = bean;
        mPreview = preview;
        mDecoratePreview = decoratePreview;
        mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return DecorateWorkerTask.download(
                ThemeUrls.resolveUrl("diy/theme_icon/" + mBean.theme_name_cn + ".zip"),
                new File(StorageUtils.themeDir + mBean.theme_name_cn + "_preview"));
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (done) {
            mPreview.LoadBitmap(mBean.theme_name_cn);
            if (mDecoratePreview != null) {
                // The whole icon folder is passed; it is the same "_preview" folder that
                // DIYThemeAdapter and saveTheme check for theme stickers.
                mDecoratePreview.useCurThemeDecorate(
                        StorageUtils.themeDir + mBean.theme_name_cn + "_preview");
            }
            mCallback.onSuccess();
        } else {
            mCallback.onError();
        }
    }
}
