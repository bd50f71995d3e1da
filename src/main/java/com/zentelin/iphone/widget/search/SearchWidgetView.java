/*
 * Launcher search bar widget whose look is chosen once, in the constructor, from saved settings. A
 * background index of 3 or 4 shows a date bar, 5 shows a bar without background built from
 * separate logo, box and mic images, and any other value shows the standard bar drawn by
 * SearchDrawable. Clicks and ripples on each part go to small listener classes, and
 * startVoiceSearch fires the platform voice web search action. For the date layouts, the date text
 * is refreshed on attach and a date/time receiver stays registered from attach until detach.
 */
package com.zentelin.iphone.widget.search;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.search.view.RippleView;
import com.zentelin.iphone.launcher.LauncherKKWidgetHostView;
import com.zentelin.iphone.launcher.Utilities;
import com.zentelin.iphone.launcher.setting.SearchDrawable;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.welrovan.ios.iphone.R;

import java.util.Calendar;

public final class SearchWidgetView extends LauncherKKWidgetHostView {

    /**
     * Intent extra key shared with SelectSearchStyleActivity and StyleClickListener to pass the
     * drop flag.
     */
    public static String DROP_WIDGET_EXTRA = "is_drop_widget";

    /**
     * The context given to the constructor; listeners open search only when it is the launcher.
     */
    Context context;

    Handler handler;

    DateUpdater dateUpdater;

    public TextView dayText;

    public TextView yearText;

    private RippleView buttonContainer;

    private View voiceContainer;

    ImageView logoView;

    ImageView voiceView;

    ImageView boxView;

    /**
     * True from registration in onAttachedToWindow until unregistration in onDetachedFromWindow.
     */
    private boolean receiverRegistered;

    /**
     * Layout selector read once: 3 and 4 give the date bar, 5 the no-background bar, anything else
     * the standard bar.
     */
    private int barBg;

    /**
     * The night-mode item color when both night settings are on, otherwise the user's bar color;
     * used for tints and date text.
     */
    private int barColor;

    /**
     * Index into both logoResIds and micResIds, so it must be below both lengths wherever it is
     * used without a check.
     */
    private int logoIndex;

    private int[] logoResIds;

    private int[] micResIds;

    /**
     * One long-click listener shared by the date, short and button ripple views.
     */
    View.OnLongClickListener longClickListener = new WidgetLongClickListener(this);

    /**
     * Registered only for date layouts, in onAttachedToWindow.
     */
    private final BroadcastReceiver dateTimeReceiver = new DateChangeReceiver(this);

