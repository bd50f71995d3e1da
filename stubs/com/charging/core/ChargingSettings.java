/* Stand-in for the charging/ad library's settings, outside code: it only keeps the prime flag it is given. */
package com.charging.core;

public class ChargingSettings {
    static boolean sPrimeUser;

    public static void setPrimeUser(boolean primeUser) {
        sPrimeUser = primeUser;
    }
}
