/*
 * Robolectric tests for the first-run quick-setting wizard: a first launch starts it, its pages
 * are walked with the left and right buttons, and applying stores the chosen desktop icon scale.
 * With the default-launcher box ticked, applying shows a brand-specific notice whose dismissal
 * ends the process; unticked, it ends the process at once, and skipping hands over to the launcher
 * instead. The helpers find the page, buttons and radio choices by view id, and next clicks then
 * idles so the page change has happened before the next assertion.
 */
package com.zentelin.iphone.launcher;

import static com.zentelin.iphone.launcher.LauncherTestSupport.context;
import static com.zentelin.iphone.launcher.LauncherTestSupport.findIcon;
import static com.zentelin.iphone.launcher.LauncherTestSupport.idle;
import static com.zentelin.iphone.launcher.LauncherTestSupport.installApp;
import static com.zentelin.iphone.launcher.LauncherTestSupport.startLauncher;
import static com.zentelin.iphone.launcher.LauncherTestSupport.startLauncherFirstRun;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingActivityTest {

    @Test
    public void firstRunWizardStoresTheIconSizeTheLauncherThenUses() {
        installApp("com.example.mail", "Mail");
        Launcher launcher = startLauncherFirstRun().get();
        // The first-run launcher asks for the wizard as its next activity; Robolectric does not
        // start it, so the test builds the wizard from that same intent.
        Intent wizard = shadowOf(launcher).getNextStartedActivity();
        assertEquals(QuickSettingActivity.class.getName(), wizard.getComponent().getClassName());

        ActivityController<QuickSettingActivity> controller =
                Robolectric.buildActivity(QuickSettingActivity.class, wizard).setup();
        QuickSettingActivity activity = controller.get();
        assertTrue(page(activity) instanceof QuickSettingWelcomeFragment);
        // The welcome page's left button is blank; the second page shows skip there, and the third
        // is the icon size page.
        assertEquals("", left(activity).getText().toString());

        next(activity);
        assertEquals(activity.getString(R.string.skip), left(activity).getText().toString());
        next(activity);
        assertEquals(activity.getString(R.string.quick_setting_icon_size_title), title(activity));
        // Large is stored as a scale of 120 on apply; the last page then shows apply on the right
        // and the default-launcher box already ticked.
        choice(activity, "Large").performClick();
        next(activity);
        assertEquals(activity.getString(R.string.apply), right(activity).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.quick_setting_default)).isChecked());

        // Apply: the icon size is stored and the default-launcher notice comes up.
        next(activity);
        assertEquals(120, SettingData.getDesktopIconScale(context()));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.pref_set_default_launcher_dialog_on_msg),
                shadowOf(dialog).getMessage().toString());
        // Confirming the notice sends a home intent and kills the app's own process, which
        // Robolectric only records.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Destroying the wizard broadcasts quick_setting_destroy, which sentDestroy looks for.
        controller.pause().stop().destroy();
        assertTrue(sentDestroy());

        // The process starts again: the launcher draws its icons at the size chosen, with no wizard.
        launcher = startLauncher().get();
        View icon = findIcon(launcher, "Mail");
        int size = ((TextView) icon).getCompoundDrawables()[1].getBounds().width();
        // The expected size is the base icon size scaled by 120 percent with integer division, so
        // a base of 96 gives 11520 / 100 = 115; index 1 of the compound drawables is the top one.
        assertEquals(Utilities.getIconSize(launcher) * 120 / 100, size);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void defaultLauncherNoticeFollowsTheExactBrandAndCancelAlsoEndsTheProcess() {
        // Brand matching is exact and case-sensitive, so lowercase xiaomi gets the generic
        // message, not the Xiaomi one.
        String[] brands = {"Xiaomi", "Meizu", "HONOR", "xiaomi"};
        int[] messages = {R.string.pref_set_default_launcher_dialog_on_xiaomi_msg,
                R.string.pref_set_default_launcher_dialog_on_meizu_msg,
                R.string.pref_set_default_launcher_dialog_on_honor_msg,
                R.string.pref_set_default_launcher_dialog_on_msg};
        for (int i = 0; i < brands.length; i++) {
            ShadowBuild.setBrand(brands[i]);
            QuickSettingActivity activity = toLastPage();
            next(activity);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The brand is the assertion message so a failure names the case that broke.
            assertEquals(brands[i], activity.getString(messages[i]), shadowOf(dialog).getMessage().toString());
            // Kills recorded in earlier rounds are cleared so each round's check sees only its own
            // cancel.
            ShadowProcess.clearKilledProcesses();
            // Cancelling the notice also ends the process but, unlike its positive button, starts
            // no home activity.
            dialog.cancel();
            idle();
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void goingBackKeepsAPagesChoiceAndWithoutDefaultApplyRestartsAtOnce() {
        QuickSettingActivity activity = toLastPage();
        // Back from the last page lands on the icon size page; after Small is picked and the test
        // leaves and returns, Small must still be checked.
        left(activity).performClick();
        idle();
        choice(activity, "Small").performClick();
        next(activity);
        left(activity).performClick();
        idle();
        assertTrue(choice(activity, "Small").isChecked());
        next(activity);
        ((CheckBox) activity.findViewById(R.id.quick_setting_default)).setChecked(false);
        // Unticking the box alone ends nothing; only the apply click stores the scale of 80 for
        // Small and kills the process straight away, with no dialog and no home intent.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        next(activity);
        assertEquals(80, SettingData.getDesktopIconScale(context()));
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void skipGoesToTheLauncherStoresNothingAndTheWizardEndsWhenLeft() {
        ActivityController<QuickSettingActivity> controller =
                Robolectric.buildActivity(QuickSettingActivity.class).setup();
        QuickSettingActivity activity = controller.get();
        // One step forward reaches the second page, whose left button is skip.
        next(activity);
        left(activity).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent launcher = shadowOf(activity).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), launcher.getComponent().getClassName());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // By the time it is stopped the wizard is finishing, yet only destroy sends the broadcast;
        // skip stored nothing, so the scale reads 100.
        controller.pause().stop();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertTrue(sentDestroy());
        assertEquals(100, SettingData.getDesktopIconScale(context()));
    }

    /** A wizard on its last page, the default-launcher one. */
    private static QuickSettingActivity toLastPage() {
        // Three right clicks move from welcome through the second and icon size pages to the
        // default-launcher page.
        QuickSettingActivity activity = Robolectric.buildActivity(QuickSettingActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            next(activity);
        }
        return activity;
    }

    private static Fragment page(QuickSettingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.quick_setting_content);
    }

    private static Button left(QuickSettingActivity activity) {
        return (Button) activity.findViewById(R.id.left_btn);
    }

    private static Button right(QuickSettingActivity activity) {
        return (Button) activity.findViewById(R.id.right_btn);
    }

    /**
     * Idling after the click lets any posted work, such as a fragment transaction, run before the
     * caller looks at the page.
     */
    private static void next(QuickSettingActivity activity) {
        right(activity).performClick();
        idle();
    }

    private static String title(QuickSettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.quick_setting_title)).getText().toString();
    }

    /**
     * Matches a radio button by its exact text; every child of the group must be a RadioButton,
     * and a missing choice fails the test with the text as message.
     */
    private static RadioButton choice(QuickSettingActivity activity, String text) {
        ViewGroup group = (ViewGroup) activity.findViewById(R.id.quick_setting_choices);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (text.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError(text);
    }

    private static boolean sentDestroy() {
        // Scans every broadcast the application has sent in this test, not just the latest.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("quick_setting_destroy".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