    public SearchWidgetView(Context context) {
        super(context);

        this.context = context;

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this view must come first, since every findViewById below looks up the
        // inflated children.
        inflater.inflate(R.layout.search_bar_layout_widget, this);

        RippleView dateButton = (RippleView) findViewById(R.id.search_widget_date);
        dateButton.setOnLongClickListener(longClickListener);
        dateButton.setOnRippleCompleteListener(new DateRippleListener(this, context));
        RippleView shortButton = (RippleView) findViewById(R.id.search_widget_short);
        shortButton.setOnLongClickListener(longClickListener);
        shortButton.setOnRippleCompleteListener(new ShortRippleListener(this, context));
        buttonContainer = (RippleView) findViewById(R.id.search_widget_button_container);
        buttonContainer.setOnLongClickListener(longClickListener);
        buttonContainer.setOnRippleCompleteListener(new ButtonRippleListener(this, context));
        voiceContainer = findViewById(R.id.voice_widget_button_container);
        voiceContainer.setOnClickListener(new VoiceClickListener(this));

        handler = new Handler();
        // The updater is created here so onAttachedToWindow can post it and onDetachedFromWindow
        // can remove it.
        dateUpdater = new DateUpdater();

        View searchWidget = findViewById(R.id.search_widget);
        View gWidgetContent = findViewById(R.id.search_widget_g_content);
        View noBgWidgetContent = findViewById(R.id.search_widget_no_bg_content);
        dayText = (TextView) findViewById(R.id.day);
        yearText = (TextView) findViewById(R.id.year);
        View gWidget = findViewById(R.id.search_widget_g);

        ImageView buttonIcon = (ImageView) buttonContainer.findViewById(R.id.search_widget_button);
        ImageView voiceIcon = (ImageView) voiceContainer.findViewById(R.id.voice_widget_button);
        logoView = (ImageView) findViewById(R.id.search_no_bg_logo);
        voiceView = (ImageView) findViewById(R.id.search_no_bg_voice);
        boxView = (ImageView) findViewById(R.id.search_no_bg_box);

        barBg = SettingData.getSearchBarBg(getContext());
        if (SettingData.getNightModeSearchBar(getContext()) && SettingData.getNightModeEnable(getContext())) {
            barColor = ContextCompat.getColor(getContext(), R.color.setting_item_color);
        } else {
            barColor = SettingData.getSearchBarColor(getContext());
        }
        logoIndex = SettingData.getSearchBarLogo(getContext());
        logoResIds = loadResourceIds(R.array.pref_search_logo);
        micResIds = loadResourceIds(R.array.pref_mic_logo);

        // All three contents start hidden, and the branches below show at most one of them.
        gWidgetContent.setVisibility(View.GONE);
        noBgWidgetContent.setVisibility(View.GONE);
        searchWidget.setVisibility(View.GONE);

        // Built for every style but used only by the standard and date layouts.
        SearchDrawable gDrawable = new SearchDrawable(getContext(), barBg, barColor, logoIndex);
        if (barBg != 3 && barBg != 4) {
            if (barBg == 5) {
                // Only the no-background branch checks the index. Out of range, the images stay
                // unset, yet the content is still shown.
                if (logoIndex < logoResIds.length && logoIndex < micResIds.length) {
                    Drawable logoDrawable = ContextCompat.getDrawable(context,
                            logoResIds[logoIndex]);
                    Drawable micDrawable = ContextCompat.getDrawable(context,
                            micResIds[logoIndex]);
                    Drawable boxDrawable;

                    // Indices 0, 2 and 4 use the colored box with untinted images; every other
                    // index uses the plain box with all three images tinted in barColor.
                    if (logoIndex == 0 || logoIndex == 2 || logoIndex == 4) {
                        boxDrawable = ContextCompat.getDrawable(context,
                                R.drawable.search_no_bg_color_box);
                        logoView.setBackgroundDrawable(logoDrawable);
                        voiceView.setBackgroundDrawable(micDrawable);
                        boxView.setBackgroundDrawable(boxDrawable);
                    } else {
                        boxDrawable = ContextCompat.getDrawable(context,
                                R.drawable.search_no_bg_box);
                        logoView.setBackgroundDrawable(tintDrawable(logoDrawable, barColor));
                        voiceView.setBackgroundDrawable(tintDrawable(micDrawable, barColor));
                        boxView.setBackgroundDrawable(tintDrawable(boxDrawable, barColor));
                    }
                }
                noBgWidgetContent.setVisibility(View.VISIBLE);
            } else {
                if (searchWidget != null) {
                    searchWidget.setVisibility(View.VISIBLE);
                    searchWidget.setBackgroundDrawable(gDrawable);
                }
                if (buttonIcon != null) {
                    // Index 6 swaps in the small logo, while the mic icon still comes from the
                    // array at that index.
                    if (logoIndex == 6) {
                        buttonIcon.setImageResource(R.drawable.search_logo_small);
                    } else {
                        buttonIcon.setImageResource(logoResIds[logoIndex]);
                    }
                }
                if (voiceIcon != null) {
                    voiceIcon.setImageResource(micResIds[logoIndex]);
                }
            }
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gWidget
                    .getLayoutParams();
            // Logo indices 2 through 5 force the date bar's width to 100dp converted to pixels;
            // other indices keep the layout's width.
            if (logoIndex >= 2 && logoIndex <= 5) {
                params.width = Utilities.pxFromDp(100F, getResources().getDisplayMetrics());
            }

            // Fills the date text at once; onAttachedToWindow posts another refresh.
            updateDate();
            gWidget.setBackgroundDrawable(gDrawable);
            gWidgetContent.setVisibility(View.VISIBLE);
        }

        // These listeners are attached whichever layout is visible.
        if (boxView != null) {
            boxView.setOnClickListener(new BoxClickListener(this));
        }

        if (logoView != null) {
            logoView.setOnClickListener(new LogoClickListener(this));
        }

        if (voiceView != null) {
            voiceView.setOnClickListener(new NoBgVoiceClickListener(this));
        }
    }

