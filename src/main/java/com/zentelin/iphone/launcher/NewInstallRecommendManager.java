/*
 * Shows an overlay popup after a package is installed, with the package's label, a random
 * percentage, an open button and four ad slots. The constructor inflates the layout, fills in the
 * text, wires every click handler and prepares the window parameters. bindAds takes a native ad
 * from BatAdLoader, picks up to four distinct items and binds each one to a slot through the view
 * tag and registerView. When there are more than four items, it prefers those whose click URL
 * points to Google Play. showRecommend attaches the view to the WindowManager, hideRecommend
 * detaches it, and a click on a bound slot reports the item, hides the popup and stops
 * NewInstallNotifyService.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.batmobi.BatNativeAd;
import com.charging.model.AdItem;
import com.charging.model.BatAdLoader;
import com.charging.report.AdClickReporter;
import com.zentelin.iphone.analytics.EventTracker;
import com.welrovan.ios.iphone.R;

import java.util.ArrayList;
import java.util.Random;

public final class NewInstallRecommendManager implements View.OnClickListener {
    /**
     * Native ad taken from the loader by bindAds; it is null before that call or when the loader
     * has none, and the bound slot views are registered with it.
     */
    private BatNativeAd mNewInstallBatNativeAd;
    /**
     * Items parsed from the native ad; the previous list is handed back to parseAds, and bindAds
     * then reorders and shrinks it in place.
     */
    private ArrayList<AdItem> batAds;
    private TextView mPercentTextView;
    private TextView mTitleView;
    private ImageView mAdIcon1;
    private ImageView mAdIcon2;
    private ImageView mAdIcon3;
    private ImageView mAdIcon4;
    private TextView mAdTitle1;
    private TextView mAdTitle2;
    private TextView mAdTitle3;
    private TextView mAdTitle4;
    private View mAdContainer1;
    private View mAdContainer2;
    private View mAdContainer3;
    private View mAdContainer4;
    private View mOpenView;
    private View mAdTopView;
    Context mContext;
    private LayoutInflater mInflater;
    /**
     * Root of the popup; showRecommend uses its parent to tell whether it is already attached to
     * the window.
     */
    private View mNewInstallRecomend;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * packageName is captured by the open button's listener, which uses it in the event names and
     * to build the launch intent.
     */
    public NewInstallRecommendManager(Context context, String packageName) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mInflater = LayoutInflater.from(context);
        mNewInstallRecomend = mInflater.inflate(R.layout.new_app_notify, null, false);
        mTitleView = (TextView) mNewInstallRecomend.findViewById(R.id.new_app_notify_title);
        mPercentTextView = (TextView) mNewInstallRecomend.findViewById(R.id.new_app_notify_percent);
        String  installAppName ="";
        // An unknown package or any failed label lookup is swallowed, so the title is formatted
        // with an empty name and the popup is still built.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            installAppName = (String) ai.loadLabel(mContext.getPackageManager());
        } catch (Exception e) { }
        mTitleView.setText(String.format(context.getString(R.string.new_app_notify_title), installAppName));
        Random random = new Random();
        // nextInt(20) returns 0..19, so the value shown is 70..89; a draw of 14, for example,
        // gives "84%". It is drawn once per instance and does not depend on the package.
        int recommend = 70 + random.nextInt(20);
        mPercentTextView.setText(String.format(context.getString(R.string.new_app_notify_recommend_persent), "" + recommend + "%"));

        mOpenView = mNewInstallRecomend.findViewById(R.id.new_app_notify_open);
        mOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRecommend();
                // Each tap on open logs two events that both carry the package name, one of them
                // with a "_p" suffix.
                EventTracker.logEvent(mContext, "install_monitor_propmt_click_open_" + packageName + "_p");
                EventTracker.logEvent(mContext, "install_monitor_propmt_click_open_" + packageName);
                // The popup is removed before the launch. A package with no launcher activity has
                // no launch intent: nothing is started then.
                Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                if (launch != null) {
                    mContext.startActivity(launch);
                }
            }
        });
        mAdTitle1 = (TextView) mNewInstallRecomend.findViewById(R.id.app_title1);
        mAdTitle2 = (TextView) mNewInstallRecomend.findViewById(R.id.app_title2);
        mAdTitle3 = (TextView) mNewInstallRecomend.findViewById(R.id.app_title3);
        mAdTitle4 = (TextView) mNewInstallRecomend.findViewById(R.id.app_title4);
        mAdIcon1 = (ImageView) mNewInstallRecomend.findViewById(R.id.app_icon1);
        mAdIcon2 = (ImageView) mNewInstallRecomend.findViewById(R.id.app_icon2);
        mAdIcon3 = (ImageView) mNewInstallRecomend.findViewById(R.id.app_icon3);
        mAdIcon4 = (ImageView) mNewInstallRecomend.findViewById(R.id.app_icon4);
        mAdContainer1 = mNewInstallRecomend.findViewById(R.id.app_layout1);
        mAdContainer2 = mNewInstallRecomend.findViewById(R.id.app_layout2);
        mAdContainer3 = mNewInstallRecomend.findViewById(R.id.app_layout3);
        mAdContainer4 = mNewInstallRecomend.findViewById(R.id.app_layout4);
        // All four slots share this instance's onClick, which tells them apart by identity and
        // reads the bound AdItem from the view tag.
        mAdContainer1.setOnClickListener(this);
        mAdContainer2.setOnClickListener(this);
        mAdContainer3.setOnClickListener(this);
        mAdContainer4.setOnClickListener(this);
        mAdTopView = mNewInstallRecomend.findViewById(R.id.new_app_notify_top);
        // A tap on the top area only dismisses the popup and logs no event.
        mAdTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRecommend();
            }
        });
        // The window is full width and anchored at the top-left, and its height stays at the
        // constructor default. FLAG_NOT_TOUCH_MODAL passes touches outside the popup on to the
        // windows behind it.
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.flags = 0;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // TYPE_PHONE puts the popup in a system overlay window, which Android allows only when the
        // app holds the overlay permission.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
    }

    /**
     * Returns false, leaving the slots untouched, when the loader has no ad or parsing yields no
     * items. Otherwise it returns true, even if fewer than four slots were filled, and unfilled
     * slots keep whatever they showed before.
     */
    public final boolean bindAds() {
        mNewInstallBatNativeAd = BatAdLoader.getInstance(mContext).getNativeAd();
        if (mNewInstallBatNativeAd != null) {
            batAds = BatAdLoader.parseAds(mNewInstallBatNativeAd, batAds);
            ArrayList<AdItem> originalList = batAds;
            ArrayList<AdItem> result = new ArrayList<>();
            if (originalList.size() > 0) {
                // With four or fewer items the store/web split is skipped and every item goes
                // straight to the random pick below.
                if (originalList.size() > 4) {
                    // Prefer ads that link to the Play Store, fill up with the others
                    ArrayList<AdItem> marketList = new ArrayList<AdItem>();
                    ArrayList<AdItem> webList = new ArrayList<AdItem>();

                    for (int i = 0; i < originalList.size(); i++) {
                        final AdItem item = originalList.get(i);
                        if (item.clickUrl.contains("play.google.com") || item.clickUrl.startsWith("market://")) {
                            marketList.add(item);
                        } else {
                            webList.add(item);
                        }
                    }
                    // The list is rebuilt in place with the store links first. When there are four
                    // or more store links, no web item is kept.
                    originalList.clear();
                    originalList.addAll(marketList);
                    if (originalList.size() < 4) {
                        Random random = new Random();
                        StringBuilder usedIds = new StringBuilder();
                        // Example: with 2 store links and 5 web items, web items are drawn at
                        // random until the list holds 4, so 2 of them are added. Every drawn item
                        // leaves webList, whether it is taken or skipped, so the loop also ends
                        // when webList runs out.
                        while (originalList.size() < 4 && webList.size() > 0) {
                            int randomInt = random.nextInt(webList.size());
                            AdItem temp = webList.get(randomInt);
                            // Ids are kept in one ';'-separated string and checked whole, between
                            // separators, so an id used already is skipped.
                            if ((";" + usedIds).contains(";" + temp.id + ";")) {
                                webList.remove(temp);
                                continue;
                            }
                            usedIds.append(temp.id).append(";");
                            webList.remove(temp);
                            originalList.add(temp);
                        }
                    }
                }
                // Show up to four distinct ads picked at random
                Random random = new Random();
                StringBuilder usedIds = new StringBuilder();
                int i = 0;
                // Example: with ids a, b, a, c, d, the second "a" is dropped if it is drawn after
                // the first and takes no slot. Only a new id advances the slot index i, so at most
                // four slots are filled.
                while (i < 4 && originalList.size() > 0) {
                    int randomInt = random.nextInt(originalList.size());
                    AdItem temp = originalList.get(randomInt);
                    // Same id check as the web fill-up: a skipped item is removed from the
                    // list so the loop always shrinks the list and ends, even when fewer than four
                    // distinct ads exist.
                    if ((";" + usedIds).contains(";" + temp.id + ";")) {
                        originalList.remove(randomInt);
                        continue;
                    }

                    // Each slot gets its title, its tag and, when an icon URL is present, a
                    // Picasso icon load. An empty URL leaves the previous icon in place.
                    if (i == 0) {
                        mAdTitle1.setText(temp.title);
                        mAdContainer1.setTag(temp);
                        if (!TextUtils.isEmpty(temp.iconUrl)) {
                            Picasso.with(mContext).load(temp.iconUrl).into(mAdIcon1);
                        }
                        if (mNewInstallBatNativeAd != null && temp.ad != null) {
                            mNewInstallBatNativeAd.registerView(mAdContainer1, temp.ad);
                        }
                    } else if (i == 1) {
                        mAdTitle2.setText(temp.title);
                        mAdContainer2.setTag(temp);
                        if (!TextUtils.isEmpty(temp.iconUrl)) {
                            Picasso.with(mContext).load(temp.iconUrl).into(mAdIcon2);
                        }
                        if (mNewInstallBatNativeAd != null && temp.ad != null) {
                            mNewInstallBatNativeAd.registerView(mAdContainer2, temp.ad);
                        }
                    } else if (i == 2) {
                        mAdTitle3.setText(temp.title);
                        mAdContainer3.setTag(temp);
                        if (!TextUtils.isEmpty(temp.iconUrl)) {
                            Picasso.with(mContext).load(temp.iconUrl).into(mAdIcon3);
                        }
                        if (mNewInstallBatNativeAd != null && temp.ad != null) {
                            mNewInstallBatNativeAd.registerView(mAdContainer3, temp.ad);
                        }
                    } else if (i == 3) {
                        mAdTitle4.setText(temp.title);
                        mAdContainer4.setTag(temp);
                        if (!TextUtils.isEmpty(temp.iconUrl)) {
                            Picasso.with(mContext).load(temp.iconUrl).into(mAdIcon4);
                        }
                        if (mNewInstallBatNativeAd != null && temp.ad != null) {
                            mNewInstallBatNativeAd.registerView(mAdContainer4, temp.ad);
                        }
                    }
                    usedIds.append(temp.id).append(";");
                    i++;
                    // Removing by index after binding keeps a drawn item from being picked again.
                    originalList.remove(randomInt);
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * removeView throws when the view is not attached. The exception is swallowed, so hiding
     * before showing, or hiding twice, has no effect.
     */
    public final void hideRecommend() {
        try {
            mWindowManager.removeView(mNewInstallRecomend);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == mAdContainer1 || view == mAdContainer2 || view == mAdContainer3 || view == mAdContainer4) {
            final Object object = view.getTag();
            if (object != null && object instanceof AdItem) {
                AdClickReporter.getInstance(mContext).reportClick(((AdItem) object).id, 6);
                String id = ((AdItem) object).id;
                EventTracker.logEventWithValue(mContext, "click_ad_in_install_monitor_popup", id);
                EventTracker.logEventWithValue(mContext, "click_ad_in_install_monitor_popup_p", id);
                hideRecommend();
                NewInstallNotifyService.stopService(mContext);
            }
        }
    }

    public final void showRecommend() {
        // The parent check stops the same view from being added a second time. Any addView failure
        // is swallowed, so nothing is shown and the caller gets no error.
        if (mNewInstallRecomend.getParent() == null) {
            try {
                mWindowManager.addView(mNewInstallRecomend, mLayoutParams);
            } catch (final Exception e) {
            }
        }
    }
}
