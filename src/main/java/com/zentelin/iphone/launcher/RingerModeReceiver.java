/*
 * On a broadcast, reads the current ringer mode from the system AudioManager rather than from the
 * intent's extras, and shows or hides the launcher's status-bar sound image to match. Because the
 * mode is queried fresh each time, the result depends only on the device state when the broadcast
 * arrives, not on which broadcast it was.
 */
package com.zentelin.iphone.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

final class RingerModeReceiver extends BroadcastReceiver {
    final Launcher launcher;

    RingerModeReceiver(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    public final void onReceive(Context context, Intent intent) {
        AudioManager audioManager =
                (AudioManager) this.launcher.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate both show the sound indicator; normal hides it. Any other value
        // leaves visibility unchanged.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                this.launcher.statusBarSoundImage.setVisibility(View.VISIBLE);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                this.launcher.statusBarSoundImage.setVisibility(View.VISIBLE);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // No break follows because this is the last case.
                this.launcher.statusBarSoundImage.setVisibility(View.GONE);
        }

    }
}
