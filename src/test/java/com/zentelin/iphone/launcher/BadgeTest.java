package com.zentelin.iphone.launcher;

import static com.zentelin.iphone.launcher.LauncherTestSupport.context;
import static com.zentelin.iphone.launcher.LauncherTestSupport.findIcon;
import static com.zentelin.iphone.launcher.LauncherTestSupport.idle;
import static com.zentelin.iphone.launcher.LauncherTestSupport.installApp;
import static com.zentelin.iphone.launcher.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.notificationbadge.DefaultBadgeAppsActivity;
import com.zentelin.iphone.launcher.notificationbadge.SetMoreAppsShowBadgeActivity;
import com.zentelin.iphone.launcher.notificationbadge.ShowBadgeListenerService;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Each test installs its apps, stores its settings and starts its own launcher. Badge counts are
 * read back from the icons, not from the listener service.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {
    /**
     * This action is counted in the default-screen test, which expects the listener registration
     * exactly once.
     */
    private static final String REGISTER = "com.welrovan.ios.iphone.action_register_notification_listener";

    /**
     * The tag is null and the other fields are fixed, so two calls with the same package and id
     * describe the same notification. Only the icon and category vary between tests.
     */
    private static StatusBarNotification sbn(String pkg, int id, int icon, String category) {
        Notification n = new Notification();
        n.icon = icon;
        n.category = category;
        // The constructor arguments are positional: package, op package, id, tag, uid, initial
        // pid, notification, user, override group key and post time.
        return new StatusBarNotification(pkg, pkg, id, null, 1000, 0, n, Process.myUserHandle(), null, 0L);
    }

    /**
     * The service is created but never bound, so the tests call its callbacks directly.
     */
    private static ShowBadgeListenerService service() {
        return Robolectric.buildService(ShowBadgeListenerService.class).create().get();
    }

    /**
     * The cast holds only for icons on the desktop; drawer icons are read through drawerBadge
     * instead.
     */
    private static int badge(Launcher launcher, String label) {
        return ((BubbleTextView) findIcon(launcher, label)).getBadgeCount();
    }

    @Test
    public void postedNotificationOfABadgedAppCountsOnItsIconUntilRemoved() {
        installApp("com.example.chat", "Chat");
        installApp("com.example.news", "News");
        // The badged set is a string of package names, each ending in ';'. Only the chat app is in
        // it, so news notifications never count.
        SettingData.setShowBadgeApps(context(), "com.example.chat;");
        Launcher launcher = startLauncher().get();
        ShowBadgeListenerService service = service();

        service.onNotificationPosted(sbn("com.example.chat", 1, 0, null));
        // This has the same package and id as the post above, so it replaces that notification.
        // Chat ends at 2, one for each distinct id, not 3.
        service.onNotificationPosted(sbn("com.example.chat", 1, 0, null));
        service.onNotificationPosted(sbn("com.example.chat", 2, 0, null));
        service.onNotificationPosted(sbn("com.example.news", 1, 0, null));
        // Badge updates go through the main looper, so an assert before idle() would still see the
        // old counts.
        idle();
        assertEquals(2, badge(launcher, "Chat"));
        assertEquals(0, badge(launcher, "News"));
        // The drawer is rebuilt before it is read, so its icons carry the count.
        launcher.mAppsCustomizeContent.refreshAppsView();
        assertEquals(2, drawerBadge(launcher, "Chat"));

        // Each removal takes away one id; it takes both to bring the count back to 0.
        service.onNotificationRemoved(sbn("com.example.chat", 1, 0, null));
        service.onNotificationRemoved(sbn("com.example.chat", 2, 0, null));
        idle();
        assertEquals(0, badge(launcher, "Chat"));
    }

    /**
     * Reads the first view whose text matches the label. This throws if the drawer shows no such
     * icon.
     */
    private static int drawerBadge(Launcher launcher, String label) {
        ArrayList<View> views = new ArrayList<View>();
        launcher.mAppsCustomizeContent.findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        return ((PagedViewIcon) views.get(0)).getBadgeCount();
    }

    /**
     * Only the SMS handler and the recognised messaging packages are listed. Two of the extra
     * installs do not appear.
     */
    @Test
    public void defaultScreenListsTheSmsAppStoresItAndAsksForTheListenerOnceAccessIsOn() {
        ComponentName sms = installApp("com.example.sms", "Messages");
        // A SENDTO filter on smsto with the DEFAULT category is what marks Messages as the SMS app
        // and puts it at the head of the list.
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addDataScheme("smsto");
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(sms, sendTo);
        installApp("com.whatsapp", "WhatsApp");
        installApp("com.skype.rover", "Skype");
        installApp("com.kakao.talk", "Talk");
        installApp("com.twitter.android", "Twitter");
        installApp("com.example.notes", "Notes");
        // The secure setting holds flattened component names. Listing the listener service here
        // grants it notification access, which the single register broadcast below relies on.
        Settings.Secure.putString(context().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context(), ShowBadgeListenerService.class).flattenToString());
        Launcher launcher = startLauncher().get();

        // Under Robolectric this only records the intent, so the screen is built from that intent
        // by hand.
        DefaultBadgeAppsActivity.startActivity(launcher);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        DefaultBadgeAppsActivity screen = Robolectric.buildActivity(DefaultBadgeAppsActivity.class, started)
                .setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.default_badge_apps_list);
        // "More apps" is always the last row.
        assertEquals("[Messages, Skype, Talk, Twitter, More apps]", labels(list).toString());
        // Opening the screen stores the listed apps in list order, each ending in ';'.
        assertEquals("com.example.sms;com.skype.rover;com.kakao.talk;com.twitter.android;",
                SettingData.getShowBadgeApps(context()));
        // Opening the screen also switches on unread-SMS counting.
        assertTrue(SettingData.getNotificationEnableUnreadSMS(context()));
        assertEquals(1, broadcasts(REGISTER, null));
    }

    @Test
    public void aTickOnTheMoreAppsScreenAddsTheAppToTheBadgedSet() {
        installApp("com.example.zoo", "Zoo");
        installApp("com.example.games", "Games");
        installApp("com.example.mail", "Mail");
        // The mail-count string has the form "package;activity;". With the first-to-set flag
        // false, the stored set (only zoo) is kept, so the final assert can expect zoo followed by
        // games.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context()).edit().putString(
                "pref_more_unread_gmail_count_string", "com.example.mail;com.example.mail.MainActivity;")
                .putBoolean("pref_first_to_set_default", false).commit();
        SettingData.setShowBadgeApps(context(), "com.example.zoo;");
        Launcher launcher = startLauncher().get();
        DefaultBadgeAppsActivity.startActivity(launcher);
        Activity defaults = Robolectric.buildActivity(DefaultBadgeAppsActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) defaults.findViewById(R.id.default_badge_apps_list);
        // Mail is listed through the mail-count string, not through a known package name.
        assertEquals("[Mail, More apps]", labels(list).toString());
        // Child 1 is the "More apps" row.
        list.getChildAt(1).performClick();

        Intent started = shadowOf(defaults).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SetMoreAppsShowBadgeActivity.class, started).setup().get();
        list = (RecyclerView) screen.findViewById(R.id.more_badge_apps_list);
        ArrayList<String> labels = labels(list);
        // Apps already badged come first on this screen. Mail, listed on the default screen, is
        // left out here.
        assertEquals(0, labels.indexOf("Zoo"));
        assertEquals(-1, labels.indexOf("Mail"));
        // labels() walks the children in order, so a label's index is also its child index.
        View games = list.getChildAt(labels.indexOf("Games"));
        ((CheckBox) games.findViewById(R.id.badge_app_check)).performClick();
        // Ticking a box appends the package after the entries already stored.
        assertEquals("com.example.zoo;com.example.games;", SettingData.getShowBadgeApps(context()));
        assertEquals(1, broadcasts("com.zentelin.iphone.launcher.ACTION_UNREAD_UPDATE_APP", null));
    }

    @Test
    public void whichNotificationsCount() {
        ComponentName whatsapp = installApp("com.whatsapp", "WhatsApp");
        installApp("com.example.sms", "Messages");
        SettingData.setShowBadgeApps(context(), "com.whatsapp;com.example.sms;");
        // The dock default message string names the SMS app, which keeps its own counter, so its
        // notifications are not badged. The desktop-notification flag enables the
        // CHANGE_NOTIFICATION broadcasts checked below.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("pref_notification_dock_default_message_com", "com.example.sms;com.example.sms.MainActivity;")
                .putBoolean("pref_desktop_show_notification", true).commit();
        Launcher launcher = startLauncher().get();
        ShowBadgeListenerService service = service();

        // A WhatsApp notification without a category and the SMS app's (its own counter) count not.
        service.onNotificationPosted(sbn("com.whatsapp", 1, 0, null));
        service.onNotificationPosted(sbn("com.example.sms", 1, 0, null));
        // For this package only the post with CATEGORY_MESSAGE counts, which gives 1.
        service.onNotificationPosted(sbn("com.whatsapp", 2, 0, Notification.CATEGORY_MESSAGE));
        idle();
        assertEquals(1, badge(launcher, "WhatsApp"));
        assertEquals(0, badge(launcher, "Messages"));

        // The phone's missed-call notification reaches the desktop display; its others do not.
        service.onNotificationPosted(sbn("com.android.phone", 3, android.R.drawable.stat_sys_phone_call, null));
        // Phone notifications are told apart by their icon, and only the missed-call icon is
        // passed on. Broadcasts are recorded when sent, so no idle() is needed.
        assertEquals(0, broadcasts("com.welrovan.ios.iphone.accessibility.CHANGE_NOTIFICATION", "com.android.phone"));
        service.onNotificationPosted(sbn("com.android.phone", 4, android.R.drawable.stat_notify_missed_call, null));
        assertEquals(1, broadcasts("com.welrovan.ios.iphone.accessibility.CHANGE_NOTIFICATION", "com.android.phone"));

        // An app taken out of the badged set loses its count when its icon is updated.
        SettingData.setShowBadgeApps(context(), "com.example.sms;");
        // The badged set is read again when the icon is updated, so the update alone clears the
        // count.
        Launcher.updateAppBadge(launcher, whatsapp.flattenToString());
        assertEquals(0, badge(launcher, "WhatsApp"));
    }

    /** The call log: two missed calls not yet seen, whatever is asked. */
    public static class CallLogProvider extends android.content.ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        /**
         * Only the exact selection "type=? AND new=?" with the missed type as its first argument
         * returns two rows. Every other query gets an empty cursor with just an _id column.
         */
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {"_id"});
            // When the selection matches, args[0] is read without a null check on args.
            if ((android.provider.CallLog.Calls.TYPE + "=? AND new=?").equals(selection)
                    && String.valueOf(android.provider.CallLog.Calls.MISSED_TYPE).equals(args[0])) {
                cursor.addRow(new Object[] {1});
                cursor.addRow(new Object[] {2});
            }
            return cursor;
        }
    }

    @Test
    public void missedCallsShowOnThePhoneAppOnlyWhileItsCounterIsOn() {
        installApp("com.example.dialer", "Phone");
        android.preference.PreferenceManager.getDefaultSharedPreferences(context()).edit().putString(
                "pref_more_missed_call_count_string", "com.example.dialer;com.example.dialer.MainActivity;").commit();
        // "call_log" is the authority of CallLog.Calls.CONTENT_URI, so the launcher's call-log
        // queries reach this provider.
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        Launcher launcher = startLauncher().get();
        // The counter is still off here, so the two missed calls are not shown.
        assertEquals(0, badge(launcher, "Phone"));

        SettingData.setNotificationEnableMissedCall(context(), true);
        launcher.firstIsUnreadNotification(false);
        assertEquals(2, badge(launcher, "Phone"));
    }

    /**
     * A RecyclerView creates its children only after measure and layout. A 1080x1920 area is large
     * enough to lay out every row these tests use.
     */
    private static ArrayList<String> labels(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.badge_app_name)).getText().toString());
        }
        return labels;
    }

    /**
     * A null pkg matches any broadcast with the action. Otherwise extra_notification_package must
     * equal pkg. The count covers every broadcast since the test began.
     */
    private static int broadcasts(String action, String pkg) {
        int n = 0;
        for (Intent i : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            n += action.equals(i.getAction()) && (pkg == null
                    || pkg.equals(i.getStringExtra("extra_notification_package"))) ? 1 : 0;
        }
        return n;
    }
}
