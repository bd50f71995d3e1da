/*
 * Turns each signal-strength change into one of five status-bar signal drawables, stores the
 * choice in launcher.phoneLevel and sets it on the launcher's phone image. The GSM ASU value is
 * converted to dBm and sorted into four bands. A missing operator name or an unknown reading
 * overrides the band with the empty-signal drawable.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

final class SignalStrengthListener extends PhoneStateListener {
    final Launcher launcher;

    SignalStrengthListener(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // Convert the GSM ASU value to dBm; ASU 99 (unknown) reads as 0 dBm
        int asu = signalStrength.getGsmSignalStrength();
        int dbm = asu == 99 ? 0 : asu * 2 - 113;
        // Example: ASU 20 gives 20*2-113 = -73 dBm, above -84, so four bars; ASU 8 gives -97,
        // inside -95 to -102, so two bars.
        if (dbm > -84) {
            this.launcher.phoneLevel = com.welrovan.ios.iphone.R.drawable.stat_sys_signal_4;
        } else if (dbm <= -84 && dbm > -95) {
            this.launcher.phoneLevel = com.welrovan.ios.iphone.R.drawable.stat_sys_signal_3;
        } else if (dbm <= -95 && dbm > -102) {
            this.launcher.phoneLevel = com.welrovan.ios.iphone.R.drawable.stat_sys_signal_2;
        } else if (dbm <= -102) {
            this.launcher.phoneLevel = com.welrovan.ios.iphone.R.drawable.stat_sys_signal_1;
        }

        TelephonyManager telephonyManager =
                (TelephonyManager) this.launcher.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = telephonyManager.getNetworkOperatorName();
        // An unknown reading maps to 0 and first lands in the top band, so this check replaces it
        // with signal_0.
        if (operatorName == null || operatorName.length() == 0 || dbm == 0) {
            this.launcher.phoneLevel = com.welrovan.ios.iphone.R.drawable.stat_sys_signal_0;
        }

        this.launcher.statusBarPhoneImage.setImageResource(this.launcher.phoneLevel);
    }
}
