/*
 * An application entry that also carries ad and offer data, and can receive its icon as a bitmap
 * that arrives later. setIconView records which icon view shows this entry. When onBitmapLoaded
 * fires, the bitmap goes into iconBitmap and that view, if it still exists, is rebuilt from this
 * entry.
 */
package com.zentelin.iphone.launcher;

import android.graphics.Bitmap;

import com.picture.loader.BitmapTarget;
import com.batmobi.Ad;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.mobvista.msdk.out.Campaign;

import java.lang.ref.WeakReference;

public final class SuggestAppInfo extends AppInfo implements BitmapTarget {
    public Campaign mCampaign;
    public NativeAd mNativeAdWeak;
    public CTAdvanceNative mYeahNative;
    public DuNativeAd mDuNativeAd;
    public Ad mBatAd;

    public String mPidHead;
    public String campId;
    public boolean isAdClicked;
    public String mOfferSource;
    /**
     * Held weakly so this entry does not keep a discarded icon view from being garbage-collected.
     */
    private WeakReference<PagedViewIcon> mTextViewWeak;
    public String mMarketUrl;
    public String mPkgName;
    public String mClickCallbackUrl;
    public int infoType;

    public SuggestAppInfo() {
        mPidHead = "";
        isAdClicked = false;
        mOfferSource = "";
        itemType = ITEM_TYPE_APPLICATION;
    }

    public SuggestAppInfo(AppInfo info) {
        super(info);

        mPidHead = "";
        isAdClicked = false;
        mOfferSource = "";
        itemType = ITEM_TYPE_APPLICATION;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        this.iconBitmap = bitmap;
        // If no view was set, or it has been collected, only iconBitmap changes and the bitmap
        // appears the next time a view is bound.
        if (mTextViewWeak != null && mTextViewWeak.get() != null) {
            mTextViewWeak.get().applyFromApplicationInfo(this, null);
        }
    }

    /**
     * A failed load leaves iconBitmap as it was.
     */
    @Override
    public final void onBitmapFailed() {
    }

    // Keeps a weak reference to the icon view that shows this info
    public final void setIconView(PagedViewIcon textview) {
        if (textview != null)
            mTextViewWeak = new WeakReference<PagedViewIcon>(textview);
        else if (mTextViewWeak != null) {
            // A null view clears the current reference, so a later onBitmapLoaded finds get() null
            // and refreshes nothing.
            mTextViewWeak.clear();
        }
    }
}
