/*
 * Stand-in for one ad of the Batmobi ad SDK, an outside ad SDK that can't be had here. It holds
 * only what its maker gives it.
 */
package com.batmobi;

public class Ad {
    public final String id;
    public final String name;
    public final String iconUrl;
    public final String clickUrl;

    public Ad(String id, String name, String iconUrl, String clickUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.clickUrl = clickUrl;
    }
}
