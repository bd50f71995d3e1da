/*
 * Keeps one blurred, 1/16-scale copy of the system wallpaper in static state and cuts it into
 * per-page slices to draw behind pages; it also scales, names, records and applies wallpaper
 * images. getScrollBitmap calls loadSystemWallpaper on first use, then crops slices and caches
 * them by page in pageBitmapCache. Every successful load and every reset empties that cache, and
 * reset also drops the blurred copy so the next request loads again. scaleToScreen reads a target
 * size and overwrites it with the size it produced. The set methods and saveWallpaperDimension
 * truncate such PointF sizes to int. All state is static and shared by every caller in the
 * process, with no locking.
 */
package com.welrovan.theme.store.wallpaper;

import com.zentelin.iphone.blurfilter.BlurHelper;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.welrovan.sidebar.utils.SystemBarUtils;
import com.welrovan.theme.store.compat.WallpaperApplier;

public class WallpaperHelper
{
  /**
   * Blurred copy at 1/16 of the system wallpaper's size; null until loadSystemWallpaper succeeds,
   * and null again after reset.
   */
  private static Bitmap wallpaperBitmap;
  /**
   * Set true by loadSystemWallpaper when the wallpaper is no wider than the screen, which turns
   * off per-page scrolling; only reset sets it back to false.
   */
  private static boolean isWallpaperNarrow;
  /**
   * Page count, at least 3, seen by the last getScrollBitmap call; a different count on the next
   * call clears the cache.
   */
  private static int lastPageCount;
  /**
   * Scrolling slices keyed by page index, each cut from the current wallpaperBitmap.
   */
  private static ArrayMap<Integer, Bitmap> pageBitmapCache;
  public static final String TAG;
  
  static
  {
    WallpaperHelper.isWallpaperNarrow = false;
    WallpaperHelper.lastPageCount = 0;
    WallpaperHelper.pageBitmapCache = new ArrayMap<>();
    TAG = WallpaperHelper.class.getName();
  }
  
