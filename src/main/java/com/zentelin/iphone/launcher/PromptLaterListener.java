/*
 * Click handler for a prompt dialog's later button: it raises the shared static
 * Launcher.laterCount by one and dismisses the dialog.
 */
package com.zentelin.iphone.launcher;

import android.view.View;

import com.charging.util.PromptDialog;

final class PromptLaterListener implements View.OnClickListener {
    final PromptDialog dialog;

    PromptLaterListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        Launcher.laterCount = Launcher.laterCount + 1;
        this.dialog.dismiss();
    }
}
