/*
 * Runs a daily prize wheel. onCreate restores the remaining spins from the "lottery_spin"
 * preferences, resets them to 10 on a new calendar day, loads the theme and wallpaper prize lists,
 * and builds one result dialog whose views are reused for every spin. A tap on GO reaches
 * GoClickListener, which draws prizeIndex and spinType and calls showSpinResult to fill the dialog
 * for that type; showResultDialog opens it and refreshes the spins-left label. The listener
 * classes share state through package-private fields, so spinType must be set before
 * showSpinResult, whose showing and fresh flags showResultDialog then reads.
 */
package com.zentelin.iphone.lottery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.charging.model.MobiOfferService;
import com.charging.views.FacebookAdRecommendView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.zentelin.iphone.ad.NativeAdCache;
import com.zentelin.iphone.analytics.EventTracker;
import com.zentelin.iphone.launcher.Utilities;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.welrovan.theme.store.model.ThemeInfo;
import com.welrovan.theme.store.model.WallpaperItem;
import com.welrovan.theme.store.wallpaper.WallpaperStorage;
import com.welrovan.theme.store.wallpaper.StorageUtils;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.welrovan.ios.iphone.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.ThemeUrls;
import com.squareup.picasso.Picasso;
import com.lib.facebookad.FacebookAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryActivity extends Activity {

    AnimatorSet comboAnimator;
    ObjectAnimator rotationAnimator;
    /**
     * Preference keys in the "lottery_spin" file: spins left today, total extra spins won today,
     * time of the last reset, and how many times extra spins were won today.
     */
    private final String SPIN_NUM_KEY = "spin_num";
    private final String EXTRA_SPIN_NUM_KEY = "extra_spin_num";
    private final String SPIN_TIME_KEY = "spin_time";
    private final String GET_SPIN_KEY = "get_spin";
    /**
     * Daily allowance only; spinsLeft can rise above it after a type 4 result, since extra spins
     * are added without a cap.
     */
    private final int MAX_SPINS_PER_DAY = 10;
    int spinsLeft;
    /**
     * Indexed by prizeIndex, which GoClickListener draws from 0 to 3, so the array must keep
     * exactly these four entries.
     */
    int[] boxImageIds = {R.drawable.ic_red_box,R.drawable.ic_blue_box,
            R.drawable.ic_purple_box,R.drawable.ic_green_box};

    private ImageView turntableImage;
    ImageView goButton;
    TextView spinLeftText;

    MaterialDialog resultDialog;
    View turntableResultContainer;
    View spinsOrNothingContainer;
    View themeOrWallpaperContainer;
    View buttonContainer;
    Button dismissButton;
    Button openButton;

    ImageView giftBoxImage;
    TextView bonusText;
    TextView messageText;
    ImageView wallpaperPreview;
    TextView themeOrWallpaperMsg;
    ImageView themePreview;
    TextView themeNameText;

    SharedPreferences prefs;
    int getSpinCount = 0;
    int extraSpinCount = 0;
    int prizeIndex;
    int spinType;
    boolean isSpinning = false;
    /**
     * Set by GoClickListener to prizeIndex*90 + FULL_ROTATION_DEG before each spin.
     */
    float targetRotation;
    /**
     * Three full turns, 1080 degrees; also the end value of rotationAnimator.
     */
    final int FULL_ROTATION_DEG = 360 * 3;
    Handler handler = new Handler();
    Runnable timerTask = new SpinTickTask(this);
    ViewGroup dialogContainer;

    List<ThemeInfo> themeList = new ArrayList<>();
    List<WallpaperItem> wallpaperList = new ArrayList<>();
    /**
     * Stay -1 until showSpinResult draws a theme or a wallpaper.
     */
    int selectedThemeIndex = -1;
    int selectedWallpaperIndex = -1;
    /**
     * showingTheme and showingWallpaper record which prize showSpinResult prepared; isFreshSpin is
     * cleared there for those prizes, and showResultDialog counts them as won only if it is true
     * again when the dialog opens.
     */
    boolean showingTheme = false;
    boolean showingWallpaper = false;
    boolean isFreshSpin = true;
    boolean isPrimeUser = false;

    public static void launch(Context context) {
        EventTracker.logEvent(context, "jackpot_click_from_drawer_icon");
        context.startActivity(new Intent(context, LotteryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        prefs = getSharedPreferences("lottery_spin", Context.MODE_PRIVATE);
        // Without a stored value the user starts with the full daily allowance.
        spinsLeft = prefs.getInt(SPIN_NUM_KEY, MAX_SPINS_PER_DAY);
        getSpinCount = prefs.getInt(GET_SPIN_KEY, 0);
        extraSpinCount = prefs.getInt(EXTRA_SPIN_NUM_KEY, 0);
        // Stamping the time while the count is full gives the day check below a reference once
        // spins are spent.
        if (spinsLeft == MAX_SPINS_PER_DAY)
            prefs.edit().putLong(SPIN_TIME_KEY, System.currentTimeMillis()).apply();
        // reset the daily spins when the last saved spin time is on another day
        if (spinsLeft != MAX_SPINS_PER_DAY) {
            // Today's year and day of year are read before the calendar is moved to the stored
            // time, so the two dates can be compared.
            long time = prefs.getLong(SPIN_TIME_KEY, 0);
            Calendar lastTime = Calendar.getInstance();
            int year = lastTime.get(Calendar.YEAR);
            int day = lastTime.get(Calendar.DAY_OF_YEAR);
            lastTime.setTimeInMillis(time);
            // A stored time from the previous day gives a different DAY_OF_YEAR and resets all
            // counters; a missing time reads as 0, so it also differs from today.
            if (year != lastTime.get(Calendar.YEAR) || day != lastTime.get(Calendar.DAY_OF_YEAR)) {
                prefs.edit().putLong(SPIN_TIME_KEY, System.currentTimeMillis()).apply();
                prefs.edit().putInt(SPIN_NUM_KEY, MAX_SPINS_PER_DAY).apply();
                prefs.edit().putInt(GET_SPIN_KEY, 0).apply();
                prefs.edit().putInt(EXTRA_SPIN_NUM_KEY, 0).apply();
                spinsLeft = MAX_SPINS_PER_DAY;
            }
        }

        turntableImage = (ImageView) findViewById(R.id.iv_lottery_turntable);
        goButton = (ImageView) findViewById(R.id.iv_lottery_go_btn);
        spinLeftText = (TextView) findViewById(R.id.tv_spin_left);
        String text = String.format(getResources().getString(R.string.text_lottery_spin_left), spinsLeft);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Colours the characters from index 8 up to 10 before the end, so the formatted resource
        // text must keep that layout and be at least 18 characters long, or setSpan throws.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ffeb3b")), 8, (text.length() - 10), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spinLeftText.setText(ssb);
        goButton.setOnClickListener(new GoClickListener(this));

        // Inflated once; showSpinResult rewrites these views on every spin instead of building a
        // new dialog.
        View dialogView = getLayoutInflater().inflate(R.layout.lottery_result_dialog, null);
        dialogContainer = (ViewGroup) dialogView.findViewById(R.id.dialog_container);
        turntableResultContainer = dialogView.findViewById(R.id.turntable_result_container);
        spinsOrNothingContainer = dialogView.findViewById(R.id.spins_or_nothing_container);
        themeOrWallpaperContainer = dialogView.findViewById(R.id.theme_or_wallpaper_container);
        buttonContainer = dialogView.findViewById(R.id.button_container);
        giftBoxImage = (ImageView) dialogView.findViewById(R.id.iv_gift_box_color);
        bonusText = (TextView) dialogView.findViewById(R.id.tv_spin_bonus);
        messageText = (TextView) dialogView.findViewById(R.id.tv_spin_message);
        dismissButton = (Button) dialogView.findViewById(R.id.btn_dismiss_dialog);
        openButton = (Button) dialogView.findViewById(R.id.btn_open_theme_or_wallpaper);
        wallpaperPreview = (ImageView) dialogView.findViewById(R.id.iv_wallpaper_preview_or_blur_theme);
        themePreview = (ImageView) dialogView.findViewById(R.id.iv_theme_preview);
        themeNameText = (TextView) dialogView.findViewById(R.id.tv_theme_name);
        themeOrWallpaperMsg = (TextView) dialogView.findViewById(R.id.tv_theme_or_wallpaper_msg);
        dismissButton.setOnClickListener(new DismissClickListener(this));
        resultDialog = new MaterialDialog(this);
        resultDialog.setOnDismissListener(new DialogDismissListener(this));
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        resultDialog.setBackground(new ColorDrawable(0));
        resultDialog.setContentView(dialogView);
        openButton.setOnClickListener(new OpenRewardClickListener(this));

        if (goButton != null) {
            // Cancels any earlier set before building a new one, so two sets never drive
            // goButton's scale at the same time.
            if (comboAnimator != null) {
                comboAnimator.cancel();
                comboAnimator = null;
            }
            comboAnimator = new AnimatorSet();
            AnimatorSet set1 = new AnimatorSet();
            set1.playTogether(ObjectAnimator.ofFloat(goButton, View.SCALE_Y, 1, 0.5f, 1),
                    ObjectAnimator.ofFloat(goButton, View.SCALE_X, 1, 1.5f, 1));
            set1.setDuration(100);
            AnimatorSet set2 = new AnimatorSet();
            set2.playTogether(ObjectAnimator.ofFloat(goButton, View.SCALE_X, 1, 0.5f, 1),
                    ObjectAnimator.ofFloat(goButton, View.SCALE_Y, 1, 1.5f, 1));
            set2.setDuration(100);
            // set2 (narrow then tall) plays before set1. setDuration(200) on the outer set is
            // applied to each child, replacing their 100 ms, so the whole pulse lasts about 400
            // ms.
            comboAnimator.playSequentially(set2, set1);
            comboAnimator.setDuration(200);
            comboAnimator.addListener(new ComboAnimatorListener(this));
        }
        if (turntableImage != null) {
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
                rotationAnimator = null;
            }
            // Rotates the wheel from 0 to FULL_ROTATION_DEG.
            rotationAnimator = ObjectAnimator.ofFloat(turntableImage, View.ROTATION, 0, FULL_ROTATION_DEG);
            rotationAnimator.addListener(new RotationAnimatorListener(this));
        }
        loadThemes();
        // A missing or empty config keeps wallpaperList empty, so a wallpaper draw then ends as
        // nothing won.
        String content = WallpaperStorage.readConfig();
        if (content != null && content.length() != 0) {
            wallpaperList = WallpaperStorage.parseWallpapers(content);
        }
        // The returned manager is not kept; showSpinResult calls getNativeAd again when a type 1
        // result is drawn.
        NativeAdCache.getInstance(getApplicationContext()).getNativeAd(getApplicationContext());
        // Read once per onCreate; GoClickListener uses it to pick the spin type range.
        isPrimeUser = AppUtil.isPrimeUser(getApplicationContext());
    }

    private void loadThemes() {
        String strThemeConfig = null;
        try {
            strThemeConfig = ThemeConfigService.getThemeConfig();
        } catch (Exception e) {
            // without a config the theme list stays empty
        }
        int i = 0;
        if (strThemeConfig != null) {
            // Themes are collected in this local list and copied into themeList only after the
            // whole array parses. Any exception, such as a missing "theme_preview" array making
            // optJSONArray return null, therefore leaves themeList with no theme from this config.
            final ArrayList arrayList = new ArrayList();
            try {
                final JSONArray jsonArray = new JSONObject(strThemeConfig).getJSONArray("themes");
                for (int j = 0; j < jsonArray.length(); ++j) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(j);
                    // A missing "min_version" reads as 0 and passes; entries that need a newer app
                    // version code are skipped.
                    if (jsonObject.optInt("min_version") <= AppUtil.getVersionCode(this)) {
                        final ThemeInfo theme = new ThemeInfo();
                        theme.packageName = jsonObject.optString("package_name");
                        theme.name = (AppUtil.isChineseLang() ? jsonObject.optString("theme_name_cn") : jsonObject.optString("theme_name_en"));
                        theme.dir = StorageUtils.themeDir;
                        // Only the first preview URL of each theme is used.
                        theme.preview = ThemeUrls.resolveUrl(jsonObject.optJSONArray("theme_preview").optString(0));
                        theme.newHotTag = jsonObject.optInt("new_hot_tag");
                        theme.zipUrl = jsonObject.optString("apk_url");
                        theme.newStyle = true;
                        // only themes that are not stored locally yet; a name too short for the
                        // "com.welrovan.theme." prefix skips that entry only
                        if (theme.packageName.length() >= 19 && !new File(theme.dir + theme.packageName.substring(19)).exists()) {
                            // index counts only the themes kept, so positions are 0, 1, 2…
                            // with no gaps.
                            theme.index = i++;
                            arrayList.add(theme);
                        }
                    }
                }
                final Iterator<ThemeInfo> iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                    themeList.add(iterator.next());
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both animators and any pending timer tick, so no callback runs against the views
        // of the destroyed activity.
        if (comboAnimator != null) {
            comboAnimator.cancel();
            comboAnimator = null;
        }
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        handler.removeCallbacks(timerTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the one-second timer only while the wheel is idle and spins remain; removing
        // first keeps at most one tick queued.
        if (!isSpinning && spinsLeft != 0) {
            handler.removeCallbacks(timerTask);
            handler.postDelayed(timerTask, 1000);
        }
    }

    final void showLuckNextTime() {
        // Shared fallback for every path that yields no prize. It switches the dialog to the
        // spins-or-nothing panel and logs "none".
        EventTracker.logEventWithValue(getApplicationContext(), "jackpot_click_go_show_para", "none");
        spinsOrNothingContainer.setVisibility(View.VISIBLE);
        themeOrWallpaperContainer.setVisibility(View.GONE);
        giftBoxImage.setImageResource(R.drawable.ic_luck_next_time);
        bonusText.setText(R.string.no_spin);
        messageText.setText(R.string.luck_next_time);
    }

    // Fills the result dialog for the drawn spin type: 1 ad, 2 theme, 3 wallpaper, 4 extra spins.
    static void showSpinResult(LotteryActivity activity) {
        final ViewGroup dialogRoot = activity.dialogContainer;
        // An ad view inserted by an earlier type 1 result sits at index 0, ahead of
        // turntableResultContainer; it is removed so the dialog shows only one result.
        if (dialogRoot.getChildCount() > 0 && !dialogRoot.getChildAt(0).equals(activity.turntableResultContainer))
            dialogRoot.removeViewAt(0);
        activity.turntableResultContainer.setVisibility(View.VISIBLE);
        switch (activity.spinType) {
            case 1:
                activity.themeOrWallpaperContainer.setVisibility(View.GONE);
                // Tries the cache first, then FacebookAdManager; if neither yields an ad, the
                // result falls back to "luck next time".
                NativeAdsManager adsManager = NativeAdCache.getInstance(activity.getApplicationContext()).
                        getNativeAd(activity.getApplicationContext());
                if (adsManager == null)
                    adsManager = FacebookAdManager.getInstance(activity.getApplicationContext()).getNativeAd();
                final NativeAd adItem = adsManager != null ? adsManager.nextNativeAd() : null;
                if (adItem != null) {
                    final LayoutInflater inflater = LayoutInflater.from(activity);
                    final FacebookAdRecommendView container = (FacebookAdRecommendView) inflater.inflate(
                            R.layout.charging_facebook_ad_recommend, dialogRoot, false);
                    container.bindAd(adItem, activity);
                    container.setStyle(1);
                    container.setMargins(0, Utilities.pxFromDp(5, activity.getResources().getDisplayMetrics()));
                    container.setItemPadding(Utilities.pxFromDp(5, activity.getResources().getDisplayMetrics()));
                    container.setOnActionListener(new AdActionListener(activity));
                    if (dialogRoot.getChildAt(0).getId() != R.id.turntable_result_container)
                        dialogRoot.removeViewAt(0);
                    // The ad view takes index 0 and the normal result container is hidden, so the
                    // ad replaces the prize panel until the next spin removes it.
                    dialogRoot.addView(container, 0);
                    activity.turntableResultContainer.setVisibility(View.GONE);
                    EventTracker.logEventWithValue(activity.getApplicationContext(), "jackpot_click_go_show_para", "ad");
                    MobiOfferService.reportAdEvent(activity.getApplicationContext(), "", "shuffer", "", "fb");
                    break;
                }
                activity.showLuckNextTime();
                break;
            case 2:
                activity.spinsOrNothingContainer.setVisibility(View.GONE);
                activity.themeOrWallpaperContainer.setVisibility(View.VISIBLE);
                activity.showingTheme = true;
                activity.showingWallpaper = false;
                // Cleared so that showResultDialog shows "nothing won" unless isFreshSpin is set
                // true again before the dialog opens.
                activity.isFreshSpin = false;
                if (!activity.themeList.isEmpty()) {
                    // Uniform pick over the list: with 5 themes, Math.random() 0.93 gives (int)
                    // 4.65 = 4.
                    activity.selectedThemeIndex =
                            (int) (activity.themeList.size() * Math.random());
                    ThemeInfo theme = activity.themeList.get(activity.selectedThemeIndex);
                    if (!theme.preview.isEmpty()) {
                        activity.themeNameText.setVisibility(View.VISIBLE);
                        activity.themePreview.setVisibility(View.VISIBLE);
                        activity.themeNameText.setText(theme.name);
                        activity.themeOrWallpaperMsg.setText(R.string.get_theme);
                        activity.wallpaperPreview.setImageDrawable(null);
                        activity.wallpaperPreview.setVisibility(View.INVISIBLE);
                        // Loads asynchronously and shows the placeholder meanwhile;
                        // ThemePreviewLoadListener receives the outcome.
                        Picasso.with(activity).load(theme.preview).placeholder(R.drawable.theme_default_background)
                                .into(activity.themePreview,
                                        new ThemePreviewLoadListener(activity));
                        break;
                    } else {
                        activity.showLuckNextTime();
                        break;
                    }
                } else {
                    activity.showLuckNextTime();
                    break;
                }
            case 3:
                activity.spinsOrNothingContainer.setVisibility(View.GONE);
                activity.themeOrWallpaperContainer.setVisibility(View.VISIBLE);
                activity.showingTheme = false;
                activity.showingWallpaper = true;
                activity.isFreshSpin = false;
                // With no wallpapers the case breaks without calling showLuckNextTime. The flags
                // above still stand, so showResultDialog turns the result into "luck next time"
                // because isFreshSpin is false.
                if (!activity.wallpaperList.isEmpty()) {
                    activity.selectedWallpaperIndex =
                            (int) (activity.wallpaperList.size() * Math.random());
                    WallpaperItem wallpaper = activity.wallpaperList.get(
                            activity.selectedWallpaperIndex);
                    if (!wallpaper.previewUrl.isEmpty()) {
                        activity.themeNameText.setVisibility(View.GONE);
                        activity.themePreview.setVisibility(View.INVISIBLE);
                        activity.wallpaperPreview.setVisibility(View.VISIBLE);
                        String msg = activity.getResources().getString(R.string.get_wallpaper);
                        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
                        // Red 15 dp highlight from index 25 up to 2 characters before the end, so
                        // the get_wallpaper text must be at least 27 characters long.
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5151")), 25, (msg.length() - 2),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new AbsoluteSizeSpan(
                                Utilities.pxFromDp(15, activity.getResources().getDisplayMetrics())), 25, (msg.length() - 2),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        activity.themeOrWallpaperMsg.setText(ssb);
                        Picasso.with(activity).load(wallpaper.wallpaperUrl)
                                .placeholder(R.drawable.ic_images)
                                .into(activity.wallpaperPreview, new WallpaperPreviewLoadListener(activity));
                        break;
                    } else {
                        activity.showLuckNextTime();
                        break;
                    }
                } else {
                    break;
                }
            case 4:
                activity.getSpinCount++;
                // Draws 1 to 3 extra spins: Math.random() 0.7 gives (int) 3.1 = 3.
                int gainedSpins = (int) (3 * Math.random() + 1);
                activity.extraSpinCount += gainedSpins;
                activity.spinsLeft += gainedSpins;
                // prizeIndex is 0 to 3, matching the four entries of boxImageIds.
                activity.giftBoxImage.setImageResource(activity.boxImageIds[activity.prizeIndex]);
                activity.bonusText.setText(String.format(activity.getResources()
                        .getString(R.string.get_spin_num), gainedSpins));
                activity.messageText.setText(String.format(activity.getResources()
                        .getString(R.string.spin_num_text), gainedSpins,
                        activity.spinsLeft));
                // All three counters are saved so the extra spins survive a restart; the daily
                // reset in onCreate sets them back to 10, 0 and 0.
                activity.prefs.edit().putInt(activity.EXTRA_SPIN_NUM_KEY, activity.extraSpinCount).apply();
                activity.prefs.edit().putInt(activity.GET_SPIN_KEY, activity.getSpinCount).apply();
                activity.prefs.edit().putInt(activity.SPIN_NUM_KEY, activity.spinsLeft).apply();
                activity.spinsOrNothingContainer.setVisibility(View.VISIBLE);
                activity.themeOrWallpaperContainer.setVisibility(View.GONE);
                break;
            // Type 5, which GoClickListener can draw, has no case and always ends here.
            default:
                activity.showLuckNextTime();
                break;
        }
    }

    static void showResultDialog(LotteryActivity activity) {
        if (activity.resultDialog != null) {
            // getDialog() can be null, so the soft-input mode is set only when a dialog exists; it
            // keeps the keyboard hidden over the result.
            if (activity.resultDialog.getDialog() != null) {
                activity.resultDialog.getDialog().getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
            // the theme or wallpaper preview has not been loaded, so nothing is won
            if ((activity.showingTheme || activity.showingWallpaper) && !activity.isFreshSpin) {
                activity.showLuckNextTime();
                // Clears any pending image request into the theme or wallpaper preview so a late
                // load cannot fill the "nothing won" dialog.
                Picasso.with(activity).cancelRequest(activity.wallpaperPreview);
                Picasso.with(activity).cancelRequest(activity.themePreview);
            }
            // Only a prize still marked fresh is logged as theme or wallpaper; the nothing-won
            // path above already logged "none" in showLuckNextTime.
            if (activity.showingTheme && activity.isFreshSpin) {
                EventTracker.logEventWithValue(activity.getApplicationContext(), "jackpot_click_go_show_para", "theme");
            } else if (activity.showingWallpaper && activity.isFreshSpin) {
                EventTracker.logEventWithValue(activity.getApplicationContext(), "jackpot_click_go_show_para", "wallpaper");
            }
            activity.resultDialog.show();
        }
        // The label is refreshed even without a dialog, using the same format and span offsets as
        // onCreate. It therefore shows the spin spent by GoClickListener and any spins added by a
        // type 4 result.
        String text = String.format(activity.getResources()
                .getString(R.string.text_lottery_spin_left), activity.spinsLeft);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ffeb3b")), 8, (text.length() - 10), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.spinLeftText.setText(ssb);
    }

}
