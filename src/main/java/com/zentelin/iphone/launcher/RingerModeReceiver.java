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
        // Looked up on every broadcast rather than cached.
        AudioManager audioManager =
                (AudioManager) this.launcher.getApplicationContext().getSystemService("audio");
        // Ringer modes 0 and 1 both show the sound indicator; mode 2 hides it. Any other value
        // leaves visibility unchanged.
        switch (audioManager.getRingerMode()) {
            case 0:
                this.launcher.statusBarSoundImage.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.launcher.statusBarSoundImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.launcher.statusBarSoundImage.setVisibility(View.GONE);
        }

    }
}
