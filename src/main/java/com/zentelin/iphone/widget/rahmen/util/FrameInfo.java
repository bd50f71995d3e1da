package com.zentelin.iphone.widget.rahmen.util;

import java.util.ArrayList;
import java.util.List;

/** A photo frame: its id, its style ("Love" or "Frame") and the names of its framed images. */
public class FrameInfo {
    private final int mId;
    private final String mStyle;
    private List<String> mImagePaths;

    public FrameInfo(int id, String style, List<String> imagePaths) {
        mId = id;
        mStyle = style;
        // Copied on the way in and out, so no caller can change the stored list.
        mImagePaths = new ArrayList<String>(imagePaths);
    }

    public int getId() {
        return mId;
    }

    public String getStyle() {
        return mStyle;
    }

    /** A copy the caller may change. */
    public List<String> getImagePaths() {
        return new ArrayList<String>(mImagePaths);
    }

    public void setImagePaths(List<String> imagePaths) {
        mImagePaths = new ArrayList<String>(imagePaths);
    }
}