  /** Returns the part of the blurred system wallpaper that is visible behind the given page. */
  public static Bitmap getScrollBitmap(Context context, int page, int pageCount)
  {
    Bitmap bitmap = null;
    if (wallpaperBitmap == null) {
      loadSystemWallpaper(context);
    }
    if (wallpaperBitmap != null)
    {
      // Fewer than three pages are treated as three, so a pageCount of 1 still offsets as if there
      // were three pages.
      int count = Math.max(3, pageCount);
      boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
      // Scrolling needs portrait, a wallpaper wider than the screen and the preference, which
      // counts as on when it was never set.
      boolean scrolling = (!landscape) && (!isWallpaperNarrow) && (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_enable_wallpaper_scrolling", true));
      // A change in page count makes every cached slice's offset wrong, so the cache is emptied.
      // The cache holds only scrolling slices, so it is not read when the fixed crop is due.
      if (lastPageCount != count) {
        pageBitmapCache.clear();
      } else if (scrolling) {
        bitmap = pageBitmapCache.get(page);
      }
      lastPageCount = count;
      // A cached slice that has been recycled is cut again rather than returned.
      if ((bitmap == null) || (bitmap.isRecycled()))
      {
        int width = wallpaperBitmap.getWidth();
        int height = wallpaperBitmap.getHeight();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        // In portrait the crop keeps the screen's width-to-height ratio at the full blurred
        // height, with the navigation bar counted in the screen height, and is capped at the
        // blurred width. Example: a 135x120 blurred bitmap on a 1080x1920 screen with a bar of 0
        // gives (int)(1080/1920*120) = 67.
        int cropWidth = Math.min((int)(1.0F * widthPixels / (SystemBarUtils.getNavigationBarHeight(context) + displayMetrics.heightPixels) * height), width);
        if (landscape)
        {
          // In landscape the width comes from the screen ratio times the height, then the height
          // is brought back to the same ratio from that width; each is capped at the bitmap's
          // size.
          int heightPixels = displayMetrics.heightPixels;
          cropWidth = Math.min((int)(1.0F * widthPixels / heightPixels * height), width);
          height = Math.min((int)(1.0F * heightPixels / widthPixels * cropWidth), height);
        }
        if (scrolling)
        {
          // With four or more pages the spare width is split into count-1 steps: for 135 and 67
          // with count 5 the step is 68/4 = 17, and page 4 starts at 68 and ends at 135. With
          // three pages it is split by count: 68/3 = 22, so page 2 starts at 44.
          if (count >= 4) {
            bitmap = Bitmap.createBitmap(wallpaperBitmap, (width - cropWidth) / (count - 1) * page, 0, cropWidth, height);
          } else {
            bitmap = Bitmap.createBitmap(wallpaperBitmap, (width - cropWidth) / count * page, 0, cropWidth, height);
          }
          pageBitmapCache.put(page, bitmap);
        }
        else
        {
          // The fixed crop always takes the left part of the wallpaper and is not cached, so each
          // call cuts a new bitmap.
          bitmap = Bitmap.createBitmap(wallpaperBitmap, 0, 0, cropWidth, height);
        }
      }
    }
    return bitmap;
  }
  
  /**
   * Scales bitmap to cover size, which is read as the target and then overwritten with the
   * returned bitmap's dimensions; fallback is returned only when bitmap is null or has no area.
   */
  public static Bitmap scaleToScreen(Bitmap bitmap, PointF size, Bitmap fallback)
  {
    // Without a bitmap to scale the fallback is the result, and its size is given back if it has one.
    if ((bitmap == null) || (bitmap.getWidth() <= 0) || (bitmap.getHeight() <= 0))
    {
      if (fallback != null)
      {
        size.x = fallback.getWidth();
        size.y = fallback.getHeight();
      }
      return fallback;
    }
    float scale;
    // A bitmap no wider than half the target, or more than 1.4 times as tall as wide, need only
    // cover half the target width. With target 2160x1920, a 1080x1920 image takes this path and
    // scales by max(1080/1080, 1920/1920) = 1. A 2000x1500 image takes the other path and scales
    // by max(1.08, 1.28) = 1.28, giving 2560x1920.
    if ((!(bitmap.getWidth() <= size.x / 2.0F)) && (!(bitmap.getWidth() * 1.4D < bitmap.getHeight()))) {
      scale = Math.max(size.x / bitmap.getWidth(), size.y / bitmap.getHeight());
    } else {
      scale = Math.max(size.x / 2.0F / bitmap.getWidth(), size.y / bitmap.getHeight());
    }
    Matrix matrix = new Matrix();
    matrix.setScale(scale, scale);
    int scaledWidth = (int)(bitmap.getWidth() * scale);
    int scaledHeight = (int)(scale * bitmap.getHeight());
    // Translation is half the overflow on each axis, and on x only when the scaled width exceeds
    // the target; 2560x1920 against 2160x1920 gives (200, 0).
    matrix.postTranslate(scaledWidth <= size.x ? 0 : (int)((scaledWidth - size.x) / 2.0F), (int)((scaledHeight - size.y) / 2.0F));
    Bitmap result = fallback;
    if ((bitmap != null) && (bitmap.getWidth() > 0) && (bitmap.getHeight() > 0)) {
      result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    // size takes the real width and height of the bitmap createBitmap produced, so callers read
    // what was made rather than the computed values.
    size.x = result.getWidth();
    size.y = result.getHeight();
    return result;
  }
  
  /**
   * Gives a width of twice the display's short side and a height of its long side, whatever the
   * rotation; a 1080x1920 display gives (2160, 1920).
   */
  public static PointF getScreenSize(WindowManager windowManager)
  {
    int longSide;
    int shortSide;
    // getRealSize, available from API 17, reports the full display; older versions fall back to
    // getMetrics.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
    {
      DisplayMetrics displayMetrics = new DisplayMetrics();
      windowManager.getDefaultDisplay().getMetrics(displayMetrics);
      longSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
      shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
    else
    {
      Point point = new Point();
      windowManager.getDefaultDisplay().getRealSize(point);
      longSide = Math.max(point.x, point.y);
      shortSide = Math.min(point.x, point.y);
    }
    int width = (int)Math.max(2.0F * shortSide, shortSide);
    return new PointF(width, longSide);
  }
  
  public static String getNameFromUri(Uri uri)
  {
    String name = uri.toString();
    int lastSlash = name.lastIndexOf("/");
    // The dot test covers the whole uri text, host included; when the text after the slash is too
    // short for the cut, the full uri text is kept.
    if (name.contains("."))
    {
      // strip a four character extension such as ".jpg"
      if ((name.length() > 4) && (lastSlash + 1 < name.length() - 4)) {
        name = name.substring(lastSlash + 1, name.length() - 4);
      }
    }
    else
    {
      name = name.substring(lastSlash + 1, name.length());
    }
    return (name != null) && (name.contains("%20")) ? name.replace("%20", " ") : name;
  }
  
  /**
   * lastPageCount is left as it is; only the bitmap, the narrow flag and the slices are dropped,
   * so the next getScrollBitmap loads the wallpaper again.
   */
  public static void reset()
  {
    WallpaperHelper.isWallpaperNarrow = false;
    wallpaperBitmap = null;
    pageBitmapCache.clear();
  }
  
  public static void saveWallpaperDimension(Context context, String wallpaperName, PointF size)
  {
    // MODE_MULTI_PROCESS lets other processes reading this file see the change.
    SharedPreferences.Editor editor = context.getSharedPreferences("SUGGESTWALLPAPERDIMENSION", Context.MODE_MULTI_PROCESS).edit();
    // A null name is stored as an empty string; commit writes synchronously before returning.
    if (wallpaperName != null) {
      editor.putString("SUGGESTWALLPAPERDIMENSION_WALLPAPER_NAME", wallpaperName).putInt("SUGGESTWALLPAPERDIMENSION_WALLPAPER_WIDTH_KEY", (int)size.x).putInt("SUGGESTWALLPAPERDIMENSION_WALLPAPER_HEIGHT_KEY", (int)size.y).commit();
    } else {
      editor.putString("SUGGESTWALLPAPERDIMENSION_WALLPAPER_NAME", "").putInt("SUGGESTWALLPAPERDIMENSION_WALLPAPER_WIDTH_KEY", (int)size.x).putInt("SUGGESTWALLPAPERDIMENSION_WALLPAPER_HEIGHT_KEY", (int)size.y).commit();
    }
  }
  
  /** Loads the current system wallpaper as a downscaled, blurred bitmap. */
  public static boolean loadSystemWallpaper(Context context)
  {
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
    boolean loaded;
    if (wallpaperManager == null)
    {
      loaded = false;
    }
    else
    {
      Drawable drawable = wallpaperManager.getDrawable();
      WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
      // A live wallpaper supplies its thumbnail instead, falling back to the static drawable when
      // it has none.
      if (wallpaperInfo != null)
      {
        drawable = wallpaperInfo.loadThumbnail(context.getPackageManager());
        if (drawable == null) {
          drawable = wallpaperManager.getDrawable();
        }
      }
      // Only a BitmapDrawable can be read; any other drawable, or none, gives false.
      if ((drawable != null) && ((drawable instanceof BitmapDrawable)))
      {
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        if ((bitmap == null) || (bitmap.isRecycled()))
        {
          // forgetLoadedWallpaper drops the manager's cached copy so the next getDrawable loads it
          // afresh; a second null or recycled bitmap gives false.
          wallpaperManager.forgetLoadedWallpaper();
          Drawable reloaded = wallpaperManager.getDrawable();
          if ((reloaded == null) || (!(reloaded instanceof BitmapDrawable))) {
            return false;
          }
          bitmap = ((BitmapDrawable)reloaded).getBitmap();
          if ((bitmap == null) || (bitmap.isRecycled())) {
            return false;
          }
        }
        if ((bitmap.getWidth() != 0) && (bitmap.getHeight() != 0))
        {
          int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
          // A later load of a wider wallpaper does not clear this flag; only reset does.
          if (bitmap.getWidth() <= widthPixels) {
            isWallpaperNarrow = true;
          }
          // Drawing through a canvas scaled by 1/16 into a bitmap 1/16 the size shrinks the image
          // before the blur; a 1440x2560 wallpaper gives 90x160.
          Bitmap smallBitmap = Bitmap.createBitmap((int)(bitmap.getWidth() / 16.0F), (int)(bitmap.getHeight() / 16.0F), Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(smallBitmap);
          canvas.scale(0.0625F, 0.0625F);
          Paint paint = new Paint();
          // FILTER_BITMAP_FLAG smooths the downscale.
          paint.setFlags(Paint.FILTER_BITMAP_FLAG);
          canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
          wallpaperBitmap = BlurHelper.blur(smallBitmap, 4);
          // Cached slices were cut from the previous blurred bitmap, so they are dropped once the
          // new one is in place.
          pageBitmapCache.clear();
          loaded = true;
        }
        else
        {
          loaded = false;
        }
      }
      else
      {
        loaded = false;
      }
    }
    return loaded;
  }
  
  /**
   * Encodes bitmap as JPEG at quality 100 in memory, hands the bytes to WallpaperManager.setStream
   * and suggests size as the desired dimensions. Any exception gives false, and both streams are
   * closed either way.
   */
  public static boolean setWallpaperBitmap(Context context, Bitmap bitmap, PointF size)
  {
    ByteArrayInputStream input = null;
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
    wallpaperManager.suggestDesiredDimensions((int)size.x, (int)size.y);
    ByteArrayOutputStream output = null;
    try
    {
      output = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
      byte[] bytes = output.toByteArray();
      input = new ByteArrayInputStream(bytes);
      wallpaperManager.setStream(input);
      wallpaperManager.suggestDesiredDimensions((int)size.x, (int)size.y);
    }
    catch (IOException e)
    {
      return false;
    }
    catch (Exception e)
    {
      return false;
    }
    finally
    {
      IoUtils.closeQuietly(input);
      IoUtils.closeQuietly(output);
    }
    return true;
  }
  
  /** Sets the wallpaper; a target other than FLAG_SYSTEM goes through the applier with that target. */
  public static boolean setWallpaperBitmapTo(Context context, Bitmap bitmap, PointF size, int target)
  {
    ByteArrayInputStream input = null;
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
    wallpaperManager.suggestDesiredDimensions((int)size.x, (int)size.y);
    ByteArrayOutputStream output = null;
    try
    {
      output = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
      byte[] bytes = output.toByteArray();
      input = new ByteArrayInputStream(bytes);
      // FLAG_SYSTEM uses WallpaperManager directly; any other target goes through WallpaperApplier.
      if (target == WallpaperManager.FLAG_SYSTEM)
      {
        wallpaperManager.setStream(input);
        wallpaperManager.suggestDesiredDimensions((int)size.x, (int)size.y);
      }
      else
      {
        WallpaperApplier.getInstance(context).setStream(input, null, true, target);
        wallpaperManager.suggestDesiredDimensions((int)size.x, (int)size.y);
      }
    }
    catch (IOException e)
    {
      return false;
    }
    catch (Exception e)
    {
      return false;
    }
    finally
    {
      IoUtils.closeQuietly(input);
      IoUtils.closeQuietly(output);
    }
    return true;
  }
  
  public static void sendWallpaperSavedBroadcast(Context context)
  {
    // The action is the app's package name plus a fixed suffix, so receivers must register for
    // this package-specific action.
    context.sendBroadcast(new Intent(context.getPackageName() + ".wallpaper_save_w_h_ACTION"));
  }
}
