/*
 * Robolectric tests for the photo-frame widget setup. Picking a frame style stores it and
 * broadcasts the create action, then asks for a photo with ACTION_GET_CONTENT. The picked URI
 * leads to CropPhotoActivity, whose action button saves the image to an app file and records that
 * file's name for the frame. It then broadcasts the frame update that the launcher widget redraws
 * from. The tests also cover replacing an existing image and opening a frame that is not stored.
 */
package com.zentelin.iphone.widget.rahmen;

import static com.zentelin.iphone.launcher.BuiltInWidgetTest.addWidget;
import static com.zentelin.iphone.launcher.BuiltInWidgetTest.widget;
import static com.zentelin.iphone.launcher.LauncherTestSupport.context;
import static com.zentelin.iphone.launcher.LauncherTestSupport.idle;
import static com.zentelin.iphone.launcher.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.ItemInfo;
import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.widget.rahmen.util.FrameInfo;
import com.zentelin.iphone.widget.rahmen.util.FrameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CropPhotoTest {

    private static Uri photo() throws Exception {
        // A 300x300 single-colour PNG in the cache directory, returned as a file URI that the crop
        // screen can decode.
        File file = new File(context().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2196F3);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Puts the photo in frame {@code id} with the crop screen, started as the frame setup starts it. */
    private static CropPhotoActivity crop(Intent intent) {
        CropPhotoActivity activity = Robolectric.buildActivity(CropPhotoActivity.class, intent).setup().get();
        // Lets work posted during creation finish before the action button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.action).performClick();
        return activity;
    }

    @Test
    public void aPickedPhotoIsFramedSavedAndTheFrameWidgetShowsIt() throws Exception {
        Launcher launcher = startLauncher().get();
        addWidget(launcher, 8087, 4, 3, 0, new int[] {-1, -1});
        int id = (int) ((ItemInfo) widget(launcher, 8087).getTag()).id;
        SelectRahmenActivity select = Robolectric.buildActivity(SelectRahmenActivity.class,
                new Intent().putExtra(FrameWidget.EXTRA_FRAME_ID, id)).setup().get();
        select.findViewById(R.id.rahmen_style_love).performClick();
        // Choosing a style stores it at once, before any photo is picked.
        assertEquals("Love", new FrameManager(context()).getFrame(id).getStyle());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(RahmenWidgetActions.ACTION_CREATE, sent.get(sent.size() - 1).getAction());
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns the photo to the select screen as if it came from a picker. The select screen
        // then starts the crop screen with an intent that the test takes next.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(photo()));
        Intent cropIntent = shadowOf(select).getNextStartedActivity();

        CropPhotoActivity activity = crop(cropIntent);
        List<String> images = new FrameManager(context()).getFrame(id).getImagePaths();
        assertEquals(1, images.size());
        // The stored name is an app file, written through openFileOutput, that has content.
        assertTrue(context().getFileStreamPath(images.get(0)).length() > 0);
        sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(FrameWidget.ACTION_UPDATE_FRAME, sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
        idle();
        // The redrawn widget tags its image view with the stored file name.
        assertEquals(images.get(0), ((FrameWidget) widget(launcher, 8087)).mImage.getTag());
    }

    @Test
    public void anotherPhotoReplacesTheFirstImageAndItsFile() throws Exception {
        // Frame 31 starts with two image names. File "a" is created so that its deletion can be
        // checked.
        new FrameManager(context()).updateFrame(new FrameInfo(31, "Frame", java.util.Arrays.asList("a", "b")));
        context().openFileOutput("a", 0).close();
        crop(new Intent(context(), CropPhotoActivity.class).setData(photo()).putExtra(FrameWidget.EXTRA_FRAME_ID, 31));
        List<String> images = new FrameManager(context()).getFrame(31).getImagePaths();
        // The count stays at 2. Only the first name is replaced, "b" is kept, and the old file "a"
        // is deleted.
        assertEquals(2, images.size());
        assertNotEquals("a", images.get(0));
        assertEquals("b", images.get(1));
        assertFalse(context().getFileStreamPath("a").exists());
    }

    @Test
    public void aFrameThatIsNotStoredClosesTheScreen() {
        // Frame 99 was never stored, so the screen finishes during setup.
        CropPhotoActivity activity = Robolectric.buildActivity(CropPhotoActivity.class,
                new Intent().putExtra(FrameWidget.EXTRA_FRAME_ID, 99)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
