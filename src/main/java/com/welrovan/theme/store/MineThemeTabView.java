/*
 * Shows built-in, installed and downloaded launcher themes in a grid, and opens an action list for
 * the tapped theme. On the first onShow, loadThemeData fills the themes list from four sources in
 * order: a built-in set chosen by a settings value, installed apps that answer several theme and
 * icon-pack intents, downloaded themes from the theme config whose folders exist on disk, and
 * saved DIY themes. onShow then binds a ThemeAdapter to the grid and hands newly found theme apps
 * to an upload service. Applying a downloaded or DIY theme sends a broadcast and may set its
 * wallpaper in the background, while other entries are applied after a 100 ms delay. The themes
 * list, indexByPackage and appsToUpload are rebuilt together on each load, and currentPackage
 * decides which entry is marked current.
 */
package com.welrovan.theme.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.charging.util.AnalyticsUtil;
import com.zentelin.iphone.launcher.LauncherApplication;
import com.zentelin.iphone.launcher.Utilities;
import com.zentelin.iphone.launcher.diytheme.util.DIYUtils;
import com.zentelin.iphone.launcher.service.UploadIconPackService;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.welrovan.ios.iphone.R;
import com.welrovan.theme.ThemeUrls;
import com.welrovan.theme.store.model.ThemeInfo;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.wallpaper.StorageUtils;
import com.lib.ch.ChargingVersionService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineThemeTabView extends TabView implements AdapterView.OnItemClickListener {
    private GridView gridView;
    /**
     * Entries in grid order, passed to the adapter. Once created, loadThemeData clears and refills
     * this same list object rather than replacing it.
     */
    List<ThemeInfo> themes;
    /**
     * Package of the active theme, compared against each entry by isCurrentTheme. setPackage
     * replaces null with this app's own package name.
     */
    String currentPackage;
    /**
     * When true, setWallpaperFromPackage still resolves the wallpaper resource but does not set
     * it, and returns false.
     */
    boolean wallpaperDisabled = false;
    Context context;
    private ThemeAdapter adapter;
    /**
     * Maps a package name to its position in themes for built-in, installed and downloaded
     * entries, and is rebuilt on every load.
     */
    HashMap<String, Integer> indexByPackage;
    private ProgressDialog progressDialog;
    /**
     * Application info for installed theme apps that addThemeInfos newly added.
     * uploadInstalledApps removes the ones already recorded as uploaded before sending the rest.
     */
    private ArrayList<ApplicationInfo> appsToUpload;
    /**
     * Makes onShow build the data and adapter only once; after that, reload is the refresh path.
     */
    private boolean needsInit = true;
    public static String actionInstalledTheme = "action_installed_theme";

    public MineThemeTabView(Context context) {
        super(context);
        this.context = context;
        // Inflating here attaches the layout to this view, so grid_view already exists when onInit
        // looks it up.
        inflateView();
    }

    public MineThemeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateView();
    }

    public MineThemeTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateView();
    }

    @Override
    protected final void onInit(Bundle savedData) {
        super.onInit(savedData);
        gridView = findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        // loadThemeData also creates this map if it is null, so a load does not depend on this
        // line having run.
        this.indexByPackage = new HashMap<>();
    }

    private void inflateView() {
        // attachToRoot is true, so the inflated layout becomes a child of this view instead of
        // being returned detached.
        LayoutInflater.from(context).inflate(R.layout.theme_list_view, this, true);
    }

    @Override
    public final void setPackage(String packageName) {
        currentPackage = packageName;
        if (currentPackage == null) {
            currentPackage = context.getPackageName();
        }
        // The parent receives the original argument, which may be null, while this class keeps the
        // fallback package in currentPackage.
        super.setPackage(packageName);
    }

    private boolean isCurrentTheme(String packageName) {
        // TextUtils.equals is null-safe and also returns true when both values are null.
        return TextUtils.equals(packageName, currentPackage);
    }

    private void loadThemeData() {
        // Each collection is reused and cleared if it exists, so the list object already handed to
        // the adapter stays the same.
        if (themes != null) {
            themes.clear();
        } else {
            themes = new ArrayList<>();
        }

        if (appsToUpload != null) {
            appsToUpload.clear();
        } else {
            appsToUpload = new ArrayList<>();
        }

        if (indexByPackage == null) {
            indexByPackage = new HashMap<>();
        } else {
            indexByPackage.clear();
        }

        // The settings value picks which built-in themes lead the list. Each entry's index is the
        // list size just before it is added, and the map stores that same number. Type 1 has no
        // break and falls into type 0. With IS_KK_LAUNCHER false it gives four entries at indexes
        // 0 to 3 (three themes, then native); with the flag true it gives six. A value outside 0
        // to 6 adds no built-in entries.
        switch (SettingData.getThemeTabInitType(context)) {
            case 1: {
                ThemeInfo info = new ThemeInfo();
                info.name = context.getString(R.string.android_O_theme);
                info.packageName = "com.zentelin.iphone.launcher.androidL";
                info.current = isCurrentTheme(info.packageName);
                info.index = themes.size();
                themes.add(info);
                indexByPackage.put(info.packageName, info.index);

                // This build flag alone inserts two more entries between the first theme and the
                // teardrop theme, moving every later index up by two.
                if (Utilities.IS_KK_LAUNCHER) {
                    ThemeInfo info5 = new ThemeInfo();
                    info5.name = context.getString(R.string.android_S8_theme);
                    info5.packageName = "com.zentelin.iphone.launcher.s8.unity";
                    info5.current = isCurrentTheme(info5.packageName);
                    info5.index = themes.size();
                    themes.add(info5);
                    indexByPackage.put(info5.packageName, info5.index);

                    ThemeInfo info7 = new ThemeInfo();
                    info7.name = context.getString(R.string.android_ios_n_theme);
                    info7.packageName = "com.zentelin.iphone.launcher.ios";
                    info7.current = isCurrentTheme(info7.packageName);
                    info7.index = themes.size();
                    themes.add(info7);
                    indexByPackage.put(info7.packageName, info7.index);
                }

                ThemeInfo info2 = new ThemeInfo();
                info2.name = context.getString(R.string.android_teardrop_theme);
                info2.packageName = "com.zentelin.iphone.launcher.teardrop";
                info2.current = isCurrentTheme(info2.packageName);
                info2.index = themes.size();
                themes.add(info2);
                indexByPackage.put(info2.packageName, info2.index);

                ThemeInfo info4 = new ThemeInfo();
                info4.name = context.getString(R.string.android_square_theme);
                info4.packageName = "com.zentelin.iphone.launcher.square";
                info4.current = isCurrentTheme(info4.packageName);
                info4.index = themes.size();
                themes.add(info4);
                indexByPackage.put(info4.packageName, info4.index);
            }
            // falls through to add the native theme last

            case 0: {
                ThemeInfo info = new ThemeInfo();
                info.name = context.getString(R.string.native_theme);
                // "native" is a plain marker rather than an installed package. onItemClick leaves
                // it out of the uninstall option.
                info.packageName = "native";
                info.current = isCurrentTheme(info.packageName);
                info.index = themes.size();
                themes.add(info);
                indexByPackage.put(info.packageName, info.index);
            }
            break;

            // Six built-in entries at indexes 0 to 5, with native last.
            case 2: {
                ThemeInfo info = new ThemeInfo();
                info.name = context.getString(R.string.android_O_theme);
                info.packageName = "com.zentelin.iphone.launcher.androidO";
                info.current = isCurrentTheme(info.packageName);
                info.index = themes.size();
                themes.add(info);
                indexByPackage.put(info.packageName, info.index);

                ThemeInfo info1 = new ThemeInfo();
                info1.name = context.getString(R.string.android_O_theme_round);
                info1.packageName = "com.zentelin.iphone.launcher.androidO_round";
                info1.current = isCurrentTheme(info1.packageName);
                info1.index = themes.size();
                themes.add(info1);
                indexByPackage.put(info1.packageName, info1.index);

                ThemeInfo info2 = new ThemeInfo();
                info2.name = context.getString(R.string.android_teardrop_theme);
                info2.packageName = "com.zentelin.iphone.launcher.teardrop";
                info2.current = isCurrentTheme(info2.packageName);
                info2.index = themes.size();
                themes.add(info2);
                indexByPackage.put(info2.packageName, info2.index);

                ThemeInfo info3 = new ThemeInfo();
                info3.name = context.getString(R.string.android_square_theme);
                info3.packageName = "com.zentelin.iphone.launcher.square";
                info3.current = isCurrentTheme(info3.packageName);
                info3.index = themes.size();
                themes.add(info3);
                indexByPackage.put(info3.packageName, info3.index);

                ThemeInfo info4 = new ThemeInfo();
                info4.name = context.getString(R.string.android_O_theme_native);
                info4.packageName = "com.zentelin.iphone.launcher.androidO_native";
                info4.current = isCurrentTheme(info4.packageName);
                info4.index = themes.size();
                themes.add(info4);
                indexByPackage.put(info4.packageName, info4.index);

                ThemeInfo info5 = new ThemeInfo();
                info5.name = context.getString(R.string.native_theme);
                info5.packageName = "native";
                info5.current = isCurrentTheme(info5.packageName);
                info5.index = themes.size();
                themes.add(info5);
                indexByPackage.put(info5.packageName, info5.index);
            }
            break;

            // Five built-in entries at indexes 0 to 4, with native last.
            case 3: {
                ThemeInfo info = new ThemeInfo();
                info.name = context.getString(R.string.android_S8_theme);
                info.packageName = "com.zentelin.iphone.launcher.s8";
                info.current = isCurrentTheme(info.packageName);
                info.index = themes.size();
                themes.add(info);
                indexByPackage.put(info.packageName, info.index);

                ThemeInfo info1 = new ThemeInfo();
                info1.name = context.getString(R.string.android_S8_theme_unity);
                info1.packageName = "com.zentelin.iphone.launcher.s8.unity";
                info1.current = isCurrentTheme(info1.packageName);
                info1.index = themes.size();
                themes.add(info1);
                indexByPackage.put(info1.packageName, info1.index);

                ThemeInfo info2 = new ThemeInfo();
                info2.name = context.getString(R.string.android_teardrop_theme);
                info2.packageName = "com.zentelin.iphone.launcher.teardrop";
                info2.current = isCurrentTheme(info2.packageName);
                info2.index = themes.size();
                themes.add(info2);
                indexByPackage.put(info2.packageName, info2.index);

                ThemeInfo info4 = new ThemeInfo();
                info4.name = context.getString(R.string.android_square_theme);
                info4.packageName = "com.zentelin.iphone.launcher.square";
                info4.current = isCurrentTheme(info4.packageName);
                info4.index = themes.size();
                themes.add(info4);
                indexByPackage.put(info4.packageName, info4.index);

                ThemeInfo info7 = new ThemeInfo();
                info7.name = context.getString(R.string.native_theme);
                info7.packageName = "native";
                info7.current = isCurrentTheme(info7.packageName);
                info7.index = themes.size();
                themes.add(info7);
                indexByPackage.put(info7.packageName, info7.index);
            }
            break;

            // Five built-in entries at indexes 0 to 4. The ios entry comes first here, and native
            // is last.
            case 4: {
                ThemeInfo info = new ThemeInfo();
                info.name = context.getString(R.string.android_ios_theme);
                info.packageName = "com.zentelin.iphone.launcher.ios";
                info.current = isCurrentTheme(info.packageName);
                info.index = themes.size();
                themes.add(info);
                indexByPackage.put(info.packageName, info.index);

                ThemeInfo info1 = new ThemeInfo();
                info1.name = context.getString(R.string.android_O_theme);
                info1.packageName = "com.zentelin.iphone.launcher.androidL";
                info1.current = isCurrentTheme(info1.packageName);
                info1.index = themes.size();
                themes.add(info1);
                indexByPackage.put(info1.packageName, info1.index);

                ThemeInfo info2 = new ThemeInfo();
                info2.name = context.getString(R.string.android_teardrop_theme);
                info2.packageName = "com.zentelin.iphone.launcher.teardrop";
                info2.current = isCurrentTheme(info2.packageName);
                info2.index = themes.size();
                themes.add(info2);
                indexByPackage.put(info2.packageName, info2.index);

                ThemeInfo info4 = new ThemeInfo();
                info4.name = context.getString(R.string.android_square_theme);
                info4.packageName = "com.zentelin.iphone.launcher.square";
                info4.current = isCurrentTheme(info4.packageName);
                info4.index = themes.size();
                themes.add(info4);
                indexByPackage.put(info4.packageName, info4.index);

                ThemeInfo info7 = new ThemeInfo();
                info7.name = context.getString(R.string.native_theme);
                info7.packageName = "native";
                info7.current = isCurrentTheme(info7.packageName);
                info7.index = themes.size();
                themes.add(info7);
                indexByPackage.put(info7.packageName, info7.index);
            }
            break;

            // Four built-in entries at indexes 0 to 3, with native last.
            case 5: {
                ThemeInfo info = new ThemeInfo();
                info.name = context.getString(R.string.android_shape_theme);
                info.packageName = "com.zentelin.iphone.launcher.colortheme";
                info.current = isCurrentTheme(info.packageName);
                info.index = themes.size();
                themes.add(info);
                indexByPackage.put(info.packageName, info.index);

                ThemeInfo info2 = new ThemeInfo();
                info2.name = context.getString(R.string.android_teardrop_theme);
                info2.packageName = "com.zentelin.iphone.launcher.teardrop";
                info2.current = isCurrentTheme(info2.packageName);
                info2.index = themes.size();
                themes.add(info2);
                indexByPackage.put(info2.packageName, info2.index);

                ThemeInfo info4 = new ThemeInfo();
                info4.name = context.getString(R.string.android_square_theme);
                info4.packageName = "com.zentelin.iphone.launcher.square";
                info4.current = isCurrentTheme(info4.packageName);
                info4.index = themes.size();
                themes.add(info4);
                indexByPackage.put(info4.packageName, info4.index);

                ThemeInfo info7 = new ThemeInfo();
                info7.name = context.getString(R.string.native_theme);
                info7.packageName = "native";
                info7.current = isCurrentTheme(info7.packageName);
                info7.index = themes.size();
                themes.add(info7);
                indexByPackage.put(info7.packageName, info7.index);
            }
            break;

            // Two built-in entries: the P theme at index 0 and native at index 1.
            case 6: {
                ThemeInfo info = new ThemeInfo();
                info.name = context.getString(R.string.android_p_theme);
                info.packageName = "com.zentelin.iphone.launcher.androidP";
                info.current = isCurrentTheme(info.packageName);
                info.index = themes.size();
                themes.add(info);
                indexByPackage.put(info.packageName, info.index);

                ThemeInfo info7 = new ThemeInfo();
                info7.name = context.getString(R.string.native_theme);
                info7.packageName = "native";
                info7.current = isCurrentTheme(info7.packageName);
                info7.index = themes.size();
                themes.add(info7);
                indexByPackage.put(info7.packageName, info7.index);
            }
            break;
        }
        // Installed third-party theme and icon pack apps.
        try {
            // Each query returns activities of installed apps that declare the given action or
            // category. addThemeInfos skips a package already in themes, so an app answering
            // several queries appears once, at the position of its first match.
            PackageManager pm = context.getPackageManager();
            Intent goThemeIntent = new Intent("com.gau.go.launcherex.theme");
            List<ResolveInfo> goThemes = pm.queryIntentActivities(goThemeIntent, 0);
            this.addThemeInfos(pm, goThemes);
            Intent adwThemeIntent = new Intent("org.adw.launcher.THEMES");
            List<ResolveInfo> adwThemes = pm.queryIntentActivities(adwThemeIntent, 0);
            this.addThemeInfos(pm, adwThemes);
            Intent oplusThemeIntent = new Intent("com.oplus.launcher.themes");
            List<ResolveInfo> oplusThemes = pm.queryIntentActivities(oplusThemeIntent, 0);
            this.addThemeInfos(pm, oplusThemes);

            // The icon-pack and last theme lookups match a category together with ACTION_MAIN,
            // instead of a custom action as in the queries above.
            Intent iconPackIntent = new Intent(Intent.ACTION_MAIN);
            iconPackIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
            List<ResolveInfo> iconPacks = pm.queryIntentActivities(iconPackIntent, 0);
            addThemeInfos(pm, iconPacks);

            Intent novaThemeIntent = new Intent(Intent.ACTION_MAIN);
            novaThemeIntent.addCategory("com.anddoes.launcher.THEME");
            List<ResolveInfo> novaThemes = pm.queryIntentActivities(novaThemeIntent, 0);
            addThemeInfos(pm, novaThemes);
        } catch (Exception ex) {
            // An exception in any query skips the remaining queries. Entries added before it stay
            // in the list, and the failure is only logged as an analytics event.
            AnalyticsUtil.logEvent(context, "ThemeStore", "ex_initThemeData");
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so the catch above does not take it
            // and it needs its own branch.
            AnalyticsUtil.logEvent(context, "ThemeStore", "oom_initThemeData");
        }
        String jsonStr = null;
        try {
            // If fetching the config throws, jsonStr stays null and the whole downloaded-theme
            // block is skipped.
            jsonStr = ThemeConfigService.getThemeConfig();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With no theme config no downloaded themes are listed; the saved DIY themes still are.
        List<ThemeInfo> localList = new ArrayList<>();
        if (jsonStr != null) {
            try {
                JSONObject rootJson = new JSONObject(jsonStr);
                // getJSONArray throws when a key is missing or is not an array, and so does
                // getJSONObject for a bad entry. The empty catch then ends the loop, so themes
                // parsed before the bad entry stay in localList and later ones are dropped.
                JSONArray themesArray = rootJson.getJSONArray("themes");
                for (int pos = 0; pos < themesArray.length(); ++pos) {
                    JSONObject themeJson = themesArray.getJSONObject(pos);
                    ThemeInfo info = new ThemeInfo();
                    // optString returns an empty string and optInt returns 0 when a key is absent,
                    // so a theme without a name still gets a package name: the bare prefix.
                    info.name = themeJson.optString("theme_name");
                    // The file and wallpaper paths below join this directory and the folder name
                    // with no separator between them.
                    info.dir = StorageUtils.themeDir;
                    info.id = themeJson.optInt("theme_id");
                    info.likeCount = themeJson.optInt("theme_like");
                    info.previews.clear();
                    JSONArray previewArray = themeJson.getJSONArray("theme_preview");
                    for (int i = 0; i < previewArray.length(); ++i) {
                        // Each raw preview entry is resolved to a full URL before it is stored.
                        // The first one later becomes the main preview.
                        String preview = ThemeUrls.resolveUrl(previewArray.getString(i));
                        info.previews.add(preview);
                    }
                    // An empty theme_preview array leaves the theme without a preview.
                    if (!info.previews.isEmpty()) {
                        info.preview = info.previews.get(0);
                    }
                    info.categories.clear();
                    JSONArray categoryArray = themeJson.getJSONArray("category_name");
                    for (int i = 0; i < categoryArray.length(); ++i) {
                        String category = categoryArray.getString(i);
                        info.categories.add(category);
                    }
                    // Like previews, an empty category_name array leaves it without a category.
                    if (!info.categories.isEmpty()) {
                        info.category = info.categories.get(0);
                    }
                    info.zipUrl = themeJson.optString("zip_url");
                    // local sends this entry down the broadcast path in applyTheme rather than the
                    // delayed path.
                    info.local = true;
                    // The "com.welrovan.theme." prefix is 19 characters, so substring(19) returns
                    // the theme name. For example, the name "Ocean" gives the package
                    // "com.welrovan.theme.Ocean", and substring(19) gives "Ocean" again.
                    info.packageName = "com.welrovan.theme." + info.name;
                    info.current = isCurrentTheme(info.packageName);

                    // Only themes already downloaded to the theme folder are listed.
                    String folderName = info.packageName.substring(19);
                    // The folder is named after the theme name, so a theme from the config whose
                    // folder has not been downloaded is left out.
                    File file = new File(info.dir + folderName);
                    if (file.exists()) {
                        // The folder's modification time is stored on the entry before it joins
                        // localList, which is then sorted below.
                        info.lastModified = file.lastModified();
                        localList.add(info);
                    }
                }
            } catch (Exception e) {

            }
        }
        try {
            // Downloaded themes come after the built-in and installed entries, in the comparator's
            // order. Each map value is taken before the add, so it equals the position the entry
            // lands at.
            Collections.sort(localList,new ThemeOrderComparator());
            for (int pos = 0; pos < localList.size(); ++pos) {
                indexByPackage.put(localList.get(pos).packageName, themes.size());
                ThemeInfo themeInfo = localList.get(pos);
                themes.add(themeInfo);
            }
            localList.clear();
            // Each value in the diy_theme preferences is read as a DIY theme name; the keys are
            // ignored. A value that is not a String throws ClassCastException, which the catch
            // below takes, so no further DIY entries are added.
            SharedPreferences preferences = getContext().getSharedPreferences("diy_theme", Context.MODE_PRIVATE);
            Map<String, ?> map = preferences.getAll();
            Log.e("TAG", "遍历map的方法   " + map.size());
            Iterator<?> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.name = (String) entry.getValue();
                // Names whose theme files DIYUtils cannot find are skipped, so stale preference
                // entries do not show up in the grid.
                if (DIYUtils.checkLocalDIYThemeExists(themeInfo.name)) {
                    themeInfo.local = true;
                    // Every DIY entry shares this one package name, so entries are told apart by
                    // name. applyTheme uses the name directly when it contains "DIY_".
                    themeInfo.packageName = "com.zentelin.iphone.launcher.androidDIY";
                    themes.add(themeInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addThemeInfos(PackageManager pm, List<ResolveInfo> resolveInfos) {
        // Used for each intent query in turn. The duplicate check runs against everything in
        // themes so far, including built-in entries.
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo resolveInfo = resolveInfos.get(i);
            ThemeInfo info = new ThemeInfo();
            info.packageName = resolveInfo.activityInfo.packageName;
            // The entry name is the activity's label as the package manager loads it, not the
            // package name.
            info.name = resolveInfo.activityInfo.loadLabel(pm).toString();
            info.current = isCurrentTheme(info.packageName);
            // As for the built-in themes, the index is the position the entry takes if it is added.
            info.index = themes.size();
            boolean exist = false;
            // Linear scan by package name. A theme app whose package equals a built-in entry, or
            // one already found by an earlier query, is neither added again nor queued for upload.
            for (ThemeInfo item : themes) {
                if (TextUtils.equals(item.packageName, info.packageName)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                themes.add(info);
                indexByPackage.put(info.packageName, info.index);
                // Only apps that were actually added go into the upload queue. The duplicates
                // skipped above are left out.
                appsToUpload.add(resolveInfo.activityInfo.applicationInfo);
            }
        }
    }

    private void notifyAdapterChanged() {
        // The adapter is null until the first onShow, so calls made before then only update the
        // lists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void applyTheme(int position) {
        final ThemeInfo themeInfo = themes.get(position);
        // Choosing apply on the entry already marked current does nothing, and no dialog is shown.
        if (!themeInfo.current) {
            // Kept in a field so that onApplyFinished can dismiss it later, whichever path
            // finishes the apply.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.applying_theme));
            progressDialog.show();
            // Downloaded themes and DIY themes are both marked local. Installed apps and built-in
            // entries are not, so they take the delayed branch.
            if (themeInfo.local) {
                // Clearing the old flag keeps a single entry marked current in the grid.
                for (ThemeInfo info : themes) {
                    info.current = false;
                }
                currentPackage = themeInfo.packageName;
                themeInfo.current = true;
                String folder = themeInfo.packageName;
                // A DIY name such as "DIY_1" is sent as it is. A downloaded theme's package
                // "com.welrovan.theme.Ocean" gives "Ocean" through substring(19).
                String name = themeInfo.name.contains("DIY_") ? themeInfo.name : folder.substring(19);
                Intent intent = new Intent("com.welrovan.ios.iphone.ACTION_APPLY_THEME");
                intent.putExtra("EXTRA_THEME_FILE_NAME", name);
                intent.putExtra("EXTRA_THEME_PKG", themeInfo.packageName);
                intent.putExtra("EXTRA_THEME_NAME", themeInfo.name);
                // Applying the theme is left to whatever receives this broadcast. This view only
                // updates its own current flags and the wallpaper.
                context.sendBroadcast(intent);
                // The wallpaper is in the theme's folder, named as sent above.
                String wallpaperPath = StorageUtils.themeDir + name + "/wallpaper.jpg";
                if (StorageUtils.isFileExists(wallpaperPath)) {
                    ApplyWallpaperTask task = new ApplyWallpaperTask(this);
                    // The wallpaper is set off the UI thread on the shared thread pool. This view
                    // is passed to the task along with the path.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaperPath);
                } else {
                    // With no wallpaper file there is nothing to wait for, so the dialog is closed
                    // and the grid refreshed at once.
                    onApplyFinished();
                }
                AnalyticsUtil.logEvent(context, "ui_theme_apply_para", themeInfo.name);
            } else {
                // Built-in and installed entries are handed to DelayedApplyRunnable on this view's
                // message queue after 100 ms. The dialog stays up until onApplyFinished runs.
                this.postDelayed(new DelayedApplyRunnable(this, position), 100);
            }
        }
    }

    final void onApplyFinished() {
        // The null check covers a call made before any apply has created the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Redraws the grid so the changed current flag is shown.
        notifyAdapterChanged();
    }

    @Override
    public final void reload() {
        // Rebuilds the lists in place and notifies an existing adapter, unlike onShow, which
        // creates the adapter. Before the first onShow, only the lists change.
        loadThemeData();
        notifyAdapterChanged();
        // Runs again because the load may have found newly installed theme apps.
        uploadInstalledApps();
    }

    protected final boolean setWallpaperFromPackage(String packageName) {
        try {
            // Loads the theme app's resources through a package context. A missing package throws
            // NameNotFoundException, which the catch turns into a false result.
            Context pkgContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            Resources resources = pkgContext.getResources();
            // Two-step lookup: the string resource theme_wallpaper holds a drawable's name, and
            // that name is then resolved as a drawable. getIdentifier returns 0 when nothing
            // matches, so the method returns true only when both lookups succeed and
            // wallpaperDisabled is false.
            int resId = resources.getIdentifier("theme_wallpaper", "string", packageName);
            if (resId > 0) {
                String wallpaperName = resources.getString(resId);
                resId = resources.getIdentifier(wallpaperName, "drawable", packageName);
                if (resId > 0) {
                    if (!wallpaperDisabled) {
                        // Applied with the application context, so the call does not depend on
                        // this view's context.
                        AppUtil.setWallpaperByResId(LauncherApplication.getContext(), resources, resId);
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    private void uploadInstalledApps() {
        boolean isAllow = ChargingVersionService.isSendAppClick(context);
        // Runs only when ChargingVersionService allows it and Wi-Fi is connected. Otherwise
        // appsToUpload is left untouched until the next call.
        if (isAllow && AppUtil.isWifiConnected(context)) {
            SharedPreferences sp = context.getSharedPreferences("upload_icon_pack", Context.MODE_PRIVATE);
            // Uploaded packages are stored as one string of "package;" entries. The ";" on both
            // sides keeps one package from matching as a prefix or suffix of a longer one.
            String data = ";" + sp.getString("pref_apps_uploaded", "");
            // Skip apps that were already uploaded.
            if ((appsToUpload != null) && !appsToUpload.isEmpty()) {
                Iterator<ApplicationInfo> iterator = appsToUpload.iterator();
                while (iterator.hasNext()) {
                    ApplicationInfo info = iterator.next();
                    // For a stored value of "x.y;", data is ";x.y;". Package x.y searches for
                    // ";x.y;" and is removed, while x.yz searches for ";x.yz;", finds nothing, and
                    // stays.
                    if (data.contains(";" + info.packageName + ";")) {
                        // Removing through the iterator is what allows deleting during this loop
                        // without a ConcurrentModificationException.
                        iterator.remove();
                    }
                }
            }

            // This method only reads pref_apps_uploaded and does not write it. The remaining apps
            // are handed to the service inside a Bundle.
            if ((appsToUpload != null) && !appsToUpload.isEmpty()) {
                Intent intent = new Intent(context.getApplicationContext(), UploadIconPackService.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("key_upload_data", appsToUpload);
                intent.putExtra("extra_upload_data", bundle);
                context.startService(intent);
            }
        }
    }

    @Override
    protected final void onShow() {
        super.onShow();

        // Only the first show loads the data. After that, reload is the path that refreshes it.
        if (needsInit) {
            this.loadThemeData();
            if (adapter != null) {
                // The previous adapter is released before a new one takes its place in the grid.
                adapter.release();
            }
            adapter = new ThemeAdapter(
                    context, themes);
            gridView.setAdapter(adapter);
            uploadInstalledApps();
            needsInit = false;
        }
    }

    @Override
    protected final void clearData() {
        super.clearData();
        needsInit = false;
        // Calls release on the adapter and clear on each list with no null checks, so it relies on
        // onShow having created them first.
        adapter.release();
        themes.clear();
        indexByPackage.clear();
        appsToUpload.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final ActionDialog listDialog = new ActionDialog(context);
        // The grid position indexes themes directly, so the adapter's order must match the themes
        // list.
        final String packageName = themes.get(position).packageName;
        final String name = themes.get(position).name;
        ListView listView = new ListView(context);
        // Rows go in a fixed order: apply, share, rate, then uninstall only when allowed. The
        // listener gets the theme's position, name and package, along with the dialog.
        List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.theme_apply));
        list.add(context.getString(R.string.theme_share));
        list.add(context.getString(R.string.theme_rate));
        // Built-in themes and this launcher itself cannot be uninstalled.
        if (!TextUtils.equals(context.getPackageName(), packageName)
                && !TextUtils.equals("native", packageName)
                && !TextUtils.equals("com.zentelin.iphone.launcher", packageName)
                && !TextUtils.equals("com.zentelin.iphone.launcher.androidL", packageName)
                && !TextUtils.equals("com.zentelin.iphone.launcher.androidO", packageName)
                && !TextUtils.equals("com.zentelin.iphone.launcher.androidO_native", packageName)
                && !TextUtils.equals("com.zentelin.iphone.launcher.androidO_round", packageName)
                && !TextUtils.equals("com.zentelin.iphone.launcher.teardrop", packageName)
                && !TextUtils.equals("com.zentelin.iphone.launcher.square", packageName)
                && !TextUtils.equals("com.zentelin.iphone.launcher.s8", packageName)
                && !TextUtils.equals("com.zentelin.iphone.launcher.s8.unity", packageName)
                && !TextUtils.equals("com.zentelin.iphone.launcher.ios", packageName)
                && !TextUtils.equals("com.zentelin.iphone.launcher.colortheme", packageName)
                && !TextUtils.equals("com.zentelin.iphone.launcher.androidP", packageName)) {
            list.add(context.getString(R.string.theme_uninstall));
        }
        ActionListAdapter listAdapter = new ActionListAdapter(context, list);
        listView.setAdapter(listAdapter);
        listDialog.setListView(listView);
        // A ListView has layout params only after it is added to a parent, so this line depends on
        // setListView running first.
        listView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.theme_install_choose_list_wigth);
        listView.setOnItemClickListener(new ActionItemClickListener(this, position, name, packageName, listDialog));
        listDialog.show();
        // Logs the tapped grid position as an analytics event each time the action list opens.
        AnalyticsUtil.logEvent(context, "ThemeStore", "installedTab_clickPosition: " + position);
    }
}
