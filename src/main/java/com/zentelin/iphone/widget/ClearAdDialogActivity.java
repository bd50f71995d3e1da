package com.zentelin.iphone.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;

/** The dialog shown after a memory clean, with the message the cleaner sends in "message". */
public class ClearAdDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message view and the OK button are both found in this layout; a missing "message"
        // extra leaves the text empty.
        setContentView(R.layout.clear_ad_dialog);
        ((TextView) findViewById(R.id.clear_ad_message)).setText(getIntent().getStringExtra("message"));
        // OK only closes the dialog; nothing is reported back.
        findViewById(R.id.clear_ad_ok).setOnClickListener(v -> finish());
    }
}
