package com.zentelin.iphone.widget.rahmen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/** Keeps the photo-frame records, by frame id. */
public class FrameManager {
    private final SharedPreferences mPrefs;

    public FrameManager(Context context) {
        mPrefs = context.getSharedPreferences("rahmen_frames", Context.MODE_PRIVATE);
    }

    /** The frame with this id, or null when there is none. */
    public FrameInfo getFrame(int id) {
        String style = mPrefs.getString("style_" + id, null);
        if (style == null) {
            return null;
        }
        String images = mPrefs.getString("images_" + id, "");
        // Names are joined with ';', so a name containing ';' would come back as two.
        return new FrameInfo(id, style, images.length() == 0
                ? new ArrayList<String>() : Arrays.asList(TextUtils.split(images, ";")));
    }

    /** Stores the frame, adding it when it is new. */
    public void updateFrame(FrameInfo info) {
        // commit() writes before returning, so a broadcast sent right after finds the record.
        mPrefs.edit().putString("style_" + info.getId(), info.getStyle())
                .putString("images_" + info.getId(), TextUtils.join(";", info.getImagePaths())).commit();
    }
}
