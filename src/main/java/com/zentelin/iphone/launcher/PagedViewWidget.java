/*
 * Shows a widget, shortcut-activity or launcher-widget tile as a preview image and a name, with an
 * optional span label, filled by one of the three apply methods. A static sShortPressTarget lets
 * only one tile at a time report a short press. The first ACTION_DOWN while it is empty claims it,
 * and only the claiming tile reports cleanUpShortPress on up or cancel. Only resetShortPressTarget
 * empties it again, so a caller must call it after each hold before any other tile can report a
 * press.
 */
package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;

/** A widget or wallpaper tile of the edit-mode panel: its preview above its name. */
public class PagedViewWidget extends LinearLayout {
    /** Told when a tile is held (before a drag) and when the hold ends. */
    public interface ShortPressListener {
        void onShortPress(android.view.View v);

        void cleanUpShortPress();
    }

    /**
     * Shared by every tile. Null means no tile currently holds the short press.
     */
    private static PagedViewWidget sShortPressTarget;

    public ShortPressListener mShortPressListener;

    public PagedViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void resetShortPressTarget() {
        sShortPressTarget = null;
    }

    public void applyPreview(Drawable preview) {
        ((ImageView) findViewById(R.id.widget_preview)).setImageDrawable(preview);
    }

    public void setWidgetNameColor(int color) {
        TextView name = (TextView) findViewById(R.id.widget_name);
        if (name != null) {
            name.setTextColor(color);
        }
    }

    private void setName(CharSequence label, int spanX, int spanY) {
        ((TextView) findViewById(R.id.widget_name)).setText(label);
        TextView dims = (TextView) findViewById(R.id.widget_dims);
        if (dims != null) {
            // A spanX of 0 or less leaves the size label empty. Spans 2 and 1, for example, show
            // "2 x 1".
            dims.setText(spanX > 0 ? spanX + " x " + spanY : "");
        }
    }

    public void applyFromAppWidgetProviderInfo(AppWidgetProviderInfo info, int[] spans, WidgetPreviewLoader loader) {
        // The preview is not set here; applyPreview sets it separately.
        setName(info.label, spans[0], spans[1]);
    }

    public void applyFromResolveInfo(PackageManager pm, ResolveInfo info, WidgetPreviewLoader loader) {
        // Shortcut activities always show as 1 x 1.
        setName(info.loadLabel(pm), 1, 1);
    }

    public void applyFromLauncherAppWidgetInfo(LauncherAppWidgetInfo info, WidgetPreviewLoader loader) {
        // The host's title is used when the info has none. A negative appWidgetId passes spanX 0,
        // which empties the size label.
        setName(info.title != null ? info.title : LauncherKKWidgetHost.getTitle(getContext(), info.appWidgetId),
                info.appWidgetId < 0 ? 0 : info.spanX, info.spanY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A tile claims the short press only when no other tile holds it and it has a
                // listener.
                if (sShortPressTarget == null && mShortPressListener != null) {
                    sShortPressTarget = this;
                    mShortPressListener.onShortPress(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sShortPressTarget == this && mShortPressListener != null) {
                    mShortPressListener.cleanUpShortPress();
                }
                break;
        }
        // The superclass still sees every event, for pressed state and clicks. Returning true
        // keeps the rest of the gesture coming to this tile, so the up or cancel above arrives.
        super.onTouchEvent(event);
        return true;
    }
}
