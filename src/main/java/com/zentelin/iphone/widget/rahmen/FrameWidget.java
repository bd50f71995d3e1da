package com.zentelin.iphone.widget.rahmen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.zentelin.iphone.launcher.LauncherKKWidgetHostView;
import com.zentelin.iphone.widget.rahmen.util.FrameInfo;
import com.zentelin.iphone.widget.rahmen.util.FrameManager;

/** The photo-frame widget: the framed photo of its frame record, or the empty frame; a tap sets it up again. */
public class FrameWidget extends LauncherKKWidgetHostView implements View.OnClickListener {
    public static final String EXTRA_FRAME_ID = "extra_frame_id";
    public static final String ACTION_UPDATE_FRAME = "com.zentelin.iphone.kkwidget.ACTION_UPDATE_FRAME";

    private final int mFrameId;
    final ImageView mImage;

    public FrameWidget(Context context, int frameId) {
        super(context);
        mFrameId = frameId;
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImage.setOnClickListener(this);
        // Filled at once, so the widget never shows blank before its first update.
        update();
    }

    /** Shows the frame's first saved image, else its empty frame. */
    public void update() {
        FrameInfo info = new FrameManager(getContext()).getFrame(mFrameId);
        Bitmap photo = null;
        // Only the first image is shown; names are bare file names in the app's files.
        if (info != null && !info.getImagePaths().isEmpty()) {
            // decodeFile gives null for a missing or unreadable file, which falls back to the
            // empty frame.
            photo = BitmapFactory.decodeFile(getContext().getFileStreamPath(info.getImagePaths().get(0)).getPath());
        }
        if (photo != null) {
            mImage.setImageBitmap(photo);
        } else if (info != null) {
            mImage.setImageResource(CropPhotoActivity.getFrameResources(info.getStyle())[0]);
        }
        // The tag holds the first image name even when it could not be decoded.
        mImage.setTag(info == null || info.getImagePaths().isEmpty() ? null : info.getImagePaths().get(0));
    }

    @Override
    public void onClick(View v) {
        // A tap reopens setup for this frame, not as a newly dropped widget.
        SelectRahmenActivity.start(getContext(), mFrameId, false);
    }
}
