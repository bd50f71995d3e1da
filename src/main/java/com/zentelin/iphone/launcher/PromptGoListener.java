/*
 * Click handler for a prompt dialog's go button: it opens the target link in Google Play through
 * AppUtil, then dismisses the dialog.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.view.View;

import com.charging.util.PromptDialog;
import com.zentelin.iphone.launcher.util.AppUtil;

final class PromptGoListener implements View.OnClickListener {
    final Activity activity;
    final String targetLink;
    final PromptDialog dialog;

    PromptGoListener(Activity activity, String targetLink, PromptDialog dialog) {
        this.activity = activity;
        this.targetLink = targetLink;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        // The store is opened before the dismiss, so the dialog stays up until this call returns.
        AppUtil.gotoGooglePlayByUrl(this.activity, this.targetLink);
        this.dialog.dismiss();
    }
}
