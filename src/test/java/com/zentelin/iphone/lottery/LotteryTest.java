/*
 * Robolectric tests for the lottery wheel screen. Each test opens LotteryActivity through its
 * static launch entry and drives spins by clicking GO, then moves the main looper clock forward.
 * The tests check the daily count kept in the "lottery_spin" SharedPreferences file, the result
 * dialog, and theme prizes that come from the theme store's config file and a decoded preview
 * image. The billing purchased flag is static, so the test that sets it puts it back in a finally
 * block.
 */
package com.zentelin.iphone.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;

import com.welrovan.ios.iphone.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.model.ThemeInfo;
import com.zentelin.iphone.ad.billing.BillingManager;
import com.zentelin.iphone.launcher.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000. Subtracting it from now moves a
     * stored spin time into the previous day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Opens the same file name and mode that the tests expect the activity to use. This lets a
     * test seed keys before start and read back what the activity wrote.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lottery_spin", Context.MODE_PRIVATE);
    }

    /**
     * Launches the wheel from a bare Activity, for tests that need no launcher.
     */
    private static LotteryActivity start() {
        return start(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Starts the wheel from {@code from} the way the drawer does, through LotteryActivity.launch. */
    private static LotteryActivity start(Activity from) {
        LotteryActivity.launch(from);
        // The shadow records the intent that launch passed to startActivity instead of starting
        // it. getNextStartedActivity takes that recorded intent so the test can build the activity
        // from it.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(LotteryActivity.class.getName(), started.getComponent().getClassName());
        // Building from the recorded intent means any extras set by launch reach the activity.
        LotteryActivity activity = Robolectric.buildActivity(LotteryActivity.class, started).setup().get();
        // Runs work posted to the main looper during creation, before the caller reads any fields.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps GO and lets the wheel turn to its end. */
    private static void spin(LotteryActivity activity) {
        activity.goButton.performClick();
        // The main looper is paused in Robolectric. Advancing its clock by 4 seconds runs the
        // delayed callbacks of the spin, provided the wheel stops within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void spinLowersTheDaysCountAndShowsAResult() {
        LotteryActivity activity = start(LauncherTestSupport.startLauncher().get());
        // With fresh preferences, the day starts at 10 chances.
        assertEquals("Chances 10 for today", activity.spinLeftText.getText().toString());

        spin(activity);

        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertFalse(activity.isSpinning);
        // one spin spent, plus any spins the result itself gave
        int left = 9 + activity.extraSpinCount;
        // Example: if the result gave 2 extra spins, both the stored spin_num and the label show 9
        // + 2 = 11.
        assertEquals(left, prefs().getInt("spin_num", -1));
        assertEquals("Chances " + left + " for today", activity.spinLeftText.getText().toString());
    }

    @Test
    public void countResetsOnANewDayOnly() {
        // A spin_time of now counts as the same day, so the stored count of 3 is kept.
        prefs().edit().putInt("spin_num", 3).putLong("spin_time", System.currentTimeMillis()).commit();
        assertEquals(3, start().spinsLeft);

        // Backdating spin_time by DAY makes it a new day. The count goes back to 10 and
        // extra_spin_num is cleared to 0, even though both were seeded with other values.
        prefs().edit().putInt("spin_num", 3).putInt("extra_spin_num", 2)
                .putLong("spin_time", System.currentTimeMillis() - DAY).commit();
        assertEquals(10, start().spinsLeft);
        assertEquals(10, prefs().getInt("spin_num", -1));
        assertEquals(0, prefs().getInt("extra_spin_num", -1));
    }

    @Test
    public void theTenthSpinIsTheLastUnlessSpinsWereWonAndPrimeUsersDrawNoAd() {
        // The flag is static and outlives the test, so the finally block resets it even when an
        // assertion fails.
        BillingManager.setPurchased(true);
        try {
            LotteryActivity activity = start();
            int spins = 0;
            // The loop ends when no spins are left. The cap of 200 stops the test if the count
            // never reaches 0.
            while (activity.spinsLeft > 0 && spins < 200) {
                spin(activity);
                spins++;
                // The test treats spin type 1 as the ad result, which must never come up while
                // purchased.
                assertNotEquals(1, activity.spinType);
                // Each result is closed and the looper drained before the next GO click.
                activity.resultDialog.dismiss();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Example: if 2 extra spins were won along the way, the loop ran 10 + 2 = 12 times.
            assertEquals(10 + activity.extraSpinCount, spins);

            // A click with no spins left must not start the wheel. It leaves spin_num at 0 and
            // shows the no_spin_today toast.
            spin(activity);
            assertFalse(activity.isSpinning);
            assertEquals(0, prefs().getInt("spin_num", -1));
            assertEquals(activity.getString(R.string.no_spin_today), ShadowToast.getTextOfLatestToast());
        } finally {
            BillingManager.setPurchased(false);
        }
    }

    @Test
    public void aThemeOfTheStoresConfigIsWonWithItsFirstPreviewAndAShortPackageIsSkippedAlone() throws Exception {
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ocean.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File config = new File(ThemeConfigService.getConfigPath());
        config.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(config)) {
            // The package "short" has an empty preview list. Ocean has two previews, and the first
            // is the JPEG above. The single-entry list asserted below shows the short package is
            // dropped while Ocean stays.
            out.write(("{\"themes\":[{\"package_name\":\"short\",\"theme_preview\":[]},"
                    + "{\"package_name\":\"com.welrovan.theme.Ocean\",\"theme_name_en\":\"Ocean\","
                    + "\"theme_preview\":[\"file://" + jpeg.getPath() + "\",\"img/ocean2.jpg\"]}]}").getBytes("UTF-8"));
        }
        try {
            LotteryActivity activity = start();
            assertEquals(1, activity.themeList.size());
            // Forces the theme prize outcome instead of relying on a random spin.
            activity.spinType = 2;
            LotteryActivity.showSpinResult(activity);
            // Polls up to 150 rounds, about 3 s of real sleep in total. The sleep gives the
            // off-thread image load time, and the 50 ms clock step lets its delayed delivery run.
            // The loop stops as soon as isFreshSpin turns true.
            for (int i = 0; i < 150 && !activity.isFreshSpin; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // The dialog opens only after the preview has loaded, so the prize shows Ocean instead
            // of the luck_next_time message.
            LotteryActivity.showResultDialog(activity);
            assertTrue(activity.isFreshSpin);
            assertEquals("Ocean", activity.themeNameText.getText().toString());
            assertNotEquals(activity.getString(R.string.luck_next_time), activity.messageText.getText().toString());
        } finally {
            // Removes the written config even when an assertion fails.
            config.delete();
        }
    }

    @Test
    public void aThemePreviewStillLoadingWhenTheWheelStopsWinsNothing() throws Exception {
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "late-preview.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The theme is added to the list directly instead of being read from a config file.
        LotteryActivity activity = start();
        ThemeInfo theme = new ThemeInfo();
        theme.name = "Late";
        theme.preview = "file://" + jpeg.getPath();
        activity.themeList.add(theme);
        activity.spinType = 2;

        LotteryActivity.showSpinResult(activity);
        // The dialog opens right away, before the preview has loaded. This is the reverse of the
        // order in the test above.
        LotteryActivity.showResultDialog(activity);
        for (int i = 0; i < 150 && !activity.isFreshSpin; i++) {
            Thread.sleep(20);
            // Picasso's dispatcher sends its results after a delay on the clock the main looper
            // moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // Even after the loading loop, a preview that arrives after the dialog does not turn the
        // spin into a win. The message stays luck_next_time.
        assertFalse(activity.isFreshSpin);
        assertEquals(activity.getString(R.string.luck_next_time), activity.messageText.getText().toString());
    }
}
