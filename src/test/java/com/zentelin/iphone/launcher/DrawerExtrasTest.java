/*
 * Robolectric checks of drawer extras. The T9 panel opened from a toolbox shortcut, with its key
 * encoding and search index; the category layout and its section mapping; a folder opened from the
 * drawer; the suggestion in the drawer's first slot, filled from several ad sources; and the
 * overlay a service shows after an install. The ad sources are singletons or statics set before
 * the launcher starts, so each test clears them afterwards. Clicks and reports are checked through
 * ShadowLog messages under fixed tags.
 */
package com.zentelin.iphone.launcher;

import static com.zentelin.iphone.launcher.DrawerTest.drawerLabels;
import static com.zentelin.iphone.launcher.DrawerTest.setPref;
import static com.zentelin.iphone.launcher.DrawerTest.startWithDrawerOpen;
import static com.zentelin.iphone.launcher.LauncherTestSupport.context;
import static com.zentelin.iphone.launcher.LauncherTestSupport.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.charging.model.BatAdLoader;
import com.charging.model.MobiOfferService;
import com.charging.model.NativeAdManager;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.facebook.ads.NativeAd;
import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.ad.FacebookAdRecommendView;
import com.zentelin.iphone.ad.NativeAdHelper;
import com.zentelin.iphone.search.SearchDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

/** T9 search, the category list, the recent-row suggestion and the new-install overlay. */
@RunWith(RobolectricTestRunner.class)
public class DrawerExtrasTest {

    @After
    public void dropAds() {
        // Clears every ad source after each test so one test's ad cannot fill the suggestion slot
        // of the next.
        NativeAdHelper.getInstance(context()).setNativeAd(null);
        MobiOfferService.setOffer(null);
        BatAdLoader.getInstance(context()).setNativeAd(null);
        NativeAdManager.getInstance(context()).setAd(null);
    }