    /**
     * DrawableCompat.wrap returns a tintable drawable, and that wrapped object, not the input, is
     * what carries the tint.
     */
    private static Drawable tintDrawable(Drawable drawable, int color) {
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * Returns true only when startActivity returns normally. A SecurityException shows a toast and
     * logs, a NullPointerException is printed, and ActivityNotFoundException reaches the caller.
     */
    private boolean launchIntent(Intent intent, Object tag) {
        boolean started = false;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
            started = true;
        } catch (SecurityException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e("SearchWidgetView",
                    "Launcher does not have the permission to launch " + intent
                            + ". Make sure to create a MAIN intent-filter for the corresponding activity "
                            + "or use the exported attribute for this activity. "
                            + "tag=" + tag + " intent=" + intent, e);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return started;
    }

    /**
     * Turns an ActivityNotFoundException into a false result and shows a toast whenever nothing
     * was launched.
     */
    private boolean launchWithFallback(Intent intent, Object tag) {
        boolean launched = false;
        try {
            launched = launchIntent(intent, tag);
        } catch (ActivityNotFoundException ex) {
            // Ignore
        }
        if (!launched) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
        return launched;
    }

    /**
     * First pins the voice intent to the global search activity's package, if there is one. If
     * that throws ActivityNotFoundException, it retries unpinned through launchWithFallback.
     */
    public final void startVoiceSearch() {
        try {
            final SearchManager searchManager;
            searchManager = (SearchManager) context
                    .getSystemService(Context.SEARCH_SERVICE);
            ComponentName searchActivity = searchManager.getGlobalSearchActivity();
            Intent voiceSearchIntent = new Intent("android.speech.action.WEB_SEARCH");
            voiceSearchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (searchActivity != null) {
                voiceSearchIntent.setPackage(searchActivity.getPackageName());
            }
            launchIntent(voiceSearchIntent, "onClickVoiceButton");
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent("android.speech.action.WEB_SEARCH");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchWithFallback(intent, "onClickVoiceButton");
        }
    }

    /**
     * Unresolvable entries become 0.
     */
    private int[] loadResourceIds(int resId) {
        // Copies each entry of the typed array into an int array of the same length; the
        // TypedArray is recycled afterwards and must not be used again.
        int[] resIds;
        final TypedArray logos = getResources().obtainTypedArray(resId);
        final int length = logos.length();
        resIds = new int[length];

        for (int i = 0; i < length; i++) {
            resIds[i] = logos.getResourceId(i, 0);
        }
        logos.recycle();
        return resIds;
    }

    /**
     * Calendar months run 0..11, hence +1 then -1 when indexing, and DAY_OF_WEEK runs 1..7, so on
     * a Sunday weekInt is 1 and the first weekday name is used. Each month array needs 12 entries
     * and each week array 7.
     */
    private void updateDate() {
        String day = null;
        String year = null;
        Calendar cal = Calendar.getInstance();

        int yearInt = cal.get(Calendar.YEAR);
        int monthInt = cal.get(Calendar.MONTH) + 1;
        int dayInt = cal.get(Calendar.DAY_OF_MONTH);
        int weekInt = cal.get(Calendar.DAY_OF_WEEK);

        // Style 3 gives month-day and weekday-year texts, style 4 gives weekday-day and
        // year-month; any other value leaves both null and clears the texts.
        if (barBg == 3) {
            String[] weeks = getResources().getStringArray(R.array.weeks);
            String[] months = getResources().getStringArray(R.array.months);

            day = String.format(getResources().getString(R.string.month_and_day),
                    months[monthInt - 1], dayInt);
            year = String
                    .format(getResources().getString(R.string.week_and_year), weeks[weekInt - 1],
                            yearInt);
        } else if (barBg == 4) {
            String[] weeks = getResources().getStringArray(R.array.first_weeks);
            String[] months = getResources().getStringArray(R.array.short_months);

            day = String.format(getResources().getString(R.string.week_and_day),
                    weeks[weekInt - 1],
                    dayInt);
            year = String.format(getResources().getString(R.string.year_and_month), yearInt,
                    months[monthInt - 1]);
        }

        dayText.setText(day);
        yearText.setText(year);
        dayText.setTextColor(barColor);
        yearText.setTextColor(barColor);
    }

    /**
     * Reads the setting again instead of barBg, so registration follows the current setting.
     * Passing the view's handler delivers broadcasts on its thread.
     */
    protected final void onAttachedToWindow() {
        if ((SettingData.getSearchBarBg(getContext()) == 3)
                || (SettingData.getSearchBarBg(getContext()) == 4)) {
            if (handler != null && dateUpdater != null) {
                handler.post(dateUpdater);
            }
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // The flag stops a second registration if the view is attached again without a detach
            // in between.
            if (!receiverRegistered) {
                getContext().registerReceiver(dateTimeReceiver, filter, null, getHandler());
                receiverRegistered = true;
            }
        }
        super.onAttachedToWindow();
    }

    /**
     * Unregisters only if registered, then drops any pending date refresh.
     */
    protected final void onDetachedFromWindow() {
        if (receiverRegistered) {
            getContext().unregisterReceiver(dateTimeReceiver);
            receiverRegistered = false;
        }
        if (handler != null && dateUpdater != null) {
            handler.removeCallbacks(dateUpdater);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Posted to the handler, which was created on the constructing thread, so updateDate runs on
     * that thread's looper.
     */
    final class DateUpdater implements Runnable {

        DateUpdater() {
        }

        public final void run() {
            updateDate();
        }
    }
}
