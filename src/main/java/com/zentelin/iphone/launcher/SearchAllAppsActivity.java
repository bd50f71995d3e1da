/*
 * Builds its screen in code: an EditText above a ListView of app titles. Each text change reruns
 * filter, which rebuilds the adapter's rows and mMatches together from the model's background
 * all-apps list. A tapped row's position therefore indexes its AppInfo, whose intent is started
 * before the activity finishes.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

/** Finds apps by name: typing narrows the list, a tap starts the app. */
public class SearchAllAppsActivity extends Activity {
    /**
     * Kept in the same order as the adapter's rows; the click handler relies on that to map a
     * position to an app.
     */
    private final ArrayList<AppInfo> mMatches = new ArrayList<AppInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText query = new EditText(this);
        ListView list = new ListView(this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Once the app is started the search screen closes, so returning does not land back
            // here.
            startActivity(mMatches.get(position).intent);
            finish();
        });
        query.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                filter(s.toString(), adapter);
            }
        });
        // An empty query matches every title, so the list starts full.
        filter("", adapter);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(query);
        root.addView(list);
        setContentView(root);
    }

    private void filter(String text, ArrayAdapter<String> adapter) {
        // Both the query and each title are lowercased in the default locale, so the match ignores
        // case.
        String q = text.toLowerCase(Locale.getDefault());
        mMatches.clear();
        adapter.clear();
        for (AppInfo app : LauncherAppState.getInstance().getModel().mBgAllAppsList.data) {
            // A substring match anywhere in the title: "ca" matches both "Calendar" and "Camera".
            // String.valueOf turns a null title into the text "null".
            if (String.valueOf(app.title).toLowerCase(Locale.getDefault()).contains(q)) {
                mMatches.add(app);
                adapter.add(String.valueOf(app.title));
            }
        }
    }
}
