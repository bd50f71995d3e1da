package com.zentelin.iphone.widget.freestyle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrovan.ios.iphone.R;

/** First step of adding a free-style widget: pick the ring or the heart, then its settings. */
public class FreeStyleSelectStyleActivity extends Activity implements View.OnClickListener {
    private int mAppWidgetId;

    public static void start(Context context, int appWidgetId, boolean isDropWidget) {
        Intent intent = new Intent(context, FreeStyleSelectStyleActivity.class);
        intent.putExtra("appWidgetId", appWidgetId);
        intent.putExtra("is_drop_widget", isDropWidget);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freestyle_select_style);
        // -1 when the extra is missing; it is passed on unchanged.
        mAppWidgetId = getIntent().getIntExtra("appWidgetId", -1);
        findViewById(R.id.ring_style).setOnClickListener(this);
        findViewById(R.id.heart_style).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id tells the settings screen which style to show.
        FreeStyleSettingActivity.startForStyle(this, mAppWidgetId, v.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK on the settings screen ends the whole flow; cancel returns here to choose again.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
