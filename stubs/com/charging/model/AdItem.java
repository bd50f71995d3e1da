/* Stand-in for the charging/ad library's ad row, outside code that can't be had here. */
package com.charging.model;

import com.batmobi.Ad;

public class AdItem {
    public String id;
    public String title;
    public String iconUrl;
    public String clickUrl;
    public Ad ad;
}
