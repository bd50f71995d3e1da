/*
 * Tests the icon editor that a desktop icon's Edit action opens. Each test starts the launcher,
 * builds the editor from the intent the launcher started, changes the name or icon, presses OK,
 * and checks the broadcast the editor sends. openEditor registers a receiver for that broadcast
 * action before building the activity, so every broadcast sent on OK is caught in mSent. mLauncher
 * keeps the controller so a test can destroy the launcher and start it again.
 */
package com.zentelin.iphone.launcher;

import static com.zentelin.iphone.launcher.LauncherTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {
    /**
     * Broadcasts caught, in arrival order; each test reads its single save at index 0.
     */
    private final ArrayList<Intent> mSent = new ArrayList<Intent>();
    private org.robolectric.android.controller.ActivityController<Launcher> mLauncher;

    /** The item editor as the desktop's Edit action opens it for the app "Notes". */
    private EditInfoActivity openEditor() {
        // Notes is installed before the launcher starts, so its icon exists when findIcon looks
        // for it.
        installApp("com.example.notes", "Notes");
        mLauncher = startLauncher();
        return openEditor("Notes");
    }

    /** The item editor for the desktop icon {@code label}. */
    private EditInfoActivity openEditor(String label) {
        Launcher l = mLauncher.get();
        // Action 105 in the icon's item menu makes the launcher start the editor. The editor is
        // then built from that same intent, so it receives the launcher's extras.
        DesktopItemMenuTest.choose(l, findIcon(l, label), 105);
        Intent start = shadowOf(l).getNextStartedActivity();
        // A new receiver is registered on every call, so it must be in place before OK is pressed.
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mSent.add(intent);
            }
        }, new IntentFilter("com.welrovan.ios.iphone_editinfo_action"));
        return Robolectric.buildActivity(EditInfoActivity.class, start).setup().get();
    }

    @Test
    public void saveSendsTheNewNameAndIcon() {
        EditInfoActivity a = openEditor();
        ((EditText) a.findViewById(R.id.edit_icon_name)).setText("  My notes ");
        a.findViewById(R.id.edit_ok).performClick();
        idle();
        assertEquals(1, mSent.size());
        Intent sent = mSent.get(0);
        // The surrounding spaces are trimmed from the typed name before it is sent.
        assertEquals("My notes", sent.getStringExtra("icon_title"));
        assertEquals("com.example.notes", ((android.content.ComponentName) sent.getParcelableExtra("component_name"))
                .getPackageName());
        assertNotNull(sent.getParcelableExtra("icon_bitmap"));
        // The default passed here is true, so a missing isReset extra would also fail the check.
        assertFalse(sent.getBooleanExtra("isReset", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void anEditedAppIconKeepsItsNameAndIconAfterARestart() {
        EditInfoActivity a = openEditor();
        ((EditText) a.findViewById(R.id.edit_icon_name)).setText("My notes");
        ((CheckBox) a.findViewById(R.id.checkbox2)).setChecked(true);
        a.findViewById(R.id.edit_ok).performClick();
        idle();
        // The launcher is destroyed and a new one started, so the name and framed icon must come
        // from stored data; the stored icon must match tempIconBase pixel for pixel.
        mLauncher.pause().stop().destroy();
        Launcher l = startLauncher().get();
        ShortcutInfo info = (ShortcutInfo) findIcon(l, "My notes").getTag();
        assertTrue(a.tempIconBase.sameAs(info.getIcon(l.mIconCache)));
    }

    @Test
    public void whiteBaseShowsTheFramedIconAndResetBringsBackTheAppsName() {
        EditInfoActivity a = openEditor();
        ((CheckBox) a.findViewById(R.id.checkbox2)).setChecked(true);
        // Checking the box sets isAddIconBase at once and shows tempIconBase, which is as wide as
        // tempBitmap.
        assertTrue(a.isAddIconBase);
        assertSame(a.tempIconBase, ((android.graphics.drawable.BitmapDrawable) a.appIcon.getDrawable()).getBitmap());
        assertEquals(a.tempBitmap.getWidth(), a.tempIconBase.getWidth());
        ((EditText) a.findViewById(R.id.edit_icon_name)).setText("Other");
        // Reset unchecks the box and drops the typed name, so after OK the title is the app's name
        // "Notes", isReset is true and no bitmap is sent.
        a.findViewById(R.id.reset_icon).performClick();
        assertFalse(((CheckBox) a.findViewById(R.id.checkbox2)).isChecked());
        a.findViewById(R.id.edit_ok).performClick();
        idle();
        assertEquals("Notes", mSent.get(0).getStringExtra("icon_title"));
        assertTrue(mSent.get(0).getBooleanExtra("isReset", false));
        Bitmap icon = mSent.get(0).getParcelableExtra("icon_bitmap");
        assertNull(icon);
    }

    @Test
    public void okAfterResettingAShortcutWithoutAppSendsTheNewName() {
        mLauncher = startLauncher();
        Launcher l = mLauncher.get();
        // A shortcut built from the launcher's own package and "quick_setting"; even after a
        // reset, its typed name is sent and shown on the desktop.
        l.addKKActionShortcut("Quick", AppUtil.getIntentURI(l.getPackageName(), "quick_setting"));
        idle();
        EditInfoActivity a = openEditor("Quick");
        a.findViewById(R.id.reset_icon).performClick();
        ((EditText) a.findViewById(R.id.edit_icon_name)).setText("My quick");
        a.findViewById(R.id.edit_ok).performClick();
        idle();
        assertEquals("My quick", mSent.get(0).getStringExtra("icon_title"));
        assertNotNull(findIcon(l, "My quick"));
    }

    @Test
    public void anIconPackIconPickedAfterAResetIsSent() {
        EditInfoActivity a = openEditor();
        a.findViewById(R.id.reset_icon).performClick();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Calls onActivityResult directly with request code 16 and a 30 × 30 PNG under
        // "package_icon". The pick overrides the earlier reset: isReset is false and the sent
        // bitmap is 30 px wide.
        a.onActivityResult(16, Activity.RESULT_OK, new Intent().putExtra("package_icon", png.toByteArray()));
        a.findViewById(R.id.edit_ok).performClick();
        idle();
        assertFalse(mSent.get(0).getBooleanExtra("isReset", true));
        assertEquals(30, ((Bitmap) mSent.get(0).getParcelableExtra("icon_bitmap")).getWidth());
    }
}
