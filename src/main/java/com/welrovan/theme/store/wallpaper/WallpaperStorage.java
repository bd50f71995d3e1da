/*
 * Stores wallpaper files under a wallpaper folder inside the StorageUtils base directory, with
 * thumb/, Net/ and Cache/ subfolders and a catalog config file, and reads wallpaper data from
 * content, file, asset and http uris. openStream is the shared way to read a uri; copyUriToFile
 * copies its stream to disk, and the PNG save methods never replace an existing file. readConfig
 * and writeConfig keep the catalog text, which parseWallpapers and parseConfigVersion turn into
 * WallpaperItem entries and a version number. Most I/O and JSON errors are caught and printed,
 * leaving null, empty or default results, so writes fail quietly when createDirectories has not
 * made the folders.
 */
package com.welrovan.theme.store.wallpaper;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welrovan.theme.ThemeUrls;
import com.welrovan.theme.store.config.DensityConfig;
import com.welrovan.theme.store.model.WallpaperItem;

public final class WallpaperStorage
{
  /**
   * Ends with a slash, so file and subfolder names are appended directly.
   */
  public static String wallpaperDir;
  public static String wallpaperConfigPath;
  
  static
  {
    wallpaperDir = StorageUtils.getBaseDir() + "/wallpaper/";
    wallpaperConfigPath = wallpaperDir + "/wallpaper_cfg_new";
  }
  
