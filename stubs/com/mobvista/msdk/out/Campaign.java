/*
 * Stand-in for a Mobvista ad campaign, an outside ad SDK that can't be had here. It holds only the
 * app name its maker gives it.
 */
package com.mobvista.msdk.out;

public class Campaign {
    private final String mAppName;

    public Campaign(String appName) {
        mAppName = appName;
    }

    public String getAppName() {
        return mAppName;
    }
}
