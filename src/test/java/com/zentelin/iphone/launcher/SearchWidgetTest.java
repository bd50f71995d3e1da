/*
 * Robolectric tests for the search bar widget: taps on its parts must start web or voice search,
 * the stored background setting picks which of the view's layouts is visible, and choosing or
 * editing a style stores it and gets the bar on the desktop rebuilt. Widgets are placed with
 * addWidget and fetched with widget from BuiltInWidgetTest, both keyed by the number 8081 that
 * searchBar wraps.
 */
package com.zentelin.iphone.launcher;

import static com.zentelin.iphone.launcher.BuiltInWidgetTest.addWidget;
import static com.zentelin.iphone.launcher.BuiltInWidgetTest.widget;
import static com.zentelin.iphone.launcher.LauncherTestSupport.context;
import static com.zentelin.iphone.launcher.LauncherTestSupport.idle;
import static com.zentelin.iphone.launcher.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.setting.SearchDrawable;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.widget.search.SearchStyleStore;
import com.zentelin.iphone.widget.search.SearchWidgetView;
import com.zentelin.iphone.widget.search.SelectSearchStyleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetTest {

    /**
     * Fetched afresh on each call, which the rebuild test relies on to see a new instance.
     */
    private static View searchBar(Launcher launcher) {
        return widget(launcher, 8081);
    }

    @Test
    public void tapsOnTheBarOpenTheSearchAndTheMicTheVoiceSearch() {
        Launcher launcher = startLauncher().get();
        addWidget(launcher, 8081, 4, 1, 0, new int[] {-1, -1});
        // The bar, its button container and its mic container are each tapped, and the started
        // intent is read after each tap.
        searchBar(launcher).findViewById(R.id.search_widget_short).performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(launcher).getNextStartedActivity().getAction());
        searchBar(launcher).findViewById(R.id.search_widget_button_container).performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(launcher).getNextStartedActivity().getAction());
        searchBar(launcher).findViewById(R.id.voice_widget_button_container).performClick();
        // The voice action is the speech recognizer's web-search action, written out as a string.
        assertEquals("android.speech.action.WEB_SEARCH", shadowOf(launcher).getNextStartedActivity().getAction());

        // The bar without background: its logo opens the search, its mic the voice search.
        SettingData.setSearchBarBg(context(), 5);
        launcher.refreshKKWidgets(8081);
        searchBar(launcher).findViewById(R.id.search_no_bg_logo).performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(launcher).getNextStartedActivity().getAction());
        searchBar(launcher).findViewById(R.id.search_no_bg_voice).performClick();
        assertEquals("android.speech.action.WEB_SEARCH", shadowOf(launcher).getNextStartedActivity().getAction());
    }

    @Test
    public void theStoredBackgroundDecidesWhichBarIsShownAndTheDateLine() {
        // Each SearchWidgetView is built after the setting is written, since the test relies on
        // the constructor reading it to pick the layout.
        SettingData.setSearchBarBg(context(), 3);
        SearchWidgetView dated = new SearchWidgetView(context());
        assertEquals(View.VISIBLE, dated.findViewById(R.id.search_widget_g_content).getVisibility());
        assertEquals(View.GONE, dated.findViewById(R.id.search_widget).getVisibility());
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so in March it is 2 and picks the third entry of the
        // months array; the day line is that entry, a space and the day of the month.
        String month = context().getResources().getStringArray(R.array.months)[now.get(Calendar.MONTH)];
        assertEquals(month + " " + now.get(Calendar.DAY_OF_MONTH), dated.dayText.getText().toString());

        SettingData.setSearchBarBg(context(), 5);
        SearchWidgetView noBackground = new SearchWidgetView(context());
        assertEquals(View.VISIBLE, noBackground.findViewById(R.id.search_widget_no_bg_content).getVisibility());
        assertEquals(View.GONE, noBackground.findViewById(R.id.search_widget_g_content).getVisibility());

        // Background 1 shows the plain bar drawn by a SearchDrawable with shape 1 and the stored
        // colour, and leaves the date line empty.
        SettingData.setSearchBarBg(context(), 1);
        SettingData.setSearchBarColor(context(), 0xFF4CAF50);
        SearchWidgetView round = new SearchWidgetView(context());
        View bar = round.findViewById(R.id.search_widget);
        assertEquals(View.VISIBLE, bar.getVisibility());
        SearchDrawable background = (SearchDrawable) bar.getBackground();
        assertEquals(1, background.getShape());
        assertEquals(0xFF4CAF50, background.getColor());
        assertTrue(((TextView) round.findViewById(R.id.day)).getText().length() == 0);
    }

    @Test
    public void choosingAStyleStoresItBroadcastsAndTheBarIsBuiltAgain() {
        Launcher launcher = startLauncher().get();
        addWidget(launcher, 8081, 4, 1, 0, new int[] {-1, -1});
        View before = searchBar(launcher);
        // The activity is opened as for a dropped widget with id 12.
        Intent intent = new Intent(context(), SelectSearchStyleActivity.class)
                .putExtra("appWidgetId", 12).putExtra(SearchWidgetView.DROP_WIDGET_EXTRA, true);
        SelectSearchStyleActivity select = Robolectric.buildActivity(SelectSearchStyleActivity.class, intent)
                .setup().get();
        select.findViewById(R.id.google_search_style).performClick();
        // The style is stored under the widget id, and the activity finishes after the choice.
        assertEquals("google_style", new SearchStyleStore(context()).getStyle(12));
        assertTrue(select.isFinishing());
        List<Intent> sent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, as it must be the one the choice sent.
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("action_create_search_widget_view", broadcast.getAction());
        assertEquals(12, broadcast.getIntExtra("appWidgetId", -1));
        assertTrue(broadcast.getBooleanExtra(SearchWidgetView.DROP_WIDGET_EXTRA, false));
        // Idling lets the launcher handle the broadcast and put a new bar view in place of the old
        // one.
        idle();
        assertNotSame(before, searchBar(launcher));
    }

    @Test
    public void theStyleEditorSavesShapeLogoAndPickedColourOnPauseAndTheBarFollows() {
        ActivityController<Launcher> home = startLauncher();
        addWidget(home.get(), 8081, 4, 1, 0, new int[] {-1, -1});
        // The launcher is paused while the editor runs, as when another activity is in front, so
        // resuming it later picks up the saved style.
        home.pause();
        ActivityController<SearchStyleActivity> editor = Robolectric.buildActivity(SearchStyleActivity.class).setup();
        SearchStyleActivity activity = editor.get();
        activity.findViewById(R.id.search_round_g_bg).performClick();
        activity.findViewById(R.id.search_logo).performClick();
        activity.findViewById(R.id.search_bg_color_content).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Picking the third colour in the list sets the editor's colour at once; the stored
        // settings are only checked after pause.
        shadowOf(picker).clickOnItem(2);
        assertEquals(0xFF2196F3, activity.mColor);
        editor.pause();
        // The round bar choice and the logo tap give stored values 4 and 6.
        assertEquals(4, SettingData.getSearchBarBg(context()));
        assertEquals(6, SettingData.getSearchBarLogo(context()));
        assertEquals(0xFF2196F3, SettingData.getSearchBarColor(context()));

        // After resume the bar shows the dated layout and paints its day line in the picked
        // colour.
        home.resume();
        SearchWidgetView bar = (SearchWidgetView) searchBar(home.get());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.search_widget_g_content).getVisibility());
        assertEquals(0xFF2196F3, bar.dayText.getCurrentTextColor());
    }
}