    /**
     * Looks only at direct children, not deeper.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    private static View findByLabel(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop test also checks for a ViewGroup, so a plain view ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findByLabel(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The titles the T9 grid shows once the loader has answered. */
    private static String t9Titles(GridView grid) throws InterruptedException {
        StringBuilder titles = new StringBuilder();
        // Idles the main looper fifty times with 10 ms sleeps, about half a second, to let the
        // background loader post its answer; there is no completion signal to wait on.
        for (int wait = 0; wait < 50; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.append(((AppInfo) grid.getAdapter().getItem(i)).title).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void t9DigitsListTheMatchingAppsAndClearingGivesAllBack() throws Exception {
        WallpaperShadow.sWallpaper = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Launcher launcher = startWithDrawerOpen("Maps", "Notes", "Camera");
        // The toolbox's T9 shortcut opens the panel.
        ShortcutInfo t9 = new ShortcutInfo();
        // The shortcut's Uri has the launcher's package name as scheme and t9_search as host; a
        // click on a view tagged with it opens the panel.
        t9.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launcher.getPackageName() + "://t9_search"));
        View shortcut = new View(launcher);
        shortcut.setTag(t9);
        launcher.onClick(shortcut);
        TNineAppSearch panel = find(launcher.getDragLayer(), TNineAppSearch.class);
        GridView grid = (GridView) panel.findViewById(R.id.tnine_gridview);
        // The drawer's apps are listed at once, before the loader answers.
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("Badges Camera DIY theme Launcher Lucky wheel Maps Notes Themes", t9Titles(grid));

        // Keys 6 then 2 spell the start of Maps (M is 6, A is 2).
        panel.findViewById(R.id.tnine_six).performClick();
        panel.findViewById(R.id.tnine_two).performClick();
        assertEquals("Maps", t9Titles(grid));

        // Two deletes empty the digits, and an empty query lists every app again.
        panel.findViewById(R.id.tnine_delete).performClick();
        panel.findViewById(R.id.tnine_delete).performClick();
        assertEquals("Badges Camera DIY theme Launcher Lucky wheel Maps Notes Themes", t9Titles(grid));

        // Keys 2, 2, 6 spell the start of Camera (C, A, M).
        panel.findViewById(R.id.tnine_two).performClick();
        panel.findViewById(R.id.tnine_two).performClick();
        panel.findViewById(R.id.tnine_six).performClick();
        assertEquals("Camera", t9Titles(grid));
        // Tapping the only match starts Camera and closes the panel.
        grid.performItemClick(null, 0, 0);
        assertEquals("com.example.camera", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
        assertNull(find(launcher.getDragLayer(), TNineAppSearch.class));
    }

    @Test
    public void t9KeysAndIndexMatchNamesAndWordInitials() {
        // Each character maps to its phone key and a space to 0: Google gives 466453, the space 0,
        // Maps 6277.
        assertEquals("46645306277", SearchDatabase.fullKeys("Google Maps"));
        // Only word initials count, so the double space adds nothing: G and M give 46.
        assertEquals("46", SearchDatabase.initialKeys("Google  Maps"));
        assertEquals('7', SearchDatabase.keyFor('S'));
        assertEquals('9', SearchDatabase.keyFor('z'));
        assertEquals('1', SearchDatabase.keyFor('1'));

        AppInfo maps = new AppInfo();
        maps.title = "Google Maps";
        maps.componentName = new android.content.ComponentName("com.example.maps", "M");
        AppInfo mail = new AppInfo();
        mail.title = "Mail";
        mail.componentName = new android.content.ComponentName("com.example.mail", "M");
        SearchDatabase db = SearchDatabase.getInstance(context());
        db.updateApps(Arrays.asList(maps, mail));
        // The results fit a prefix match: 46 and 4664 begin 46645306277, 62 begins Mail's 6245,
        // and 7 begins neither; 62 does not return Google Maps though its second word keys to
        // 6277.
        assertEquals("com.example.maps", packages(db.query("46")));
        assertEquals("com.example.maps", packages(db.query("4664")));
        assertEquals("com.example.mail", packages(db.query("62")));
        assertEquals("", packages(db.query("7")));
    }

    private static String packages(Cursor cursor) {
        StringBuilder result = new StringBuilder();
        while (cursor.moveToNext()) {
            // The separator goes only between entries.
            result.append(result.length() == 0 ? "" : " ").append(cursor.getString(0));
        }
        cursor.close();
        return result.toString();
    }

    @Test
    public void categoryLayoutGroupsAppsUnderTheirHeadersAndATapStartsTheApp() {
        // The preference is set before the launcher starts so the drawer builds the category
        // layout.
        setPref("pref_drawer_orientation", "category");
        Launcher launcher = startWithDrawerOpen("Apple", "Avocado", "Banana");
        AppsCustomizeCellLayoutVerticalCategory page =
                (AppsCustomizeCellLayoutVerticalCategory) launcher.mAppsCustomizeContent.getChildAt(0);
        CategoryAdapter adapter = page.getCategoryAdapter();
        assertEquals("[A, B]", Arrays.toString(Arrays.copyOf(adapter.getSections(), 2)));
        ViewGroup row = (ViewGroup) adapter.getView(0, null, page.getCategoryListView());
        TextView header = (TextView) row.findViewById(R.id.title);
        assertEquals("A", header.getText().toString());
        // The row's cells carry ids from 1000 in order: 1001 shows Avocado and tapping 1000 starts
        // Apple.
        assertEquals("Avocado", ((TextView) row.findViewById(1001)).getText().toString());
        row.findViewById(1000).performClick();
        assertEquals("com.example.apple", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aTapOnAFolderOpensItsAppsAndATapOnOneStartsIt() {
        Launcher launcher = startWithDrawerOpen("Mail", "Notes");
        FolderInfo folder = new FolderInfo();
        folder.title = "Work";
        folder.contents.add(new ShortcutInfo(new android.content.ComponentName("com.example.mail",
                "com.example.mail.MainActivity"), launcher.mIconCache));
        // The folder is added straight to the drawer's list, and the refresh rebuilds the view so
        // it shows.
        launcher.mAppsCustomizeContent.mFolders.add(folder);
        launcher.mAppsCustomizeContent.refreshAppsView();
        findByLabel(launcher.mAppsCustomizeContent, "Work").performClick();
        android.app.Dialog open = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        findByLabel(open.getWindow().getDecorView(), "Mail").performClick();
        assertEquals("com.example.mail", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
        // Starting the app also closes the folder dialog.
        assertTrue(!open.isShowing());
    }

    @Test
    public void categorySectionsFollowTheRows() {
        Launcher launcher = startWithDrawerOpen();
        CategoryAdapter adapter = new CategoryAdapter(launcher, null);
        adapter.setCellDimensions(0, 0, LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile());
        java.util.ArrayList<ItemInfo> a = new java.util.ArrayList<ItemInfo>();
        for (int i = 0; i < 5; i++) {
            a.add(new AppInfo());
        }
        // The counts fit four cells a row: A's five apps fill rows 0 and 1, and the two single
        // adds to B go into one category on row 2.
        adapter.addCategory("A", a);
        adapter.addCategory("B", new AppInfo());
        adapter.addCategory("B", new AppInfo());
        adapter.makeSections();
        assertEquals(3, adapter.getCount());
        assertEquals(0, adapter.getSectionForPosition(1));
        assertEquals(1, adapter.getSectionForPosition(2));
        assertEquals(2, adapter.getSectionForString("B"));
        assertEquals(-1, adapter.getSectionForString("C"));
        assertEquals(2, adapter.getSectionForChild(5));
        TextView header = new TextView(launcher);
        adapter.bindSectionHeader(header, 1);
        // Row 1 continues section A rather than starting it, so its header is hidden.
        assertEquals(View.INVISIBLE, header.getVisibility());
    }

    @Test
    public void suggestionIconTapOpensTheAdCardAndReportsTheClick() {
        // A Facebook native ad set before start becomes the drawer's first item.
        NativeAdHelper.getInstance(context()).setNativeAd(new NativeAd("Chess Club"));
        Launcher launcher = startWithDrawerOpen("Maps");
        assertEquals("Chess Club", drawerLabels(launcher).get(0));
        View icon = ((ViewGroup) launcher.mAppsCustomizeContent.getChildAt(0)).getChildAt(0);
        assertTrue(icon.getTag() instanceof SuggestAppInfo);
        icon.performClick();
        // The tap is reported in the log under the MobiOfferService tag.
        assertTrue(logged("MobiOfferService", "click recent fb"));
        FacebookAdRecommendView card = find(launcher.getDragLayer(), FacebookAdRecommendView.class);
        assertEquals("Chess Club", ((TextView) card.findViewById(R.id.fb_recommend_title)).getText().toString());
        card.findViewById(R.id.fb_recommend_container).performClick();
        assertTrue(logged("MobiOfferService", "fb_click"));
        card.findViewById(R.id.close).performClick();
        assertNull(find(launcher.getDragLayer(), FacebookAdRecommendView.class));
    }

    @Test
    public void cloudTechCardOpenedTwiceReportsAnAdClickOnce() {
        CTAdvanceNative ad = new CTAdvanceNative(context(), "Golf Star");
        NativeAdManager.getInstance(context()).setAd(ad);
        Launcher launcher = startWithDrawerOpen("Maps");
        View icon = ((ViewGroup) launcher.mAppsCustomizeContent.getChildAt(0)).getChildAt(0);
        icon.performClick();
        // A tap outside the card closes it; then the card is opened again and the ad clicked.
        ad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -1, -1, 0));
        assertNull(ad.getParent());
        icon.performClick();
        ad.performClick();
        int reports = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobiOfferService")) {
            reports += item.msg.contains("yeah_sdk_click") ? 1 : 0;
        }
        // The card was opened twice but the ad click is reported once.
        assertEquals(1, reports);
    }

    @Test
    public void ownOfferSuggestionOpensItsLink() {
        MobiOfferService.Offer offer = new MobiOfferService.Offer();
        offer.title = "Puzzle";
        offer.type = 104;
        offer.packageName = "com.example.puzzle";
        offer.marketUrl = "market://details?id=com.example.puzzle";
        MobiOfferService.setOffer(offer);
        Launcher launcher = startWithDrawerOpen("Maps");
        ((ViewGroup) launcher.mAppsCustomizeContent.getChildAt(0)).getChildAt(0).performClick();
        // The market link is started from the application, not the launcher activity, and the
        // action is logged under ChargingManager.
        assertEquals(offer.marketUrl, shadowOf(launcher.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(logged("ChargingManager", "action 12 com.example.puzzle"));
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The new-install overlay among the windows, or null. */
    private static View overlay(NewInstallNotifyService service) {
        // The overlay is the window, among those Robolectric's window manager holds, that contains
        // the title view.
        WindowManager wm = service.getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(R.id.new_app_notify_title) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void installShowsTheOverlayNamingTheAppAndItsOpenButtonStartsIt() {
        // Two ads supply the overlay's two app slots.
        BatAdLoader.getInstance(context()).setNativeAd(new BatNativeAd(Arrays.asList(
                new Ad("1", "Chess", "", "market://details?id=chess"), new Ad("2", "Golf", "", "https://localhost/golf"))));
        LauncherTestSupport.startLauncher();
        // Clears services started earlier so the next one taken is the one started by the install
        // broadcast.
        shadowOf(launcherApp()).clearStartedServices();
        installApp("com.example.newapp", "NewApp");
        LauncherTestSupport.sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.newapp");
        Intent started = shadowOf(launcherApp()).getNextStartedService();
        assertEquals(NewInstallNotifyService.class.getName(), started.getComponent().getClassName());
        // The service is built from the broadcast's intent, created, and given one start command.
        NewInstallNotifyService service = Robolectric.buildService(NewInstallNotifyService.class, started)
                .create().startCommand(0, 1).get();
        View overlay = overlay(service);
        assertTrue(((TextView) overlay.findViewById(R.id.new_app_notify_title)).getText().toString().contains("NewApp"));
        String slots = ((TextView) overlay.findViewById(R.id.app_title1)).getText() + " "
                + ((TextView) overlay.findViewById(R.id.app_title2)).getText();
        assertTrue(slots.contains("Chess") && slots.contains("Golf"));
        overlay.findViewById(R.id.new_app_notify_open).performClick();
        assertEquals("com.example.newapp", shadowOf(launcherApp()).getNextStartedActivity().getComponent().getPackageName());
        // Tapping open starts the app and removes the overlay.
        assertNull(overlay(service));
    }

    @Test
    public void overlayOpenWithoutLaunchIntentStartsNothingAndCloseHides() {
        // A package with no launch activity and no ad set: bindAds reports false, yet
        // showRecommend still shows the overlay.
        NewInstallRecommendManager manager = new NewInstallRecommendManager(context(), "com.example.nolauncher");
        assertTrue(!manager.bindAds());
        manager.showRecommend();
        // The service is only built, not created; it is used here to reach the window manager.
        NewInstallNotifyService service = Robolectric.buildService(NewInstallNotifyService.class).get();
        View overlay = overlay(service);
        overlay.findViewById(R.id.new_app_notify_open).performClick();
        // Without a launch intent, open starts nothing.
        assertNull(shadowOf(launcherApp()).getNextStartedActivity());
        manager.showRecommend();
        // Shown again, then a tap on the top part removes it.
        overlay.findViewById(R.id.new_app_notify_top).performClick();
        assertNull(overlay(service));
    }

    private static android.app.Application launcherApp() {
        // The test context is cast to Application to reach its started activities and services.
        return (android.app.Application) context();
    }
}
