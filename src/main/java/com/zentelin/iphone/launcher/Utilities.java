package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Toast;

import com.welrovan.ios.iphone.R;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

/**
 * These are static helpers. The shared Rect and Canvas below are why createIconBitmap draws under
 * a lock.
 */
public final class Utilities {
    /**
     * Holds the drawable's own bounds while createIconBitmap draws, so they can be put back
     * afterwards.
     */
    private static final Rect sOldBounds = new Rect();
    private static final Canvas sCanvas = new Canvas();

    /** This build is not the KK launcher flavour. */
    public static final boolean IS_KK_LAUNCHER = false;
    /** Which launcher build this is; this app is the iOS-style one. */
    public static final boolean IS_IOS_LAUNCHER = true;
    public static final boolean IS_S8_LAUNCHER = false;
    public static final boolean IS_NN_LAUNCHER = false;

    /** The edge of an icon on the desktop, in dp. */
    static final int ICON_SIZE_DP = 48;

    public static final boolean ATLEAST_JB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean ATLEAST_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * API level 25 is Nougat MR1.
     */
    public static final boolean ATLEAST_NOUGAT_MR1 = Build.VERSION.SDK_INT >= 25;

    /** A network is connected. */
    public static boolean isNetworkConnected(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null. A missing manager and a missing active network both
        // read as not connected.
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        // The result is rounded to the nearest pixel. For example, 48 dp at density 2.0 gives 96
        // px, and at 1.5 gives 72 px.
        return Math.round(size * metrics.density);
    }

    /** Maps {@code coord}, in {@code root}'s coordinates, into those of its descendant. */
    public static void mapCoordInSelfToDescendent(View descendant, View root, int[] coord) {
        float[] pt = {coord[0], coord[1]};
        ArrayList<View> ancestors = new ArrayList<View>();
        // Each view is inserted at the front, so the list runs from the child just under root down
        // to the descendant. The walk stops at root or at the top of the tree.
        for (View v = descendant; v != root && v != null; v = (View) v.getParent()) {
            ancestors.add(0, v);
        }
        for (View v : ancestors) {
            // Moves the point from the parent's space into v's space: v's position and translation
            // are subtracted and its scroll is added. Rounding happens once at the end, so
            // fractions do not pile up across levels.
            pt[0] += v.getScrollX() - v.getLeft() - v.getTranslationX();
            pt[1] += v.getScrollY() - v.getTop() - v.getTranslationY();
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
    }
    /** Whether the device shows a soft navigation bar. */
    public static boolean hasNavBar(Resources res) {
        // config_showNavigationBar is a framework resource. Its id is 0 when the platform lacks
        // it, and that reads as no nav bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getIconSize(Context context) {
        return pxFromDp(ICON_SIZE_DP, context.getResources().getDisplayMetrics());
    }

    /** Draws {@code icon} into a new square bitmap of the launcher's icon size, keeping its aspect. */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        // Only one caller at a time may use the shared canvas and sOldBounds.
        synchronized (sCanvas) {
            int size = getIconSize(context);
            int width = size;
            int height = size;
            if (icon instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                // A bitmap with no density gets the screen density, so its intrinsic size below is
                // in screen pixels.
                if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                    ((BitmapDrawable) icon).setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            int sourceWidth = icon.getIntrinsicWidth();
            int sourceHeight = icon.getIntrinsicHeight();
            // Zero or negative intrinsic sizes fill the whole square. For example, a 200x100
            // source at size 96 has ratio 2 and becomes 96x48, drawn 24 px from the top.
            if (sourceWidth > 0 && sourceHeight > 0) {
                float ratio = (float) sourceWidth / sourceHeight;
                if (sourceWidth > sourceHeight) {
                    height = (int) (width / ratio);
                } else if (sourceHeight > sourceWidth) {
                    width = (int) (height * ratio);
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = sCanvas;
            canvas.setBitmap(bitmap);
            int left = (size - width) / 2;
            int top = (size - height) / 2;
            // The bounds are saved and put back, so the caller's drawable keeps its own bounds
            // after being drawn here.
            sOldBounds.set(icon.getBounds());
            icon.setBounds(left, top, left + width, top + height);
            icon.draw(canvas);
            icon.setBounds(sOldBounds);
            // Detaches the result so the shared canvas does not keep a reference to it.
            canvas.setBitmap(null);
            return bitmap;
        }
    }

    /**
     * The share of {@code icon}'s width and height its opaque pixels span, measured from its centre:
     * {1, 1} when they reach the edges.
     */
    public static float[] getIconScaleXY(Bitmap icon) {
        int w = icon.getWidth();
        int h = icon.getHeight();
        int minX = w;
        int maxX = -1;
        int minY = h;
        int maxY = -1;
        // Reads every pixel, which is w*h getPixel calls.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(icon.getPixel(x, y)) != 0) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        // A fully transparent bitmap counts as filling the whole square.
        if (maxX < 0) {
            return new float[] {1f, 1f};
        }
        // The larger distance from the centre to an opaque edge, as a share of half the width. For
        // example, w=100 with opaque columns 20..79 gives max(30, 30) / 50 = 0.6.
        float scaleX = 2f * Math.max(w / 2f - minX, maxX + 1 - w / 2f) / w;
        float scaleY = 2f * Math.max(h / 2f - minY, maxY + 1 - h / 2f) / h;
        return new float[] {Math.min(1f, scaleX), Math.min(1f, scaleY)};
    }

    /** {@code icon} at the launcher's icon size, as it is when it has that size already. */
    public static Bitmap resampleIconBitmap(Bitmap icon, Context context) {
        int size = getIconSize(context);
        // Returns the same object, not a copy, when the size already matches.
        if (icon.getWidth() == size && icon.getHeight() == size) {
            return icon;
        }
        return createIconBitmap(new BitmapDrawable(context.getResources(), icon), context);
    }

    /** Starts {@code intent} for a result; a toast says so when nothing takes it. */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * {@code icon} (an empty picture when null) as a drawable bounded to the icon size; every
     * {@code iconType} (2: a drawer icon) takes the desktop icon size here.
     */
    public static Drawable createIconDrawable(Context context, Bitmap icon, int iconType) {
        // ColorDrawable(0) is fully transparent.
        Drawable drawable = icon != null ? new BitmapDrawable(context.getResources(), icon) : new ColorDrawable(0);
        int size = getIconSize(context);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** A copy of {@code icon} with the ad mark, a small filled corner circle, at its top right. */
    public static Bitmap addAdIcon(Context context, Bitmap icon) {
        // The copy is mutable so the mark can be drawn on it, and the input bitmap is left
        // unchanged.
        Bitmap result = icon.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFF9500);
        // For example, a width of 96 gives radius 12, a circle centred at (84, 12) that touches
        // the top and right edges.
        float radius = result.getWidth() / 8f;
        canvas.drawCircle(result.getWidth() - radius, radius, radius, paint);
        return result;
    }
}
