/*
 * Stand-in for the ad SDK's native ad (an outside ad network's class that can't be had here). It
 * holds nothing; no ad is ever loaded.
 */
package com.facebook.ads;

public class ac {
}
