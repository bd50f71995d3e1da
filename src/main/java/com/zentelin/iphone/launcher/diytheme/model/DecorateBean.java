package com.zentelin.iphone.launcher.diytheme.model;

/** A decoration (a set of stickers) offered by the theme server for DIY themes. */
public class DecorateBean {
    /**
     * Used as the zip name on the server and as the sticker folder name.
     */
    public String name;
}
