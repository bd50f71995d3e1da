/*
 * Shows a numeric password field as the whole screen and compares the entry with the unlock
 * pattern stored in settings. The result is set to RESULT_CANCELED at creation, so leaving the
 * screen reports a cancel. A match on the keyboard's done action replaces it with RESULT_OK and
 * finishes; a wrong entry clears the field and shows an error, keeping the screen open for another
 * try.
 */
package com.zentelin.iphone.launcher.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;

/**
 * Asks for the unlock pattern (its points as digits) before a locked screen; the caller gets
 * RESULT_OK once the saved pattern is entered.
 */
public class UnlockPatternActivity extends Activity {
    /**
     * context is cast to Activity, so it must be one; the result comes back to its
     * onActivityResult with requestCode.
     */
    public static void startUnlockActivity(Context context, int requestCode, String title, String extra) {
        ((Activity) context).startActivityForResult(new Intent(context, UnlockPatternActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText pattern = new EditText(this);
        pattern.setHint(R.string.unlock_pattern_hint);
        // A digits keyboard with masked input.
        pattern.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pattern.setOnEditorActionListener((v, actionId, event) -> {
            if (pattern.getText().toString().equals(SettingData.getCommonChangeUnlockPattern(this))) {
                setResult(RESULT_OK);
                finish();
            } else {
                pattern.setText("");
                pattern.setError(getString(R.string.unlock_pattern_wrong));
            }
            // Returning true consumes the action, so the keyboard takes no further step of its
            // own.
            return true;
        });
        pattern.setImeOptions(EditorInfo.IME_ACTION_DONE);
        setContentView(pattern);
        setResult(RESULT_CANCELED);
    }
}
