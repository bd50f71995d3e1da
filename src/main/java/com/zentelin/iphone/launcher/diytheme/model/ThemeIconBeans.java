package com.zentelin.iphone.launcher.diytheme.model;

/** A theme whose icons can be used in a DIY theme; its icons are kept in "<name>_preview". */
public class ThemeIconBeans {
    /**
     * Names the zip on the server, the "<name>_preview" folder and the grid label.
     */
    public String theme_name_cn;
}
