package com.zentelin.iphone.launcher;

import android.content.Intent;
import android.speech.RecognizerIntent;

/** Starts the system speech recogniser for the launcher's searches. */
public final class VoiceSearchHelper {
    /**
     * The request code for voice search started from the drawer. The result comes back to the
     * launcher with this code.
     */
    public static final int DRAWER_VOICE_SEARCH = 1201;

    private VoiceSearchHelper() {
    }

    /** Throws when no recogniser is installed. */
    public static void startVoiceRecognitionActivity(Launcher launcher, String prompt, int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        // With no try around the call, ActivityNotFoundException reaches the caller.
        launcher.startActivityForResult(intent, requestCode);
    }
}
