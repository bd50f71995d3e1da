/*
 * A numeric-keypad app search panel drawn over a blurred crop of the wallpaper. Each keypad button
 * sends a key event to the search field. The field's text watcher copies the text into mQuery and
 * restarts loader 0, which looks up package names in SearchDatabase and gathers the matching apps
 * from the model's all-apps list. onLoadFinished gives that list to the grid adapter, or the full
 * drawer list when the query is empty. onFinishInflate sets up every view field and listener, so
 * clicks and text changes only work after it has run.
 */
package com.zentelin.iphone.launcher;

import android.app.LoaderManager;
import android.app.WallpaperManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zentelin.iphone.blurfilter.BlurHelper;
import com.zentelin.iphone.search.SearchDatabase;
import com.welrovan.ios.iphone.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TNineAppSearch extends RelativeLayout implements LoaderManager.LoaderCallbacks, View.OnClickListener {
    /**
     * Digit buttons; onClick turns each into a key press on mSearchText rather than editing the
     * text directly.
     */
    private ImageButton mOne, mTwo, mThree, mFour, mFive, mSix, mSeven, mEight, mNine, mZero;
    private ImageButton mDelete, mBack;
    private EditText mSearchText;
    /**
     * Cast from the view's context in onFinishInflate, so this panel must sit inside a Launcher
     * activity.
     */
    Launcher mLauncher;
    private AllappsAdapter mAllappsAdapter;
    private GridView mGridView;
    LoaderManager mLoaderManager;
    /**
     * The last text from the watcher; onCreateLoader passes it to each new loader, and
     * onLoadFinished reads it to choose between search results and the full list.
     */
    String mQuery;

    public TNineAppSearch(Context context) {
        super(context);
        mQuery = "";
    }

    public TNineAppSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mQuery = "";
    }

    public TNineAppSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mQuery = "";
    }

    public TNineAppSearch(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mQuery = "";
    }

    /**
     * Only ACTION_DOWN is sent, and it goes through the EditText's own key handling, which inserts
     * a digit or deletes a character and so fires the text watcher.
     */
    private void keyDown(int keycode) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keycode);
        mSearchText.onKeyDown(keycode, event);
    }

    @Override
    public void onClick(View v) {

        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.tnine_one:
                keyDown(KeyEvent.KEYCODE_1);
                break;
            case R.id.tnine_two:
                keyDown(KeyEvent.KEYCODE_2);
                break;
            case R.id.tnine_three:
                keyDown(KeyEvent.KEYCODE_3);
                break;
            case R.id.tnine_four:
                keyDown(KeyEvent.KEYCODE_4);
                break;
            case R.id.tnine_five:
                keyDown(KeyEvent.KEYCODE_5);
                break;
            case R.id.tnine_six:
                keyDown(KeyEvent.KEYCODE_6);
                break;
            case R.id.tnine_seven:
                keyDown(KeyEvent.KEYCODE_7);
                break;
            case R.id.tnine_eight:
                keyDown(KeyEvent.KEYCODE_8);
                break;
            case R.id.tnine_nine:
                keyDown(KeyEvent.KEYCODE_9);
                break;
            case R.id.tnine_back:
                // Clearing the text fires the watcher with an empty string, which resets the grid
                // to the full drawer list before the panel hides.
                mSearchText.setText("");
                mLauncher.hideT9Search();
                break;
            case R.id.tnine_zero:
                keyDown(KeyEvent.KEYCODE_0);
                break;
            case R.id.tnine_delete:
                keyDown(KeyEvent.KEYCODE_DEL);
                break;
        }
    }

    /**
     * Turns its mQuery into a list of installed apps. The query must be set before the loader
     * starts; onCreateLoader does this.
     */
    static final class T9SearchLoader extends AsyncTaskLoader {
        String mQuery;
        Context mContext;

        public T9SearchLoader(Context context) {
            super(context);
            mContext = context;
            // Called before the loader starts, this only marks the content as changed, so the
            // first onStartLoading sees takeContentChanged() as true and runs forceLoad.
            onContentChanged();
        }

        public final void deliverResult(Object t) {
            super.deliverResult(t);
        }

        public final Object loadInBackground() {
            ArrayList<AppInfo> dataList = new ArrayList<>();
            dataList.clear();
            // A null or empty query returns an empty list without querying the database.
            if (mQuery != null && !"".equals(mQuery)) {
                Cursor cursor = SearchDatabase.getInstance(mContext).query(mQuery);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Each row's package name is checked against every entry in the all-apps list.
                    // A package with two launcher entries adds both, and a package that appears in
                    // two rows is added twice. The loop ends when moveToNext fails; the cursor is
                    // then closed and set to null.
                    while (cursor != null) {
                        String packageName = cursor.getString(cursor
                                .getColumnIndex("packagename"));
                        for (int i = 0; i < LauncherAppState.getInstance().getModel().mBgAllAppsList.data.size(); i++) {
                            if (packageName.equals(LauncherAppState.getInstance().getModel().mBgAllAppsList.data.get(i).componentName.getPackageName())) {
                                dataList.add(LauncherAppState.getInstance().getModel().mBgAllAppsList.data.get(i));
                            }
                        }
                        if (!cursor.moveToNext()){
                            cursor.close();
                            cursor = null;
                        }
                    }
                }
                // Only a cursor that came back with zero rows is still open here.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return dataList;
        }

        @Override
        protected final boolean onCancelLoad() {
            return super.onCancelLoad();
        }

        protected final Object onLoadInBackground() {
            return super.onLoadInBackground();
        }

        protected final void onReset() {
            super.onReset();
        }

        protected final void onStartLoading() {
            // takeContentChanged clears the flag, so a start without a new change does not run
            // another load.
            if (takeContentChanged()) {
                forceLoad();
            }
            super.onStartLoading();
        }

        protected final void onStopLoading() {
            super.onStopLoading();
            // Stopping cancels any load in progress, so its result is not delivered.
            cancelLoad();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader takes the query at creation; each text change restarts it with a new one.
        T9SearchLoader task = new T9SearchLoader(mLauncher);
        task.mQuery = mQuery;
        return task;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View v = this;

        // The wallpaper is read here so the panel can show the part of it behind the current
        // home-screen page.
        mLauncher = (Launcher) getContext();

        WallpaperManager wpm = WallpaperManager.getInstance(mLauncher);
        // Get the size of the display, this will be used later for cropping
        // the wallpaper
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);
        int totalWidth = 0;
        int height = 0;
        int widthSideOffset = 0;
        // Get the wallpaper drawable and its intrinsic size, this is used for
        // determining the offset to crop from
        Drawable drawable = wpm.getDrawable();
        Bitmap bitmap = null;
        // This cast requires the wallpaper drawable to be a BitmapDrawable.
        bitmap = ((BitmapDrawable) drawable).getBitmap();
        totalWidth = bitmap.getWidth();
        // Workspace values for x-axis
        float wallpaperTravelX = Math.max(0.f, (totalWidth - metrics.widthPixels)
                / (mLauncher.mWorkspace == null ? 1 :
                        (mLauncher.mWorkspace.getChildCount() == 0 ? 1 : mLauncher.mWorkspace.getChildCount())));
        // The pixels the wallpaper moves per page are multiplied by the current page. The
        // subtraction and division are done in integers before the conversion to float. With no
        // workspace or no children the divisor is 1, and with no workspace the offset is 0.
        // Example: width 2160, screen 1080, 3 pages gives 1080/3 = 360 per page, so page 2 gives
        // an offset of 720; since 1080 + 720 = 1800 is at most 2160, the crop width stays 1080.
        widthSideOffset = (int) (mLauncher.mWorkspace == null ? 0 :
                (mLauncher.mWorkspace.getCurrentPage() == 0 ? 0 : (wallpaperTravelX * mLauncher.mWorkspace.getCurrentPage())));
        // Work out how much width the display takes up
        int displayWidth = metrics.widthPixels + widthSideOffset <= totalWidth ? metrics.widthPixels :
                totalWidth - widthSideOffset;
        // The crop height is limited to the bitmap height, just as the width above is limited to
        // what remains after the offset.
        int displayHeight = metrics.heightPixels <= bitmap.getHeight() ? metrics.heightPixels :
                bitmap.getHeight();
        // Crop to the display, scale down, blur and use it as background
        if (!bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(bitmap, widthSideOffset, 0, displayWidth, displayHeight);
            // The target is 1/16 of the crop, truncated: for example, 1080x1920 becomes 67x120.
            // The canvas is shifted by the view's position divided by 16 and then scaled by 1/16,
            // so the full crop is drawn reduced. FILTER_BITMAP_FLAG smooths the downscaling.
            Bitmap transBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() / 16f), (int) (bitmap.getHeight() / 16f), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(transBitmap);
            canvas.translate(-getLeft() / 16f, -getTop() / 16f);
            canvas.scale(1 / 16f, 1 / 16f);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // blur
            Bitmap bg = BlurHelper.blur(transBitmap, 2);
            Resources res = getResources();
            setBackgroundDrawable(new BitmapDrawable(res, bg));
        }

        mLoaderManager = mLauncher.getLoaderManager();
        // initLoader returns any existing loader 0 with its query; forceLoad reruns it.
        mLoaderManager.initLoader(0, null, this).forceLoad();
        mOne = (ImageButton) v.findViewById(R.id.tnine_one);
        mTwo = (ImageButton) v.findViewById(R.id.tnine_two);
        mThree = (ImageButton) v.findViewById(R.id.tnine_three);
        mFour = (ImageButton) v.findViewById(R.id.tnine_four);
        mFive = (ImageButton) v.findViewById(R.id.tnine_five);
        mSix = (ImageButton) v.findViewById(R.id.tnine_six);
        mSeven = (ImageButton) v.findViewById(R.id.tnine_seven);
        mEight = (ImageButton) v.findViewById(R.id.tnine_eight);
        mNine = (ImageButton) v.findViewById(R.id.tnine_nine);
        mZero = (ImageButton) v.findViewById(R.id.tnine_zero);
        mBack = (ImageButton) v.findViewById(R.id.tnine_back);
        mDelete = (ImageButton) v.findViewById(R.id.tnine_delete);
        mBack = (ImageButton) v.findViewById(R.id.tnine_back);
        mDelete = (ImageButton) v.findViewById(R.id.tnine_delete);

        mSearchText = (EditText) v.findViewById(R.id.tnine_input_text);
        mGridView = (GridView) v.findViewById(R.id.tnine_gridview);
        mOne.setOnClickListener(this);
        mTwo.setOnClickListener(this);
        mThree.setOnClickListener(this);
        mFour.setOnClickListener(this);
        mFive.setOnClickListener(this);
        mSix.setOnClickListener(this);
        mSeven.setOnClickListener(this);
        mEight.setOnClickListener(this);
        mNine.setOnClickListener(this);
        mZero.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String text = s.toString();
                // The query is the text after the edit; a new loader takes it.
                mQuery = text;
                mLoaderManager.restartLoader(0, null, TNineAppSearch.this);

                // With empty text the grid is reset at once to the drawer list. The restarted
                // loader also returns an empty list for an empty query, and onLoadFinished shows
                // the drawer list then too.
                if (text.length() == 0) {
                    ArrayList<AppInfo> apps = mLauncher.mDrawerShowApps;
                    if (mAllappsAdapter != null) {
                        mAllappsAdapter.setData(apps);
                        mAllappsAdapter.notifyDataSetChanged();
                    }
                    mQuery = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Until the first search, the grid shows the drawer's app list.
        ArrayList<AppInfo> apps = mLauncher.mDrawerShowApps;
        mAllappsAdapter = new AllappsAdapter(getContext());
        mAllappsAdapter.setData(apps);
        mGridView.setAdapter(mAllappsAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // The position indexes the adapter's current list, which is either the search
                // results or the drawer list.
                AppInfo info = (AppInfo) mAllappsAdapter.getItem(pos);
                mLauncher.startActivity(info.intent);
                // Clearing the text resets the grid through the watcher, so the panel reopens
                // showing all apps.
                mSearchText.setText("");
                mLauncher.hideT9Search();
            }

        });
    }

    /**
     * Cached per grid position by AllappsAdapter. The intent is taken from the item present when
     * the view is first created.
     */
    final class ViewHolder {
        BubbleTextView mAppIconTitleIntent;
        Intent mIntent;

        public ViewHolder() {

        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // An empty query shows the full drawer list.
        ArrayList<AppInfo> apps = mQuery.length() == 0 ? mLauncher.mDrawerShowApps : (ArrayList<AppInfo>) data;
        if (mAllappsAdapter != null) {
            mAllappsAdapter.setData(apps);
            mAllappsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The same loader instance is started again; it only loads if a content change is pending.
        loader.startLoading();
    }

    @SuppressWarnings("rawtypes")
    final class AllappsAdapter extends BaseAdapter {
        /**
         * setData stores the caller's list reference, so getCount and getItem reflect that list
         * directly.
         */
        private ArrayList<AppInfo> selectedApp = new ArrayList<AppInfo>();
        /**
         * Views are cached by position and never evicted, and convertView is not used. After
         * setData, a cached view is reused for whichever item now sits at that position.
         */
        private HashMap<Integer, ViewHolder> viewMap;
        private LayoutInflater mInflater;
        private Context mContext;

        public AllappsAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            viewMap = new HashMap<>();
        }

        @Override
        public final int getCount() {
            return selectedApp.size();
        }

        @Override
        public final Object getItem(int pos) {
            return selectedApp.get(pos);
        }

        @Override
        public final long getItemId(int pos) {
            return 0;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final View getView(final int position, View convertView,
                                  ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;

            // Whether the view is new or cached, it is bound again to the item at this position
            // below, so cached views pick up data changes.
            if (viewMap.containsKey(position) && viewMap.get(position) != null) {
                holder = viewMap.get(position);
                view = holder.mAppIconTitleIntent;
            } else {
                holder = new ViewHolder();
                // Inflated with no parent because the GridView adds the returned view itself.
                view = mInflater.inflate(R.layout.application, null);
                holder.mAppIconTitleIntent = (BubbleTextView) view;
                holder.mAppIconTitleIntent.applyFromAppInfo(selectedApp
                        .get(position));
                holder.mIntent = selectedApp.get(position).intent;
                viewMap.put(position, holder);
            }
            holder.mAppIconTitleIntent.applyFromAppInfo(selectedApp
                    .get(position));
            // Keeps the icon view from taking focus inside the grid.
            view.setFocusable(false);
            return view;
        }

        public final void setData(ArrayList<AppInfo> dataList) {
            selectedApp = dataList;
        }

    }
}
