/*
 * Sizes widget previews from a cell grid taken from the screen size and the model's column and row
 * counts, and renders preview drawables into bitmaps. The static generateWidgetPreview loads a
 * drawable from another package's resources, scales its intrinsic size down to a maximum width and
 * draws it. The instance overload picks the provider's preview image, or its icon, and reports the
 * resulting width.
 */
package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** Draws the preview pictures of widgets for the edit-mode panel. */
public class WidgetPreviewLoader {
    private final Context mContext;
    private final int mCellWidth;
    private final int mCellHeight;

    public WidgetPreviewLoader(Context context, IconCache iconCache) {
        mContext = context;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Kept at least 1 px so a product by a span never collapses to 0. A 1080 px wide screen
        // with 5 columns, for example, gives 216.
        mCellWidth = Math.max(1, width / LauncherModel.CELL_COUNT_X);
        mCellHeight = Math.max(1, context.getResources().getDisplayMetrics().heightPixels / LauncherModel.CELL_COUNT_Y);
    }

    public int maxWidthForWidgetPreview(int spanX) {
        // Scales linearly with the span: 3 columns of 216 px allow 648 px.
        return mCellWidth * spanX;
    }

    public int maxHeightForWidgetPreview() {
        // The height cap is two rows, whatever the span.
        return mCellHeight * 2;
    }

    /** The drawable {@code previewImageResId} of {@code packageName}, drawn at most {@code maxWidth} wide. */
    public static Bitmap generateWidgetPreview(PackageManager pm, String packageName, int previewImageResId,
            int maxWidth, Bitmap preview, int[] spans) {
        Drawable drawable = null;
        try {
            Resources res = pm.getResourcesForApplication(packageName);
            drawable = res.getDrawable(previewImageResId);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            // No picture: an empty preview of the span's size.
        }
        // A missing drawable, or one without an intrinsic size, falls back to 16 px per span cell,
        // so spans 2 and 1 give 32 x 16.
        int w = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 16 * spans[0];
        int h = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 16 * spans[1];
        // Scales down keeping the aspect, never up: 400 x 200 with maxWidth 300 becomes 300 x 150.
        // A maxWidth of 0 or less means no limit, and the height never drops below 1.
        if (w > maxWidth && maxWidth > 0) {
            h = Math.max(1, h * maxWidth / w);
            w = maxWidth;
        }
        // A bitmap passed in is drawn into as it is; its size is not compared with w and h.
        if (preview == null) {
            preview = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Without a drawable, the new bitmap stays transparent.
        if (drawable != null) {
            renderDrawableToBitmap(drawable, preview, 0, 0, w, h);
        }
        return preview;
    }

    /** A provider widget's preview (its preview image, else its icon), at most {@code maxWidth} wide. */
    public Bitmap generateWidgetPreview(AppWidgetProviderInfo info, int maxWidth, Bitmap preview,
            int[] previewSizeBeforeScale) {
        // A previewImage of 0 means the provider has none, so its icon is drawn instead.
        int res = info.previewImage != 0 ? info.previewImage : info.icon;
        // Spans of 1 and 1 make the fallback size 16 x 16.
        Bitmap b = generateWidgetPreview(mContext.getPackageManager(), info.provider.getPackageName(), res,
                maxWidth, preview, new int[] {1, 1});
        if (previewSizeBeforeScale != null) {
            // Only the width is written, and it is read from the returned bitmap after scaling.
            previewSizeBeforeScale[0] = b.getWidth();
        }
        return b;
    }

    public static void renderDrawableToBitmap(Drawable d, Bitmap bitmap, int x, int y, int w, int h) {
        Canvas c = new Canvas(bitmap);
        // The drawable's bounds are changed for the draw and not restored.
        d.setBounds(x, y, x + w, y + h);
        d.draw(c);
        c.setBitmap(null);
    }
}
