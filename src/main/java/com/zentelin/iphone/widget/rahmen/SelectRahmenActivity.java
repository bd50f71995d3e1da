package com.zentelin.iphone.widget.rahmen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentelin.iphone.widget.rahmen.util.FrameInfo;
import com.zentelin.iphone.widget.rahmen.util.FrameManager;
import com.welrovan.ios.iphone.R;

import java.util.ArrayList;

/**
 * Sets up a photo frame: pick the heart or the rectangle (a new frame is then announced with
 * {@link RahmenWidgetActions#ACTION_CREATE}), then a photo, which the crop screen puts in the frame.
 */
public class SelectRahmenActivity extends Activity implements View.OnClickListener {
    static final int REQUEST_PICK_PHOTO = 1;

    private int mFrameId;

    public static void start(Context context, int frameId, boolean isDropWidget) {
        Intent intent = new Intent(context, SelectRahmenActivity.class);
        intent.putExtra(FrameWidget.EXTRA_FRAME_ID, frameId);
        intent.putExtra("is_drop_widget", isDropWidget);
        // Started from a widget view the context need not be an activity, and then NEW_TASK is
        // required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rahmen_select_style);
        // -1 when the extra is missing.
        mFrameId = getIntent().getIntExtra(FrameWidget.EXTRA_FRAME_ID, -1);
        findViewById(R.id.rahmen_style_love).setOnClickListener(this);
        findViewById(R.id.rahmen_style_frame).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view but the heart button means the rectangle; these strings are the styles a frame
        // record holds.
        String style = v.getId() == R.id.rahmen_style_love ? "Love" : "Frame";
        FrameManager manager = new FrameManager(this);
        FrameInfo info = manager.getFrame(mFrameId);
        boolean isNew = info == null;
        // An existing frame keeps its images and changes only its style; a new one starts with
        // none.
        manager.updateFrame(new FrameInfo(mFrameId, style,
                isNew ? new ArrayList<String>() : info.getImagePaths()));
        // Only the first save of an id is announced as created; later ones ask the frames to
        // redraw.
        if (isNew) {
            sendBroadcast(new Intent(RahmenWidgetActions.ACTION_CREATE).putExtra("appWidgetId", mFrameId));
        } else {
            sendBroadcast(new Intent(FrameWidget.ACTION_UPDATE_FRAME));
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(pick, REQUEST_PICK_PHOTO);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel, or a result without a URI, ends setup without cropping.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent crop = new Intent(this, CropPhotoActivity.class);
            crop.setData(data.getData());
            crop.putExtra(FrameWidget.EXTRA_FRAME_ID, mFrameId);
            startActivity(crop);
        }
        // Finishes in every case; the crop screen carries on by itself.
        finish();
    }
}
