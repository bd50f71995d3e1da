/*
 * Screen where the user positions a photo in a panel behind a frame overlay, which
 * CropClickListener later cuts out. onCreate reads the photo URI and frame id from the intent and
 * loads the stored frame record, finishing at once if none exists. It then resolves the front and
 * mask drawables from the record's style and routes both buttons to one listener. Page tracking
 * follows pause and resume.
 */
package com.zentelin.iphone.widget.rahmen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.stats.agent.PageTracker;
import com.zentelin.iphone.widget.rahmen.util.FrameInfo;
import com.zentelin.iphone.widget.rahmen.util.FrameManager;
import com.zentelin.iphone.widget.rahmen.util.MySurfaceView;
import com.welrovan.ios.iphone.R;

import android.net.Uri;

public class CropPhotoActivity extends Activity {

    private Uri photoUri;

    private int styleId;

    /**
     * These package-private fields are read by CropClickListener when a button is clicked.
     */
    FrameInfo frameInfo;

    MySurfaceView panel;

    FrameManager frameManager;

    int frontResId;

    int maskResId;

    /**
     * Built during field initialization, before onCreate; it only reads the activity's fields when
     * clicked.
     */
    private View.OnClickListener clickListener = new CropClickListener(this);

    /**
     * Maps a style name to {front, mask}: "Love" gives the heart pair, "Frame" the rectangle pair,
     * and any other name leaves both 0. The style must not be null, since equals is called on it.
     */
    public static int[] getFrameResources(String style) {
        int frontResId = 0;
        int maskResId = 0;
        if (style.equals("Love")) {
            frontResId = R.drawable.photo_frame_heart_front;
            maskResId = R.drawable.photo_frame_heart_mask;
        } else if (style.equals("Frame")) {
            frontResId = R.drawable.photo_frame_rectangle_front;
            maskResId = R.drawable.photo_frame_rectangle_mask;
        }
        return new int[] { frontResId, maskResId };
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rahmen_crop_photo);
        photoUri = getIntent().getData();
        styleId = getIntent().getIntExtra(FrameWidget.EXTRA_FRAME_ID, 0);

        frameManager = new FrameManager(this);

        frameInfo = frameManager.getFrame(styleId);
        if (frameInfo == null) {
            finish();
            return;
        }

        int[] frameResources = getFrameResources(frameInfo.getStyle());
        frontResId = frameResources[0];
        maskResId = frameResources[1];

        panel = (MySurfaceView) findViewById(R.id.rahmen_panel);
        ImageView view = (ImageView) findViewById(R.id.rahmen);
        // The front image is shown over the panel so the user can align the photo with the frame's
        // opening.
        view.setImageResource(frontResId);
        Button action = (Button) findViewById(R.id.action);
        action.setOnClickListener(clickListener);
        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(clickListener);

        // The panel is initialized before it receives the image URI.
        panel.init();
        panel.setImageUri(photoUri);
    }

    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
    }
}