  /**
   * Opens a stream for a content, file (including android_asset) or http uri.
   * The connection is only set for http uris and must be disconnected by the caller.
   */
  public static Pair<InputStream, HttpURLConnection> openStream(Context context, Uri uri)
  {
    InputStream stream = null;
    if (uri == null) {
      throw new IllegalArgumentException("Uri cannot be empty");
    }
    String scheme = uri.getScheme();
    HttpURLConnection connection = null;
    if ("content".equals(scheme))
    {
      try
      {
        stream = context.getContentResolver().openInputStream(uri);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if ("file".equals(scheme))
    {
      List<String> pathSegments = uri.getPathSegments();
      if ((pathSegments != null) && (pathSegments.size() > 1) && ("android_asset".equals(pathSegments.get(0))))
      {
        AssetManager assets = context.getAssets();
        StringBuilder assetPath = new StringBuilder();
        for (int i = 1; i < pathSegments.size(); i++)
        {
          if (i > 1) {
            assetPath.append("/");
          }
          assetPath.append(pathSegments.get(i));
        }
        try
        {
          stream = assets.open(assetPath.toString());
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        try
        {
          stream = new FileInputStream(new File(uri.getPath()));
        }
        catch (FileNotFoundException e)
        {
          e.printStackTrace();
        }
      }
    }
    else if ("http".equals(scheme))
    {
      try
      {
        connection = (HttpURLConnection)new URL(uri.toString()).openConnection();
        connection.setDoInput(true);
        // Only a 6 second connect timeout is set. The connection is returned even when
        // getInputStream fails, so the caller can still disconnect it.
        connection.setConnectTimeout(6000);
        connection.connect();
        stream = connection.getInputStream();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Each failure leaves the stream null, and any scheme other than content, file or http returns
    // two nulls.
    return new Pair<>(stream, connection);
  }
  
  public static List<String> listThumbnailPaths()
  {
    // A missing folder or a failed list gives an empty list; the order is whatever File.list
    // returns.
    File thumbDir = new File(wallpaperDir + "thumb/");
    List<String> paths = new ArrayList<>();
    if (thumbDir.isDirectory())
    {
      String[] fileNames = thumbDir.list();
      if (fileNames != null) {
        for (int i = 0; i < fileNames.length; i++) {
          paths.add(wallpaperDir + "thumb/" + fileNames[i]);
        }
      }
    }
    return paths;
  }
  
  public static void copyUriToFile(Context context, Uri uri, String fileName)
  {
    Pair<InputStream, HttpURLConnection> pair = openStream(context, uri);
    InputStream input = pair.first;
    OutputStream output = null;
    try
    {
      File file = new File(wallpaperDir + fileName);
      // An existing file is kept as is, so a name already on disk is never overwritten or
      // refreshed.
      // Without a stream from openStream no file is made.
      if ((!file.exists()) && (input != null))
      {
        output = new FileOutputStream(file);
        byte[] buffer = new byte[2048];
        while (true)
        {
          int read = input.read(buffer);
          // read returns -1 at end of stream; a 0 also ends the copy.
          if (read <= 0) {
            break;
          }
          output.write(buffer, 0, read);
        }
        output.flush();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A read that fails part way would leave a short file that is never written again.
      new File(wallpaperDir + fileName).delete();
    }
    finally
    {
      IoUtils.closeQuietly(output);
      IoUtils.closeQuietly(input);
    }
    // The http connection from openStream is released only after finally has closed its stream.
    HttpURLConnection connection = pair.second;
    if (connection != null) {
      connection.disconnect();
    }
  }
  
  /**
   * Writes a PNG into thumb/ unless the file exists or bitmap is null; PNG is lossless, so the
   * quality of 100 has no effect.
   */
  public static void saveThumbnail(Bitmap bitmap, String fileName)
  {
    FileOutputStream output = null;
    try
    {
      File file = new File(wallpaperDir + "thumb/" + fileName);
      if ((!file.exists()) && (bitmap != null))
      {
        output = new FileOutputStream(file);
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
          output.flush();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      IoUtils.closeQuietly(output);
    }
  }
  
  public static boolean fileExists(String fileName)
  {
    // fileName is relative to wallpaperDir and may carry a subfolder such as thumb/.
    return new File(wallpaperDir + fileName).exists();
  }
  
  public static String getPathFromUri(Context context, Uri uri)
  {
    if (uri == null) {
      throw new IllegalArgumentException("Uri cannot be empty");
    }
    String scheme = uri.getScheme();
    String path;
    if ("content".equals(scheme))
    {
      // A media store uri that is not a document uri is queried for its path as on older devices.
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (DocumentsContract.isDocumentUri(context, uri)))
      {
        // A document id such as image:42 gives 42, which is looked up by _id among external
        // images; no matching row leaves the path empty.
        String imageId = DocumentsContract.getDocumentId(uri).split(":")[1];
        String[] projection = { "_data" };
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", new String[] { imageId }, null);
        path = "";
        int columnIndex = cursor.getColumnIndex(projection[0]);
        if (cursor.moveToFirst()) {
          path = cursor.getString(columnIndex);
        }
        cursor.close();
      }
      else
      {
        String[] projection = { "_data" };
        // Other content uris are queried for their own _data column, and the first row's value is
        // returned.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        path = cursor.getString(columnIndex);
        cursor.close();
      }
    }
    else if ("file".equals(scheme))
    {
      path = uri.getPath();
    }
    else if ("http".equals(scheme))
    {
      path = uri.getPath();
    }
    else
    {
      // A null or unknown scheme gives null.
      path = null;
    }
    return path;
  }
  
  /**
   * Must run before the save and copy methods, whose FileOutputStream fails when the folder is
   * missing; mkdirs also makes any missing parents.
   */
  public static void createDirectories()
  {
    File rootDir = new File(wallpaperDir);
    File thumbDir = new File(wallpaperDir + "thumb/");
    File netDir = new File(wallpaperDir + "Net/");
    File cacheDir = new File(wallpaperDir + "Cache/");
    if (!rootDir.exists()) {
      rootDir.mkdirs();
    }
    if (!thumbDir.exists()) {
      thumbDir.mkdirs();
    }
    if (!netDir.exists()) {
      netDir.mkdirs();
    }
    if (!cacheDir.exists()) {
      cacheDir.mkdirs();
    }
  }
  
  /**
   * Works like saveThumbnail but writes into Net/. A fileName of a previewName plus .png lands at
   * the previewPath that parseWallpapers sets.
   */
  public static void saveNetBitmap(Bitmap bitmap, String fileName)
  {
    FileOutputStream output = null;
    try
    {
      File file = new File(wallpaperDir + "Net/" + fileName);
      if ((!file.exists()) && (bitmap != null))
      {
        output = new FileOutputStream(file);
        if ((bitmap.compress(Bitmap.CompressFormat.PNG, 100, output))) {
          output.flush();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      IoUtils.closeQuietly(output);
    }
  }
  
  public static void deleteFile(String fileName)
  {
    // Relative to wallpaperDir; a missing file is ignored, since File.delete just returns false.
    new File(wallpaperDir + fileName).delete();
  }
  
  public static String readConfig()
  {
    // Empty text is returned when the config file is missing or cannot be read.
    String result = "";
    FileInputStream input = null;
    try
    {
      input = new FileInputStream(wallpaperConfigPath);
    }
    catch (Exception e)
    {
      // no config saved yet
    }
    if (input != null)
    {
      try
      {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        StringBuffer buffer = new StringBuffer();
        while (true)
        {
          // readLine strips line ends, so lines are joined with no separator; JSON does not depend
          // on the line breaks between its tokens.
          String line = reader.readLine();
          if (line == null) {
            return buffer.toString();
          }
          buffer.append(line);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        IoUtils.closeQuietly(input);
      }
    }
    return result;
  }
  
  public static void deleteThumbnail(String fileName)
  {
    new File(wallpaperDir + "thumb/" + fileName).delete();
  }
  
  public static Bitmap decodeSampledBitmap(String path)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // The first decode only reads the size into options and allocates no pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int outHeight = options.outHeight;
    int outWidth = options.outWidth;
    // The sample size is the larger of the height over 150 dp and the width over 180 dp, in
    // pixels. At density 2, a 1200x1600 image gives max(1600/300, 1200/360) = 5, which the decoder
    // rounds down to 4; a value under 1 decodes at full size.
    options.inSampleSize = ((int)Math.max(outHeight / (150.0F * DensityConfig.density), outWidth / (180.0F * DensityConfig.density)));
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(path, options);
  }
  
  public static void writeConfig(String content)
  {
    FileOutputStream output = null;
    try
    {
      File file = new File(wallpaperConfigPath);
      // FileOutputStream truncates, so each call replaces the whole config; getBytes uses the
      // platform charset, UTF-8 on Android, which matches readConfig.
      output = new FileOutputStream(file);
      output.write(content.getBytes());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      IoUtils.closeQuietly(output);
    }
  }
  
  public static List<WallpaperItem> parseWallpapers(String json)
  {
    List<WallpaperItem> items = new ArrayList<>();
    try
    {
      // wallpaper_name and category_name are required. A missing one throws JSONException, which
      // ends the loop but keeps the items parsed so far; the other fields default to empty text, 0
      // or false.
      JSONArray wallpapers = new JSONObject(json).getJSONArray("wallpapers");
      for (int i = 0; i < wallpapers.length(); i++)
      {
        WallpaperItem item = new WallpaperItem();
        JSONObject wallpaper = wallpapers.getJSONObject(i);
        item.name = wallpaper.getString("wallpaper_name");
        item.wallpaperUrl = wallpaper.optString("wallpaper_url");
        item.previewUrl = wallpaper.optString("wallpaper_preview_url");
        // previewName comes from the url as written in the JSON, before resolveUrl runs:
        // .../img/sea.png gives sea. With no dot after the last slash it stays null.
        int lastSlash = item.previewUrl.lastIndexOf("/");
        int lastDot = item.previewUrl.lastIndexOf(".");
        String previewName = null;
        if (lastSlash + 1 <= lastDot) {
          previewName = item.previewUrl.substring(lastSlash + 1, lastDot);
        }
        item.wallpaperUrl = ThemeUrls.resolveUrl(item.wallpaperUrl);
        item.previewUrl = ThemeUrls.resolveUrl(item.previewUrl);
        item.previewPath = (wallpaperDir + "Net/" + previewName + ".png");
        item.description = wallpaper.optString("describtion");
        item.stat = wallpaper.optInt("stat");
        item.isFree = wallpaper.optBoolean("isfress");
        // An empty category_name array also throws JSONException here.
        item.categoryName = ((String)wallpaper.getJSONArray("category_name").get(0));
        // category names of the form prefix_order_title carry an explicit order; other names,
        // even with an underscore, are titles without one
        if (item.categoryName.matches("[^_]*_\\d{1,9}_[^_].*"))
        {
          // The pattern allows at most nine digits, so parseInt stays within int range.
          String[] parts = item.categoryName.split("_");
          item.hasCategoryOrder = true;
          // "a_3_Nature" gives order 3 and title "Nature".
          item.categoryOrder = Integer.parseInt(parts[1]);
          // parts[2] stops at the next underscore, so a_3_Sea_Life gives the title Sea.
          item.categoryTitle = parts[2];
        }
        else
        {
          item.hasCategoryOrder = false;
          item.categoryTitle = item.categoryName;
          item.categoryOrder = 0;
        }
        items.add(item);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return items;
  }
  
  public static int parseConfigVersion(String json)
  {
    int version = 0;
    try
    {
      // Text that is not JSON, or has no config_version, leaves the version at 0.
      version = new JSONObject(json).getInt("config_version");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return version;
  }
  
  /** Deletes the file if it is under 2 KB and returns whether it still exists. */
  public static boolean deleteIfTooSmall(String path)
  {
    File file = new File(path);
    if (file.exists())
    {
      // The size is cut to whole kilobytes, so 2047 bytes gives 1 and the file is deleted, while
      // 2048 gives 2 and the file is kept.
      int sizeKb = (int)file.length() / 1024;
      if (sizeKb <= 1) {
        file.delete();
      }
    }
    // False means the file was deleted or never existed.
    return file.exists();
  }
}
